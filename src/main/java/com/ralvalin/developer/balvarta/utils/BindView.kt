package com.ralvalin.developer.balvarta.utils

import android.app.Activity
import android.view.View

/**
 * Looks the view up on first use, so a property can be declared before setContentView runs.
 */
fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }
