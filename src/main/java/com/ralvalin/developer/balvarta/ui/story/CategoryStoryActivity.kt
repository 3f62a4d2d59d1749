/*
 * Shows a two-column grid of stories for one category, fetched from the server using the category
 * level passed in the launching intent. onCreate adds the banner view, reads the intent extras and
 * starts the request. The Retrofit callback copies each returned story into categoryStoryList,
 * then sets the heading with the story count and attaches the adapter. A tap opens
 * SingleStoryActivity with the whole list and the tapped position. Ads are loaded in onResume and
 * destroyed in onPause and onDestroy, and a back press tries to show the interstitial before
 * finishing.
 */
package com.ralvalin.developer.balvarta.ui.story

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.adapter.CategoryStoryListAdapter
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.api.ApiClient
import com.ralvalin.developer.balvarta.api.ApiInterface
import com.ralvalin.developer.balvarta.kprogresshud.KProgressHUD
import com.ralvalin.developer.balvarta.model.StoryResponseModel
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's ClickListener, so taps on story cards arrive in onclick.
 */
class CategoryStoryActivity : BaseActivity(), CategoryStoryListAdapter.ClickListener {
    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val recyclerViewCategoryJokes: RecyclerView by bindView(R.id.recyclerViewCategoryJokes)
    private val txtNoInternet: AppCompatTextView by bindView(R.id.txtNoInternet)
    private val txtTitle: AppCompatTextView by bindView(R.id.txtTitle)
    private val imgBack: AppCompatImageView by bindView(R.id.imgBack)
    /**
     * Created in loadAd, which onCreate runs before onResume, onBackPressed or onDestroy can use
     * it.
     */
    private lateinit var adView: AdView
    private var progressHUD: KProgressHUD? = null
    private var categoryLevel = ""
    private var title = ""
    /**
     * Filled only by the network callback, and then handed both to the adapter and to the story
     * screen.
     */
    private var categoryStoryList: ArrayList<StoryResponseModel.StoryData> = ArrayList()
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_category_story)
        setStatusBarColor("#FFE64D", true)

        loadAd()
        initUI()

        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_VARTA_TITLE_ACTIVITY, VartaAnalytics.EVENT_NAME_VARTA_TITLE_ACTIVITY)
    }


    override fun onResume() {
        super.onResume()
        // A new interstitial is built and loaded on every resume, because onPause destroys the
        // previous one.
        interstitialAd = InterstitialAd(this, StaticDataUtility.adFaceBookInterstitialId2)
        interstitialAd.loadAd()
        loadFacebookBannerAds(adView, bannerContainer)
    }


    override fun onBackPressed() {
        // The banner is destroyed before leaving, and the interstitial is then shown only if
        // loadInterstitialAd finds it ready.
        adView.destroy()
        super.onBackPressed()
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    override fun onPause() {
        super.onPause()
        // Any exception from destroy is printed and swallowed so that pausing carries on.
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onPause error --> " + e.localizedMessage)
        }
    }

    override fun onDestroy() {
        adView.destroy()
        try {
            interstitialAd.destroy()
        } catch (e: Exception) {
            println("onDestroy error --> " + e.localizedMessage)
        }
        super.onDestroy()
    }

    /**
     * Only "internet" and "noData" set the message; any other value keeps the old text but still
     * hides the list and shows the text view.
     */
    private fun updateUIonNetworkListener(errorType: String) {
        when (errorType) {
            "internet" -> txtNoInternet.text = getString(R.string.str_no_internet)
            "noData" -> txtNoInternet.text = getString(R.string.str_error_getting_story)
        }
        txtNoInternet.visibility = View.VISIBLE
        recyclerViewCategoryJokes.visibility = View.GONE
    }

    /**
     * position is the adapter index, so tapping the third card sends 2 along with the full list
     * for the next screen to look up.
     */
    override fun onclick(position: Int) {
        VartaAnalytics.fireBaseButtonClickLogEvent(activity, VartaAnalytics.EVENT_NAME_STORY_TITLE_CLICK)
        val intent = Intent(activity, SingleStoryActivity::class.java)
        intent.putExtra("categoryLevel", categoryLevel)
        intent.putExtra("position", position)
        intent.putExtra("stories", categoryStoryList)
        startActivity(intent)
        overridePendingTransitionEnter()
    }

    /**
     * Returns without showing anything unless the ad has finished loading and has not been
     * invalidated.
     */
    private fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) {
            return
        }
        if (interstitialAd.isAdInvalidated) {
            return
        }
        interstitialAd.show()
    }

    private fun loadAd() {
        // Creates a banner 50 dp high that is placed in bannerContainer; onResume fills it with an
        // ad.
        adView = AdView(this, StaticDataUtility.adFaceBookBannerId, AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)
    }

    private fun initUI() {
        imgBack.setOnClickListener { onBackPressed() }
        // The launching intent must carry both extras, because a missing one throws
        // NullPointerException here.
        categoryLevel = intent.getStringExtra("categoryLevel")!!
        title = intent.getStringExtra("title")!!
        recyclerViewCategoryJokes.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerViewCategoryJokes.isNestedScrollingEnabled = false
        // Creates a spinner that the user cannot cancel; getCategoryJokes shows it, and both
        // callbacks dismiss it.
        progressHUD = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
        getCategoryJokes(categoryLevel)
    }

    private fun getCategoryJokes(catId: String) {
        // Without a connection no request is made, and the no-internet message replaces the list.
        if (checkConnection()) {
            txtNoInternet.visibility = View.GONE
            recyclerViewCategoryJokes.visibility = View.VISIBLE
            progressHUD!!.show()
            val apiService = ApiClient.apiClient.create(ApiInterface::class.java)
            // The category level is put straight into the query string of the request path.
            val call = apiService.getStory("getStory.php?categoryLevel=$catId")
            call.enqueue(object : Callback<StoryResponseModel> {
                override fun onResponse(call: Call<StoryResponseModel>, response: Response<StoryResponseModel>) {
                    progressHUD!!.dismiss()
                    val responseModel = response.body()

                    // Any status other than "1", or no body as for an HTTP error, counts as no data
                    // and shows the error text instead of the list.
                    if (responseModel?.status == "1") {
                        // Each returned item's four fields are copied into a new StoryData and
                        // appended, so the list grows by the server's item count.
                        for (i in responseModel.story!!.indices) {
                            val storyData = StoryResponseModel.StoryData()
                            storyData.categoryLevel = responseModel.story!![i].categoryLevel
                            storyData.categoryName = responseModel.story!![i].categoryName
                            storyData.categoryStoryTitle = responseModel.story!![i].categoryStoryTitle
                            storyData.categoryStory = responseModel.story!![i].categoryStory
                            categoryStoryList.add(storyData)
                        }
                        setAdapterData()
                    } else {
                        updateUIonNetworkListener("noData")
                    }
                }

                override fun onFailure(call: Call<StoryResponseModel>, t: Throwable) {
                    progressHUD!!.dismiss()
                    updateUIonNetworkListener("noData")
                }
            })
        } else {
            updateUIonNetworkListener("internet")
        }
    }

    private fun setAdapterData() {
        // For example, a title "Animals" with 12 stories gives the heading "Animals (12)".
        val mainHeading = String.format("%s (%s)", title, categoryStoryList.size)
        txtTitle.text = mainHeading
        val adapter = CategoryStoryListAdapter(categoryStoryList, this)
        recyclerViewCategoryJokes.adapter = adapter
    }
}
