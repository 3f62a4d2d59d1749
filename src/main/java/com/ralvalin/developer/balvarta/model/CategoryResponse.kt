/*
 * Gson response model pairing a status string with a nullable list of categories. It is
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.ralvalin.developer.balvarta.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CategoryResponse : Serializable {
    @SerializedName("status")
    var status: String? = ""

    @SerializedName("category")
    var category: ArrayList<CategoryData>? = null

    /**
     * Level, count and image path are all held as strings, so any numeric use needs parsing by the
     * caller.
     */
    class CategoryData : Serializable {
        @SerializedName("categoryName")
        var categoryName: String? = ""

        @SerializedName("categoryLevel")
        var categoryLevel: String? = ""

        @SerializedName("categoryCount")
        var categoryCount: String? = ""

        @SerializedName("categoryImagePath")
        var categoryImagePath: String? = ""
    }
}
