/*
 * Shared base for the app's screens. onCreate builds the preferences helper, the database manager
 * and a non-cancellable spinner HUD that subclasses show and hide. It also bundles helpers for
 * banner ads, slide transitions, connectivity checks, status bar styling, parsing a bundled story
 * XML asset and rendering HTML. Subclasses must call super.onCreate before using any helper,
 * because every helper reads state assigned there.
 */
package com.ralvalin.developer.balvarta.ui

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.database.DatabaseManager
import com.ralvalin.developer.balvarta.kprogresshud.KProgressHUD
import com.ralvalin.developer.balvarta.utils.SharedPreferencesUtility
import com.ralvalin.developer.balvarta.xmlhandler.StoryListItem
import com.ralvalin.developer.balvarta.xmlhandler.StoryListXMLHandler

import java.io.IOException
import java.util.ArrayList

import javax.xml.parsers.SAXParserFactory

import org.xml.sax.InputSource

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Refers to this activity. Helpers and anonymous listeners use it as the Context, and it is
     * assigned first in onCreate.
     */
    lateinit var activity: BaseActivity
    /**
     * Stays null until onCreate. showProgressBar and hideProgressBar use !!, so calling them
     * earlier throws a NullPointerException.
     */
    private var progressHUD: KProgressHUD? = null
    lateinit var dataBaseHelper: DatabaseManager
    lateinit var sharedPreferencesUtility: SharedPreferencesUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        // Created before the database manager because its constructor takes this helper.
        sharedPreferencesUtility = SharedPreferencesUtility(activity)
        try {
            // If this constructor throws IOException, the error is only printed and dataBaseHelper
            // stays uninitialized. Any later access, such as createDatabase, then throws
            // UninitializedPropertyAccessException.
            dataBaseHelper = DatabaseManager(activity, sharedPreferencesUtility)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        progressHUD = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
    }

    fun showProgressBar() {
        progressHUD!!.show()
    }

    fun hideProgressBar() {
        // The isShowing check makes this a no-op when the HUD is not visible, so it can be called
        // even if show never ran.
        if (progressHUD!!.isShowing)
            progressHUD!!.dismiss()
    }

    fun createDatabase() {
        try {
            dataBaseHelper.createDatabase()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * When online, it attaches a listener that only logs, starts the load and reveals the
     * container at once, before the load result is known. When offline it hides the container. Any
     * exception is logged, and visibility is left as it was.
     */
    fun loadFacebookBannerAds(adView: AdView, bannerContainer: LinearLayout) {
        try {
            if (checkConnection()) {
                adView.adListener = object : AdListener {
                    override fun onError(ad: Ad, adError: AdError) {
                        println("Alex error --> " + adError.errorMessage)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        println("Alex onAdLoaded --> ")
                    }

                    override fun onAdClicked(ad: Ad) {
                        println("Alex onAdClicked --> ")
                    }

                    override fun onLoggingImpression(ad: Ad) {
                        println("Alex onLoggingImpression --> ")
                    }
                }
                adView.loadAd()
                bannerContainer.visibility = View.VISIBLE
            } else {
                bannerContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            println("loadFacebookBannerAds error --> " + e.localizedMessage)
        }
    }

    fun overridePendingTransitionEnter() {
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    fun overridePendingTransitionExit() {
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * activeNetworkInfo is null when there is no default network. The method returns true only for
     * a network that is both present and connected.
     */
    fun checkConnection(): Boolean {
        val manager: ConnectivityManager = activity.getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = manager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * The color must be a string Color.parseColor accepts, such as "#FFE64D", or it throws
     * IllegalArgumentException. Below Lollipop nothing changes. On M and above, systemUiVisibility
     * is replaced outright with the light-status flag or 0, which clears any other flags set
     * earlier.
     */
    fun setStatusBarColor(color: String, shouldChangeStatusBarTintToDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor(color)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = if (shouldChangeStatusBarTintToDark) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
        }
    }

    /**
     * Runs a SAX parse of the asset categoryitem_1.xml through StoryListXMLHandler and returns the
     * handler's list. use closes the stream even when parsing fails. items is replaced only after
     * a full parse, so on any Throwable the caller gets an empty list rather than partial results.
     */
    fun parseXML(): ArrayList<StoryListItem> {
        var items = ArrayList<StoryListItem>()
        try {
            val saxParserFactory = SAXParserFactory.newInstance()
            val saxParser = saxParserFactory.newSAXParser()
            val xmlReader = saxParser.xmlReader
            val handler = StoryListXMLHandler()
            xmlReader.contentHandler = handler

            /*Assets Inputstream Read*/
            val inputStream = activity.assets.open("categoryitem_1.xml")

            /*XML inputsource parser*/
            inputStream.use { xmlReader.parse(InputSource(it)) }
            items = handler.getItemsList()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            println("Alex error --> $Unit")
        }
        return items
    }

    /**
     * From Android N it passes FROM_HTML_MODE_LEGACY, and on older versions it uses the
     * one-argument form. Both branches return a Spanned for use in text views.
     */
    fun getHtmlString(html: String): Spanned {
        val styledText: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            styledText = Html.fromHtml(html)
        }

        return styledText
    }
}
