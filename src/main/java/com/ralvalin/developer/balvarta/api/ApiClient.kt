/*
 * Builds the Retrofit client for the main API on the first read of apiClient and hands back that
 * same instance on later reads. The host comes from the balvarta.server system property or a fixed
 * fallback, and /api/balvarta/ is appended. Requests declared in ApiInterface resolve their @Url
 * against this base.
 */
package com.ralvalin.developer.balvarta.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Stays null until the first read of apiClient builds it.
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
                        .baseUrl((System.getProperty("balvarta.server") ?: "https://balvarta-api.example") + "/api/balvarta/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build()

            }
            // Cannot be null here, because the branch above assigns it whenever it was null.
            return retrofit!!
        }

}
