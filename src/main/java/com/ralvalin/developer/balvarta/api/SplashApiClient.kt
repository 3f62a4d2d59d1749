/*
 * Builds a second Retrofit client on first read and reuses it afterwards, matching ApiClient
 * except for its shorter /api/ base path. The same @Url interface calls can go through either
 * client, and the base chosen decides how relative urls resolve.
 */
package com.ralvalin.developer.balvarta.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SplashApiClient {

    /**
     * Kept separate from ApiClient's instance, so each base URL has its own client.
     */
    private var retrofit: Retrofit? = null

    val apiClient: Retrofit
        get() {

            if (retrofit == null) {
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.NONE)

                // Set timeouts and disable the cache
                val httpClient = OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .cache(null)


                retrofit = Retrofit.Builder()
                        .baseUrl((System.getProperty("balvarta.server") ?: "https://balvarta-api.example") + "/api/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build()

            }
            return retrofit!!
        }

}
