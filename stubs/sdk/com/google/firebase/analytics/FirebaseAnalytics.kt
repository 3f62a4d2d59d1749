// Stand-in for Firebase Analytics, which cannot be had here: logEvent prints the event and its
// bundle instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        println("FirebaseAnalytics event $name " + params?.keySet()?.associateWith { params.get(it) })
    }

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
