/*
 * Shows the Gujarati story levels as a vertical list and opens VartaTitleActivity for the chosen
 * level. The rows come from GujaratiVartaLevelAdapter itself, with no network request on this
 * screen. A tap sends type "gujarati" and a level string computed from the row position. The ad
 * handling matches the story category screen: the banner is built in onCreate, the interstitial is
 * rebuilt on each resume, and it is shown on back if it has loaded.
 */
package com.ralvalin.developer.balvarta.ui.varta

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.adapter.GujaratiVartaLevelAdapter
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView

class GujaratiVartaLevelActivity : BaseActivity() {
    /**
     * Created in loadAd, which onCreate calls before onResume; onResume and onDestroy both use it.
     */
    private lateinit var adView: AdView
    /**
     * Set in onResume; onDestroy and the back handler rely on onResume having run first.
     */
    private lateinit var interstitialAd: com.facebook.ads.InterstitialAd
    private val bannerContainer by bindView<LinearLayout>(R.id.bannerContainer)
    private val txtTitle by bindView<AppCompatTextView>(R.id.txtTitle)
    private val imgBack by bindView<AppCompatImageView>(R.id.imgBack)
    private val recyclerViewTitleList by bindView<RecyclerView>(R.id.recyclerViewTitleList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_varta_title)
        setStatusBarColor("#FFE64D", true)
        loadAd()
        initUI()
        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_GUJARATI_LEVEL_ACTIVITY, VartaAnalytics.EVENT_NAME_GUJARATI_LEVEL_ACTIVITY)
    }

    override fun onResume() {
        super.onResume()
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = com.facebook.ads.InterstitialAd(this, StaticDataUtility.adFaceBookInterstitialId1)
        interstitialAd.loadAd()
        loadFacebookBannerAds(adView, bannerContainer)
    }

    override fun onDestroy() {
        adView.destroy()
        interstitialAd.destroy()
        super.onDestroy()
    }

    /**
     * Shows the interstitial only when it has loaded and is still valid; otherwise nothing is
     * shown.
     */
    private fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) return
        if (interstitialAd.isAdInvalidated) return
        interstitialAd.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    private fun loadAd() {
        adView = AdView(this, StaticDataUtility.adFaceBookBannerId, AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)
    }

    private fun initUI() {
        imgBack.setOnClickListener { onBackPressed() }
        recyclerViewTitleList.isNestedScrollingEnabled = false
        // Uses the same layout as the story category screen, but here with a single vertical
        // column.
        recyclerViewTitleList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        txtTitle.text = getString(R.string.str_category_title_1)
        // The adapter receives only the click listener, so the number and content of the rows are
        // decided inside the adapter.
        recyclerViewTitleList.adapter = GujaratiVartaLevelAdapter(object : GujaratiVartaLevelAdapter.OnLevelClickListener {
            override fun onClick(position: Int) {
                val intent = Intent(this@GujaratiVartaLevelActivity, VartaTitleActivity::class.java)
                intent.putExtra("type", "gujarati")
                // Positions start at 0 and levels at 1, so the first row sends "1" and position 2
                // sends "3", as a string.
                intent.putExtra("level", (position + 1).toString())
                startActivity(intent)
                overridePendingTransitionEnter()
            }
        })
    }
}
