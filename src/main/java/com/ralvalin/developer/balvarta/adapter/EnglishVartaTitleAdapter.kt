/*
 * Lists English story titles and hands the tapped story's title and description to
 * EnglishTitleClickListener. Each row stores its bind position in the view tag. The click handler
 * reads that tag back and looks the story up in itemsList at tap time. Because callers may
 * reassign itemsList, it must still hold an entry at that index when the tap happens.
 */
package com.ralvalin.developer.balvarta.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.xmlhandler.StoryListItem

class EnglishVartaTitleAdapter(
    private var activity: Activity,
    var itemsList: ArrayList<StoryListItem>,
    private var listener: EnglishTitleClickListener
) : RecyclerView.Adapter<EnglishVartaTitleAdapter.ViewHolder>() {


    interface EnglishTitleClickListener {
        fun onEnglishTitleClick(storyTitle: String, storyDes: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are inflated from the activity passed in rather than from the parent's context.
        val v = LayoutInflater.from(activity).inflate(R.layout.techno_varta_title_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemsList[position], listener, position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            storyListItem: StoryListItem,
            listener: EnglishTitleClickListener,
            position: Int
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.titleName).text = storyListItem.storyTitle
            itemView.tag = position
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // The tag is set on every bind, so a recycled view carries the position of the
                    // story it currently shows.
                    val index = v.tag as Int
                    val title = itemsList[index].storyTitle
                    val story =itemsList[index].storyDes
                    // Both fields must be non-null, since the !! asserts throw otherwise.
                    listener.onEnglishTitleClick(title!!, story!!)
                }


            })

        }

    }
}
