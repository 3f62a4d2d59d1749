package com.ralvalin.developer.balvarta.utils

import android.content.Context

/**
 * Keeps small values in the app's private preferences. A version never saved reads as 0.
 */
class SharedPreferencesUtility(context: Context) {

    private val preferences = context.getSharedPreferences("balvarta", Context.MODE_PRIVATE)

    fun getVersion(key: String): Int {
        return preferences.getInt(key, 0)
    }

    fun setVersion(key: String, version: Int) {
        preferences.edit().putInt(key, version).apply()
    }
}
