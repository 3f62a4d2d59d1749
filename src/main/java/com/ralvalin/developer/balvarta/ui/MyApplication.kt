/*
 * Keeps the running Application object in a static instance set during onCreate, then turns on
 * Crashlytics collection and initializes the Audience Network SDK.
 */
package com.ralvalin.developer.balvarta.ui

import android.app.Application
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MyApplication : Application() {

    companion object {
        @get:Synchronized
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        AudienceNetworkAds.initialize(this)
    }
}
