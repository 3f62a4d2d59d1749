/*
 * Wraps one platform Dialog behind chained calls: create builds it with the title bar already
 * dropped in init, setStyle sets a new ProgressBar as its content, setCancellable passes the flag
 * through, and show displays it, each returning the same object.
 */
package com.ralvalin.developer.balvarta.kprogresshud

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/**
 * A small untitled dialog with a spinning ProgressBar, shown while a screen waits for data.
 */
class KProgressHUD private constructor(context: Context) {

    enum class Style { SPIN_INDETERMINATE }

    private val dialog = Dialog(context)

    val isShowing: Boolean
        get() = dialog.isShowing

    init {
        // Must run before any content is set, which the platform requires of window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setStyle(style: Style): KProgressHUD {
        dialog.setContentView(ProgressBar(dialog.context))
        return this
    }

    fun setCancellable(cancellable: Boolean): KProgressHUD {
        dialog.setCancelable(cancellable)
        return this
    }

    fun show(): KProgressHUD {
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        fun create(context: Context): KProgressHUD {
            return KProgressHUD(context)
        }
    }
}
