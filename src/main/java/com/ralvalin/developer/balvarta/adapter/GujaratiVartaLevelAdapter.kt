/*
 * Lists the Gujarati category level names and reports which one was tapped. The adapter keeps no
 * data of its own. Row count and labels both come from the shared StaticDataUtility.categoryName,
 * so the list view reflects whatever that list holds when RecyclerView asks.
 */
package com.ralvalin.developer.balvarta.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.utils.StaticDataUtility

class GujaratiVartaLevelAdapter(var listener: OnLevelClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnLevelClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.techno_varta_title_list, parent, false)
        return VartaTitleViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty categoryName list gives an empty list view.
        return StaticDataUtility.categoryName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VartaTitleViewHolder).bind(
            StaticDataUtility.categoryName[position],
            position
        )
    }

    inner class VartaTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(levelName: String, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.titleName).text = levelName
            // The click handler passes this tag on to the listener, as an index into
            // StaticDataUtility.categoryName.
            itemView.tag = position
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    listener.onClick(v.tag as Int)
                }
            })
        }
    }
}
