/*
 * Shows category images in rows and reports taps by position. Each bind loads the category's image
 * with Glide from a URL built from a server base, the fixed path /api/balvarta/ and
 * categoryImagePath. It also wires a click that hands adapterPosition to StoryTitleClickListener.
 */
package com.ralvalin.developer.balvarta.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.model.CategoryResponse

class StoryTitleAdapter(
    var activity: Activity,
    private var titleList: ArrayList<CategoryResponse.CategoryData>,
    var listener: StoryTitleClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VartaTitleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.techno_category_images_item, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VartaTitleViewHolder).bind(titleList[position])
    }

    inner class VartaTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryData: CategoryResponse.CategoryData) {
            // app_logo is shown while the image loads and again if loading fails, and centerCrop
            // fills the image view by cropping the overflow.
            val requestOptions = RequestOptions().placeholder(R.drawable.app_logo).error(
                R.drawable.app_logo
            ).centerCrop()
            // The base comes from the balvarta.server system property, else a fixed default. For
            // example, a categoryImagePath of img/a.png becomes base + /api/balvarta/img/a.png.
            // Glide.with(activity) ties the request to that activity's lifecycle.
            Glide.with(activity).load((System.getProperty("balvarta.server") ?: "http://storyserver.example") + "/api/balvarta/" + categoryData.categoryImagePath).apply(requestOptions).into(itemView.findViewById<AppCompatImageView>(R.id.imgStoryTitle))
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is read when the tap happens, so it reflects the row's
                    // current place in titleList.
                    listener.onClick(adapterPosition)
                }
            })
        }
    }

    interface StoryTitleClickListener {
        fun onClick(position: Int)
    }
}
