/*
 * Shows the stories of one category in a swipeable pager, opened at a chosen story, with a title,
 * a "number of total" counter, next and previous buttons, share and copy actions, and Facebook
 * banner and interstitial ads. onCreate builds the banner, then initUI reads the story list from
 * the intent, fills the ViewPager2 and starts a timer that tries to show an interstitial. The
 * field position mirrors the pager's current page and is moved by the buttons and by the
 * page-scroll callback. Each onResume loads a fresh interstitial with a randomly picked id, and
 * onPause destroys it.
 */
package com.ralvalin.developer.balvarta.ui.story

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.adapter.SingleStoryAdapter
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.model.StoryResponseModel.StoryData
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.utils.bindView
import com.ralvalin.developer.balvarta.utils.StaticDataUtility

import java.util.Random
import java.util.Timer
import java.util.TimerTask

class SingleStoryActivity : BaseActivity(), View.OnClickListener {

    private val bannerContainer by bindView<LinearLayout>(R.id.bannerContainer)
    private val imgBack by bindView<AppCompatImageView>(R.id.imgBack)
    private val txtTitle by bindView<AppCompatTextView>(R.id.txtTitle)
    private val txtStoryNumber by bindView<AppCompatTextView>(R.id.txtStoryNumber)
    private val txtTotalStory by bindView<AppCompatTextView>(R.id.txtTotalStory)
    private val imgShare by bindView<AppCompatImageView>(R.id.iv_share)
    private val imgCopy by bindView<AppCompatImageView>(R.id.iv_copy)
    private val imgNext by bindView<AppCompatImageView>(R.id.iv_next)
    private val imgPrevious by bindView<AppCompatImageView>(R.id.iv_previous)

    private val viewPager by bindView<ViewPager2>(R.id.viewPager)
    private var categoryLevel = ""
    /**
     * Index into categoryStoryList of the shown page, starting from the "position" extra and then
     * kept equal to viewPager.currentItem; updateStoryCount indexes the list with it, so it must
     * stay inside the list's bounds.
     */
    private var position = 0
    private var categoryStoryList = ArrayList<StoryData>()
    private lateinit var timer: Timer
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var adView: AdView
    /**
     * Filled in onCreate before onResume picks from it, so random.nextInt(size) gets 2 and yields
     * 0 or 1.
     */
    private val interstitialAdIds: ArrayList<String> = ArrayList()
    private val random = Random()
    private lateinit var singleStoryAdapter: SingleStoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_single_story)
        setStatusBarColor("#FFE64D", true)
        interstitialAdIds.add(StaticDataUtility.adFaceBookInterstitialId1)
        interstitialAdIds.add(StaticDataUtility.adFaceBookInterstitialId2)
        // Must run before onResume, which passes adView to loadFacebookBannerAds, and before
        // onBackPressed and onDestroy destroy it, because adView is lateinit.
        loadAd()
        initUI()
        VartaAnalytics.fireBaseActivityLogEvent(
            activity, VartaAnalytics.EVENT_NAME_STORY_ACTIVITY, VartaAnalytics.EVENT_NAME_STORY_ACTIVITY
        )
    }

    override fun onResume() {
        super.onResume()
        try {
            // A new interstitial is built on every resume because onPause destroys the previous
            // one.
            interstitialAd =
                InterstitialAd(this, interstitialAdIds[random.nextInt(interstitialAdIds.size)])
            interstitialAd.loadAd()

            loadFacebookBannerAds(adView, bannerContainer)
        } catch (e: Exception) {
            println("onResume Error --> " + e.localizedMessage)
        }
    }


    /**
     * The banner is released, an interstitial is shown if one is ready, the ad timer is stopped,
     * and the activity finishes with the exit transition.
     */
    override fun onBackPressed() {
        adView.destroy()
        super.onBackPressed()
        loadInterstitialAd()
        timer.cancel()
        finish()
        overridePendingTransitionExit()
    }


    /**
     * Pairs with onResume: each interstitial loaded there is released here.
     */
    override fun onPause() {
        super.onPause()
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onPause error --> " + e.localizedMessage)
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the ads are freed while the activity is still valid.
        // The ad timer stops here too, however the screen is closed.
        adView.destroy()
        try {
            timer.cancel()
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onDestroy error --> " + e.localizedMessage)
        }
        super.onDestroy()
    }

    /**
     * Handles the four toolbar image buttons; the back image has its own listener in initUI.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_next -> {
                nextStory()
            }
            R.id.iv_share -> {
                shareStory()
            }
            R.id.iv_copy -> {
                copyStory()
            }
            R.id.iv_previous -> {
                previousStory()
            }
        }
    }

    /**
     * Returns quietly unless the interstitial has finished loading and is not invalidated, so the
     * buttons, back press and timer can all call it without checking. It relies on interstitialAd
     * having been set in onResume.
     */
    fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) {
            return
        }
        if (interstitialAd.isAdInvalidated) {
            return
        }
        interstitialAd.show()
    }

    private fun loadAd() {
        adView = AdView(
            this,
            StaticDataUtility.adFaceBookBannerId,
           AdSize.BANNER_HEIGHT_50
        )
        bannerContainer.addView(adView)
    }

    private fun initUI() {
        imgBack.setOnClickListener {
            onBackPressed()
        }

        imgNext.setOnClickListener(this)
        imgShare.setOnClickListener(this)
        imgCopy.setOnClickListener(this)
        imgPrevious.setOnClickListener(this)

        getJokesData()
        showAds()
    }

    private fun nextStory() {
        try {
            // With 5 stories and position 4, 4 < 4 is false, so the last page stays put and an
            // interstitial is tried instead.
            if (position < categoryStoryList.size - 1) {
                position = viewPager.currentItem + 1
                viewPager.currentItem = position
                updateStoryCount()
            } else {
                loadInterstitialAd()
            }
        } catch (e: Exception) {
            println("nextStory Error --> " + e.localizedMessage)
        }
    }

    private fun previousStory() {
        try {
            // Re-reads the pager first so the check uses the page actually shown; on page 0
            // nothing moves and an interstitial is tried.
            position = viewPager.currentItem
            if (position > 0) {
                position = viewPager.currentItem - 1
                viewPager.currentItem = position
                updateStoryCount()
            } else {
                loadInterstitialAd()
            }
        } catch (e: Exception) {
            println("previousStory Error --> " + e.localizedMessage)
        }
    }

    private fun getJokesData() {

        // The launching intent must carry a non-null "categoryLevel" (the !! throws otherwise), an
        // optional "position" and the "stories" list as a serialized ArrayList of StoryData.
        categoryLevel = intent.getStringExtra("categoryLevel")!!
        position = intent.getIntExtra("position", 0)
        categoryStoryList =
            intent.getSerializableExtra("stories") as ArrayList<StoryData>

        setAdapterData()

        // onPageScrolled fires repeatedly during swipes, so copying currentItem here keeps
        // position, the title and the counter in step when the user swipes instead of tapping the
        // buttons.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // Qualified with the activity because the callback's own position parameter
                // shadows the field.
                this@SingleStoryActivity.position = viewPager.currentItem

                updateStoryCount()
            }
        })
    }

    private fun setAdapterData() {
        singleStoryAdapter = SingleStoryAdapter(categoryStoryList)
        viewPager.adapter = singleStoryAdapter

        // Set after the adapter is attached so the pager opens on the story that was chosen.
        viewPager.currentItem = position

        // Written once, since the list is not changed after it is read from the intent.
        txtTotalStory.text = categoryStoryList.size.toString()

        updateStoryCount()
    }

    // Shows an interstitial after two minutes, then every three minutes.
    private fun showAds() {
        try {
            timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's background thread, so the ad call is moved to
                    // the UI thread.
                    runOnUiThread {
                        loadInterstitialAd()
                    }
                }
            }, 120000, 180000)
        } catch (e: Exception) {
            println("showAds Error --> " + e.localizedMessage)
        }
    }

    private fun updateStoryCount() {
        txtTitle.text = categoryStoryList[position].categoryStoryTitle
        // Shown 1-based: index 0 displays "1".
        txtStoryNumber.text = (position + 1).toString()
    }

    private fun shareStory() {
        VartaAnalytics.fireBaseButtonClickLogEvent(
            activity,
            VartaAnalytics.EVENT_NAME_STORY_SHARE_CLICK
        )
        val shareBody =
            resources.getString(R.string.app_name) + "\nDownload now : http://play.google.com/store/apps/details?id=" + packageName
        // Builds the title, a colon, a blank line, the story body, a blank line, then the app name
        // and its store link, taken from the page the pager currently shows.
        val shareText =
            categoryStoryList[viewPager.currentItem].categoryStoryTitle + ":\n\n" + categoryStoryList[viewPager.currentItem].categoryStory + "\n\n" + shareBody
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        sharingIntent.type = "text/plain"
        startActivity(sharingIntent)

    }

    private fun copyStory() {
        VartaAnalytics.fireBaseButtonClickLogEvent(
            activity,
            VartaAnalytics.EVENT_NAME_STORY_COPY_CLICK
        )
        try {
            // The story is kept as HTML, so fromHtml turns it into styled text and the clipboard
            // gets the text without tags. When the result is empty the clipboard is left
            // unchanged, but the toast and the interstitial attempt still follow.
            val textToCopy: Spanned =
                Html.fromHtml(categoryStoryList[viewPager.currentItem].categoryStory)
            if (textToCopy.isNotEmpty()) {
                val clipboardManager: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData =
                    ClipData.newPlainText("Copied text", textToCopy)
                clipboardManager.setPrimaryClip(clipData)

            }
            Toast.makeText(activity, "Story copied,now you can share!", Toast.LENGTH_SHORT).show()
            loadInterstitialAd()
        } catch (e: Exception) {
            println("Sam copyStory --> " + e.localizedMessage)
        }
    }
}
