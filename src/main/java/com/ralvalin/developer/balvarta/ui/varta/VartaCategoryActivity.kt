/*
 * Entry menu that offers Gujarati, Hindi and English stories and routes each choice to the next
 * screen. Gujarati goes first to the level picker, while Hindi and English open VartaTitleActivity
 * directly with a type extra and no level. Each tap logs an analytics event before starting the
 * next activity. The banner and interstitial follow the same lifecycle as the other story screens,
 * except that this screen's interstitial uses adFaceBookInterstitialId2.
 */
package com.ralvalin.developer.balvarta.ui.varta

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView

/**
 * One onClick handles all three language options, told apart by view id.
 */
class VartaCategoryActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adView: AdView
    /**
     * Rebuilt in every onResume and read by the back handler and onDestroy, so onResume must have
     * run before either.
     */
    private lateinit var interstitialAd: com.facebook.ads.InterstitialAd
    private val bannerContainer by bindView<LinearLayout>(R.id.bannerContainer)
    private val txtGujaratiBalVarta by bindView<AppCompatTextView>(R.id.tv_gujarati_bal_varta)
    private val txtHindiBalVarta by bindView<AppCompatTextView>(R.id.tv_hindi_bal_varta)
    private val txtEnglishBalVarta by bindView<AppCompatTextView>(R.id.tv_english_bal_varta)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_varta_category)
        setStatusBarColor("#FFE64D", true)
        initUI()
        loadAd()
        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_VARTA_CATEGORY_ACTIVITY, VartaAnalytics.EVENT_NAME_VARTA_CATEGORY_ACTIVITY)
    }

    override fun onResume() {
        super.onResume()
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = com.facebook.ads.InterstitialAd(this, StaticDataUtility.adFaceBookInterstitialId2)
        interstitialAd.loadAd()
        loadFacebookBannerAds(adView, bannerContainer)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The banner is released here, on back navigation, and again in onDestroy with the
        // interstitial.
        adView.destroy()
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    override fun onDestroy() {
        adView.destroy()
        interstitialAd.destroy()
        super.onDestroy()
    }

    /**
     * The interstitial is shown only if it has loaded and is not invalidated; back navigation goes
     * on either way.
     */
    private fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) return
        if (interstitialAd.isAdInvalidated) return
        interstitialAd.show()
    }

    /**
     * A click from a view with any other id falls through the when and does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_english_bal_varta -> {
                VartaAnalytics.fireBaseButtonClickLogEvent(activity, VartaAnalytics.EVENT_NAME_ENGLISH_VARTA_CLICK)
                // English and Hindi send only "type", with no "level" extra, unlike the route
                // through the Gujarati level list.
                val intent = Intent(this, VartaTitleActivity::class.java)
                intent.putExtra("type", "english")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.tv_gujarati_bal_varta -> {
                VartaAnalytics.fireBaseButtonClickLogEvent(activity, VartaAnalytics.EVENT_NAME_GUJARATI_VARTA_CLICK)
                // Gujarati opens the level picker, which adds type "gujarati" and a level itself.
                startActivity(Intent(this, GujaratiVartaLevelActivity::class.java))
                overridePendingTransitionEnter()
            }
            R.id.tv_hindi_bal_varta -> {
                VartaAnalytics.fireBaseButtonClickLogEvent(activity, VartaAnalytics.EVENT_NAME_HINDI_VARTA_CLICK)
                val intent = Intent(this, VartaTitleActivity::class.java)
                intent.putExtra("type", "hindi")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
        }
    }

    /**
     * All three options share this activity as their click listener.
     */
    private fun initUI() {
        txtGujaratiBalVarta.setOnClickListener(this)
        txtHindiBalVarta.setOnClickListener(this)
        txtEnglishBalVarta.setOnClickListener(this)
    }

    /**
     * Runs after initUI but still inside onCreate, so adView exists before onResume loads the
     * banner into it.
     */
    private fun loadAd() {
        adView = AdView(this, StaticDataUtility.adFaceBookBannerId, AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)
    }
}
