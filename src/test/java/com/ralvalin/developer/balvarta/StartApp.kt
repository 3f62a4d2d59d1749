package com.ralvalin.developer.balvarta

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvalin.developer.balvarta.ui.HomeActivity
import com.ralvalin.developer.balvarta.ui.SplashActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in Robolectric, its host here, against the story server stand-in: the splash
 * screen, then the Home screen it opens. Prints each screen's texts and writes Home as a PNG under
 * target/. Left out of the test run; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppHost.startServer()
        println("Story server stand-in at ${AppHost.server.url}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        AppHost.waitUntil { splash.isFinishing }
        println("Ad ids: ${StaticDataUtility.adFaceBookBannerId}, ${StaticDataUtility.adFaceBookInterstitialId1}, ${StaticDataUtility.adFaceBookInterstitialId2}")
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        show(home)
        val view = home.window.decorView
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/home.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen drawn to ${png.absolutePath}")
    }

    private fun show(activity: Activity) {
        println("Showing ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
