/*
 * Home screen. It builds the banner ad view once in onCreate and adds it to its container, starts
 * a load on every onResume through the base helper, and destroys it on exit. One click handler
 * routes taps to the varta categories, the story titles (only when online), sharing, rating and
 * settings. Each navigation uses the enter slide transition. Analytics events are logged on
 * creation and for the two content buttons.
 */
package com.ralvalin.developer.balvarta.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.ui.story.StoryTitleActivity
import com.ralvalin.developer.balvarta.ui.varta.VartaCategoryActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView

class HomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned by loadAd during onCreate. onResume, onBackPressed and onDestroy all depend on that
     * having run first.
     */
    private lateinit var adView: AdView

    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtBalVarta: AppCompatTextView by bindView(R.id.tv_bal_varta)
    private val txtFunnyStory: AppCompatTextView by bindView(R.id.tv_funny_story)
    private val imgShare: AppCompatImageView by bindView(R.id.iv_share)
    private val imgRate: AppCompatImageView by bindView(R.id.iv_rate)
    private val imgSettings: AppCompatImageView by bindView(R.id.iv_settings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initUI and loadAd, which read views from it.
        setContentView(R.layout.techno_activity_home)
        setStatusBarColor("#FFE64D", true)
        initUI()
        loadAd()
        VartaAnalytics.fireBaseActivityLogEvent(
            activity,
            VartaAnalytics.EVENT_NAME_HOME_ACTIVITY, VartaAnalytics.EVENT_NAME_HOME_ACTIVITY
        )
    }

    override fun onResume() {
        // Runs on every resume, including the first, so each return to this screen issues a new
        // load request on the same AdView.
        loadFacebookBannerAds(adView, bannerContainer)
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // The banner view is destroyed here, after finish, and in onDestroy when the screen
        // closes another way.
        adView.destroy()
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_bal_varta -> {
                VartaAnalytics.fireBaseButtonClickLogEvent(
                    activity, VartaAnalytics.EVENT_NAME_VARTA_CLICK
                )
                startActivity(Intent(this, VartaCategoryActivity::class.java))
                overridePendingTransitionEnter()
            }

            // Only the story screen is gated on connectivity. Offline, a toast is shown and no
            // activity starts.
            R.id.tv_funny_story -> if (checkConnection()) {
                VartaAnalytics.fireBaseButtonClickLogEvent(
                    activity, VartaAnalytics.EVENT_NAME_STORY_CLICK
                )
                startActivity(Intent(this, StoryTitleActivity::class.java))
                overridePendingTransitionEnter()
            } else {
                Toast.makeText(this, getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }

            R.id.iv_share -> shareApp()
            R.id.iv_rate -> rateUs()
            R.id.iv_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                overridePendingTransitionEnter()
            }

            else -> {}
        }
    }

    private fun initUI() {
        // Database creation is triggered from the home screen. IOException is only printed by the
        // base helper.
        createDatabase()
        txtBalVarta.setOnClickListener(this)
        txtFunnyStory.setOnClickListener(this)
        imgShare.setOnClickListener(this)
        imgRate.setOnClickListener(this)
        imgSettings.setOnClickListener(this)
    }

    private fun loadAd() {
        // The banner id is read from StaticDataUtility at this moment. A later change to that
        // value does not affect this view.
        adView = AdView(
            this,
            StaticDataUtility.adFaceBookBannerId,
            AdSize.BANNER_HEIGHT_50
        )
        bannerContainer.addView(adView)
    }

    /**
     * Any exception while starting the chooser shows a toast instead of propagating.
     */
    private fun shareApp() {
        val shareMessage =
            "Enjoy reading Gujarati, Hind and English varta. Please share with your families and friends.\n\n\nDownload from here :\nhttp://play.google.com/store/apps/details?id=" + packageName
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(shareIntent, "share via"))
        } catch (exception: Exception) {
            Toast.makeText(activity, "Something problem please try again!!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * It first tries the market: scheme. If no app handles it, ActivityNotFoundException is caught
     * and the same package page opens over http instead.
     */
    private fun rateUs() {
        val webAddress = Uri.parse(
            "market://details?id=" + packageName
        )
        try {
            startActivity(Intent(Intent.ACTION_VIEW, webAddress))
        } catch (exception: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }
}
