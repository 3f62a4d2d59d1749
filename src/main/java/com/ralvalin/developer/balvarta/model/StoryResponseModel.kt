/*
 * Gson response model with a status string and a nullable list of story entries. It is
 * Serializable so instances can be passed between screens in extras.
 */
package com.ralvalin.developer.balvarta.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoryResponseModel : Serializable {
    @SerializedName("status")
    var status: String? = ""

    @SerializedName("story")
    var story: ArrayList<StoryData>? = null

    /**
     * Each entry carries its category name and level together with the story title and body, so a
     * flat list can be grouped by category.
     */
    class StoryData : Serializable {

        @SerializedName("categoryName")
        var categoryName: String? = ""

        @SerializedName("categoryLevel")
        var categoryLevel: String? = ""

        @SerializedName("categoryStoryTitle")
        var categoryStoryTitle: String? = ""

        @SerializedName("categoryStory")
        var categoryStory: String? = ""
    }
}
