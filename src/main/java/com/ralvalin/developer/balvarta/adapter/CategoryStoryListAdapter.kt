/*
 * Shows a list of category stories and reports taps back to the caller by position, with each row
 * rendering the story's HTML as styled text. onCreateViewHolder inflates a row. onBindViewHolder
 * casts the holder to CategoryJokesViewHolder and passes it the story, its position and the shared
 * ClickListener. The list given at construction supplies both the row count and the data.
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

class CategoryStoryListAdapter(
    private var categoryStoryList: ArrayList<StoryResponseModel.StoryData>,
    private var clickListener: ClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryJokesViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.techno_category_story_item, viewGroup, false)
        )

    }

    override fun getItemCount(): Int {
        return categoryStoryList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as CategoryJokesViewHolder).bind(categoryStoryList[position], position, clickListener)
    }

    inner class CategoryJokesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * A null categoryStory is bound as an empty string, so the row stays blank instead of
         * failing.
         */
        fun bind(storyData: StoryResponseModel.StoryData, position: Int,clickListener: ClickListener) {
            // Even and odd rows show a different number of preview lines
            if(position % 2 == 0) {
                // Row 4 gives 4 % 2 == 0 and a five-line preview, while row 3 gives six.
                itemView.findViewById<TextView>(R.id.txtStory).maxLines = 5
            } else {
                itemView.findViewById<TextView>(R.id.txtStory).maxLines = 6
            }
            // Stories are stored as HTML, shown as styled text rather than as tags.
            itemView.findViewById<TextView>(R.id.txtStory).text = HtmlCompat.fromHtml(storyData.categoryStory ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {

                    // adapterPosition is read at tap time, so the caller gets the row's current
                    // index in categoryStoryList rather than the position that bind saw.
                    clickListener.onclick(adapterPosition)
                }
            })
        }

    }

    interface ClickListener {
        fun onclick(position: Int)
    }
}
