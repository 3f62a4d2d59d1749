/*
 * Declares three GET requests whose full path the caller passes as @Url, resolved against the
 * client's base URL. Each returns an unexecuted Call whose body Gson decodes into the named model.
 */
package com.ralvalin.developer.balvarta.api

import com.ralvalin.developer.balvarta.model.AdvertisingIdsResponse
import com.ralvalin.developer.balvarta.model.CategoryResponse
import com.ralvalin.developer.balvarta.model.StoryResponseModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiInterface {

    @GET
    fun getCategory(
            @Url url: String
    ): Call<CategoryResponse>

    @GET
    fun getStory(
            @Url url: String
    ): Call<StoryResponseModel>

    @GET
    fun getAdvertisingIds(
            @Url url: String
    ): Call<AdvertisingIdsResponse>

}
