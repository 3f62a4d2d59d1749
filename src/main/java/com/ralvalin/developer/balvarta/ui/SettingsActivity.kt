/*
 * Shows a settings screen with the app's version name, a support-mail action, a link to a store
 * developer page, a banner ad and an interstitial ad. The banner AdView is built once in onCreate
 * through loadAd and added to bannerContainer, so it exists before onResume passes it to
 * loadFacebookBannerAds. The interstitial is rebuilt and loaded on every onResume and destroyed in
 * onPause, so each visible period has its own instance. Back press destroys the banner, runs the
 * default back handling, then shows the interstitial only if it has loaded and is not invalidated,
 * and closes with the exit transition.
 */
package com.ralvalin.developer.balvarta.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView

class SettingsActivity : BaseActivity() {

    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    /**
     * Assigned in each onResume; every resume replaces the previous instance with a new one.
     */
    private lateinit var interstitialAd: InterstitialAd
    /**
     * Assigned once by loadAd in onCreate; onBackPressed and onDestroy both call destroy() on it.
     */
    private lateinit var adView: AdView

    private val llSupport: LinearLayout by bindView(R.id.llSupport)
    private val llMoreApp: LinearLayout by bindView(R.id.llMoreApp)

    private val txtAppVersion: AppCompatTextView by bindView(R.id.txtAppVersion)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_settings)

        setStatusBarColor("#FFE64D", true)

        loadAd()

        llSupport.setOnClickListener {
            openMailBox()
        }

        llMoreApp.setOnClickListener {
            moreApp()
        }

        // Reads the version for the app's own package; on NameNotFoundException the version text
        // is left unchanged.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            txtAppVersion.text = version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_ABOUT_ACTIVITY, VartaAnalytics.EVENT_NAME_ABOUT_ACTIVITY)
    }

    override fun onResume() {
        super.onResume()

        // Uses the first interstitial id held in StaticDataUtility, which SplashActivity may have
        // replaced with a value from the server response.
        interstitialAd = InterstitialAd(this, StaticDataUtility.adFaceBookInterstitialId1)
        interstitialAd.loadAd()

        loadFacebookBannerAds(adView, bannerContainer)
    }

    override fun onBackPressed() {
        adView.destroy()
        super.onBackPressed()
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    override fun onPause() {
        super.onPause()
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onPause error --> ${e.localizedMessage}")
        }
    }

    override fun onDestroy() {
        adView.destroy()
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onDestroy error --> ${e.localizedMessage}")
        }
        super.onDestroy()
    }

    private fun loadAd() {
        // Instantiate an AdView view
        adView = AdView(this, StaticDataUtility.adFaceBookBannerId, AdSize.BANNER_HEIGHT_50)

        // Add the ad view to your activity layout
        bannerContainer.addView(adView)
    }

    private fun loadInterstitialAd() {
        try {
            // Check if interstitial ads are loaded and valid before displaying
            if (!interstitialAd.isAdLoaded) {
                return
            }
            if (interstitialAd.isAdInvalidated) {
                return
            }

            // Show the ad
            interstitialAd.show()
        } catch (e: Exception) {
            println("loadInterstitialAd error --> ${e.localizedMessage}")
        }
    }

    private fun openMailBox() {

        try {

            // ACTION_SENDTO with a mailto URI limits handlers to mail apps; if none can handle it,
            // startActivity throws ActivityNotFoundException, which the catch below takes.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@developer.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Adult Jokes : Help & Support")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(emailIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun moreApp() {
        // ACTION_VIEW on an https URI lets any browser or store app that handles the link open it.
        val openURL = Intent(Intent.ACTION_VIEW)
        openURL.data = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
        startActivity(openURL)
    }
}
