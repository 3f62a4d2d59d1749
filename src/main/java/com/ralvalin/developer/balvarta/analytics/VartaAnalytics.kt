/*
 * Sends analytics to Firebase through two stateless helpers, both logging one event with a
 * one-entry bundle. Tap tracking stores true under the given key, while screen or item tracking
 * stores a caller-supplied string under it. Each call fetches the Firebase Analytics instance for
 * the context and logs once, so calls need no order or setup.
 */
package com.ralvalin.developer.balvarta.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Thin wrappers over Firebase Analytics. Every event is logged as SELECT_CONTENT, so the constants
 * below become parameter keys inside the bundle, not event names.
 */
object VartaAnalytics {

    const val EVENT_NAME_HOME_ACTIVITY: String = "event_name_home_activity"
    const val EVENT_NAME_VARTA_CATEGORY_ACTIVITY: String = "event_name_varta_category_activity"
    const val EVENT_NAME_STORY_CATEGORY_ACTIVITY: String = "event_name_story_category_activity"
    const val EVENT_NAME_ENGLISH_VARTA_CLICK: String = "event_name_english_varta_click"
    const val EVENT_NAME_GUJARATI_VARTA_CLICK: String = "event_name_gujarati_varta_click"
    const val EVENT_NAME_HINDI_VARTA_CLICK: String = "event_name_hindi_varta_click"
    const val EVENT_NAME_ABOUT_ACTIVITY: String = "event_name_about_activity"
    const val EVENT_NAME_VARTA_TITLE_ACTIVITY: String = "event_name_varta_title_activity"
    const val EVENT_NAME_STORY_TITLE_ACTIVITY: String = "event_name_story_title_activity"
    const val EVENT_NAME_VARTA_ACTIVITY: String = "event_name_level_activity"
    const val EVENT_NAME_STORY_ACTIVITY: String = "event_name_story_activity"
    const val EVENT_NAME_GUJARATI_LEVEL_ACTIVITY: String = "event_name_gujarati_level_activity"
    const val EVENT_NAME_VARTA_CLICK: String = "event_name_varta_click"
    const val EVENT_NAME_STORY_CLICK: String = "event_name_story_click"
    const val EVENT_NAME_VARTA_COPY_CLICK: String = "event_name_varta_copy_click"
    const val EVENT_NAME_STORY_COPY_CLICK: String = "event_name_story_copy_click"
    const val EVENT_NAME_VARTA_SHARE_CLICK: String = "event_name_varta_share_click"
    const val EVENT_NAME_STORY_SHARE_CLICK: String = "event_name_story_share_click"
    const val EVENT_NAME_STORY_TITLE_CLICK: String = "event_name_story_title_click"


    /**
     * Records a tap: the bundle holds only key to true, so the key alone says what was clicked.
     */
    fun fireBaseButtonClickLogEvent(context: Context, key: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putBoolean(key, true)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    /**
     * Records an opened screen or a chosen item: the value string is stored under the key, so
     * reports can be split by that value within one key.
     */
    fun fireBaseActivityLogEvent(context: Context, key: String, value: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(key, value)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
