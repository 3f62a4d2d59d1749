/*
 * Builds the title list once in onCreate and opens the reader from it. initUI picks the source
 * from the "type" extra, fills vartaList with StoryListItem rows from parseXML or from
 * dataBaseHelper, and gives that list to EnglishVartaTitleAdapter with this activity as its click
 * listener; onEnglishTitleClick then turns the same list into StoryData for SingleStoryActivity.
 * The banner view is added once in onCreate and loaded on each onResume; the interstitial is
 * replaced on each onResume, shown on back if ready, and both are destroyed in onDestroy.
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
import com.ralvalin.developer.balvarta.adapter.EnglishVartaTitleAdapter
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.model.StoryResponseModel
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.ui.story.SingleStoryActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView
import com.ralvalin.developer.balvarta.xmlhandler.StoryListItem

/**
 * Lists the varta titles of one language: "english" from the bundled XML, "hindi" and each
 * Gujarati "level" from the bundled database. Tapping a title opens it in SingleStoryActivity.
 */
class VartaTitleActivity : BaseActivity(), EnglishVartaTitleAdapter.EnglishTitleClickListener {
    private lateinit var adView: AdView
    private lateinit var interstitialAd: com.facebook.ads.InterstitialAd
    private val bannerContainer by bindView<LinearLayout>(R.id.bannerContainer)
    private val txtTitle by bindView<AppCompatTextView>(R.id.txtTitle)
    private val imgBack by bindView<AppCompatImageView>(R.id.imgBack)
    private val recyclerViewTitleList by bindView<RecyclerView>(R.id.recyclerViewTitleList)
    private var vartaList = ArrayList<StoryListItem>()
    /**
     * Level when the intent has one, otherwise the type, for example "2" for Gujarati level 2 and
     * "hindi" for Hindi; sent to the reader as "categoryLevel".
     */
    private var categoryLevel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_varta_title)
        setStatusBarColor("#FFE64D", true)
        loadAd()
        initUI()
        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_VARTA_TITLE_ACTIVITY, VartaAnalytics.EVENT_NAME_VARTA_TITLE_ACTIVITY)
    }

    override fun onResume() {
        super.onResume()
        // Not yet set on the first resume; on later resumes the previous ad is released before a
        // new one is loaded.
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
     * Shows the interstitial only once it has loaded and has not been invalidated; otherwise back
     * closes the screen with no ad.
     */
    private fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) return
        if (interstitialAd.isAdInvalidated) return
        interstitialAd.show()
    }

    /**
     * The superclass handles back first, then a ready interstitial is shown, the activity finished
     * and the exit transition applied.
     */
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
        recyclerViewTitleList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Required: without a "type" extra this throws a NullPointerException.
        val type = intent.getStringExtra("type")!!
        val level = intent.getStringExtra("level")
        categoryLevel = level ?: type
        // Only "english" reads the XML and ignores "level"; any other type goes to the database
        // with the level, which is null for Hindi.
        if (type == "english") {
            txtTitle.text = getString(R.string.str_english_bal_varta)
            vartaList = parseXML()
        } else {
            // Gujarati levels are 1-based, as GujaratiVartaLevelActivity sends them.
            txtTitle.text = if (level == null) getString(R.string.str_hindi_bal_varta)
                else StaticDataUtility.categoryName.getOrNull(level.toInt() - 1) ?: getString(R.string.str_category_title_1)
            // The helper is initialized and opened before the query and closed once the rows are
            // copied, keeping only each varta's title and text.
            dataBaseHelper.initialize()
            dataBaseHelper.openDatabase()
            // A level with no rows leaves the list empty, and the adapter shows nothing.
            for (vartaModel in dataBaseHelper.getVartaList(type, level)) {
                val storyListItem = StoryListItem()
                storyListItem.storyTitle = vartaModel.vartaTitle
                storyListItem.storyDes = vartaModel.varta
                vartaList.add(storyListItem)
            }
            dataBaseHelper.close()
        }
        recyclerViewTitleList.adapter = EnglishVartaTitleAdapter(this, vartaList, this)
    }

    /**
     * The reader gets the whole list, as CategoryStoryActivity passes it, opened at the tapped
     * story, so next and previous move through this list.
     */
    override fun onEnglishTitleClick(storyTitle: String, storyDes: String) {
        // Rebuilt from vartaList on each tap, so the reader gets every title in the order shown.
        val stories = ArrayList<StoryResponseModel.StoryData>()
        for (storyListItem in vartaList) {
            val storyData = StoryResponseModel.StoryData()
            storyData.categoryStoryTitle = storyListItem.storyTitle
            storyData.categoryStory = storyListItem.storyDes
            stories.add(storyData)
        }
        val intent = Intent(this, SingleStoryActivity::class.java)
        intent.putExtra("categoryLevel", categoryLevel)
        // Matched on title and text together; with duplicate rows the first wins, and no match
        // gives -1.
        intent.putExtra("position", vartaList.indexOfFirst { it.storyTitle == storyTitle && it.storyDes == storyDes })
        intent.putExtra("stories", stories)
        startActivity(intent)
        overridePendingTransitionEnter()
    }
}
