/*
 * Shows complete stories, one per row, with no click handling, and renders each row's text from
 * the story's HTML as styled text.
 */
package com.ralvalin.developer.balvarta.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.model.StoryResponseModel

/**
 * The adapter only reads categoryStoryList, so its count and rows follow whatever that list holds
 * when RecyclerView asks.
 */
class SingleStoryAdapter(private val categoryStoryList: ArrayList<StoryResponseModel.StoryData>) : RecyclerView.Adapter<SingleStoryAdapter.SingleJokesViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleJokesViewHolder {
        val view : View = LayoutInflater.from(viewGroup.context).inflate(R.layout.techno_single_story_item, viewGroup, false)
        return SingleJokesViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SingleJokesViewHolder, position: Int) {
        viewHolder.bind(categoryStoryList[position])
    }

    override fun getItemCount(): Int {
        return categoryStoryList.size
    }
    inner class SingleJokesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * A null categoryStory is bound as an empty string, which leaves the row blank instead of
         * failing.
         */
        fun bind(storyData: StoryResponseModel.StoryData) {

            // Stories are stored as HTML, shown as styled text rather than as tags.
            itemView.findViewById<TextView>(R.id.txtStory).text = HtmlCompat.fromHtml(storyData.categoryStory ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        }

    }
}
