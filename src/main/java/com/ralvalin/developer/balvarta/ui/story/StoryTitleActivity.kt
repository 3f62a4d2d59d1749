/*
 * Shows story categories fetched from the server as a two-column grid, with a Facebook banner at
 * the bottom and an interstitial ad shown on back navigation. onCreate builds the banner, then
 * initUI sets up the grid and progress dialog and starts the request. The Retrofit callback copies
 * the returned categories into categoryList and attaches the adapter, or shows an error text in
 * place of the grid. onClick reads the same list by position and opens CategoryStoryActivity with
 * that category's level and name. The fields adView and progressHUD must be set before onResume
 * and getCategory use them.
 */
package com.ralvalin.developer.balvarta.ui.story

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.adapter.StoryTitleAdapter
import com.ralvalin.developer.balvarta.analytics.VartaAnalytics
import com.ralvalin.developer.balvarta.api.ApiClient
import com.ralvalin.developer.balvarta.api.ApiInterface
import com.ralvalin.developer.balvarta.kprogresshud.KProgressHUD
import com.ralvalin.developer.balvarta.model.CategoryResponse
import com.ralvalin.developer.balvarta.ui.BaseActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import com.ralvalin.developer.balvarta.utils.bindView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoryTitleActivity : BaseActivity(), StoryTitleAdapter.StoryTitleClickListener {

    /**
     * Created in loadAd during onCreate; onResume and onDestroy read it, so loadAd has to run
     * before them.
     */
    private lateinit var adView: AdView
    private lateinit var interstitialAd: com.facebook.ads.InterstitialAd
    private val bannerContainer by bindView<LinearLayout>(R.id.bannerContainer)
    private val txtTitle by bindView<AppCompatTextView>(R.id.txtTitle)
    private val imgBack by bindView<AppCompatImageView>(R.id.imgBack)
    private val recyclerViewTitleList by bindView<RecyclerView>(R.id.recyclerViewTitleList)
    private val txtNoInternet by bindView<AppCompatTextView>(R.id.txtNoInternet)
    /**
     * Built in initUI just before getCategory runs; the !! calls in getCategory and its callbacks
     * depend on that order.
     */
    private var progressHUD: KProgressHUD? = null
    /**
     * Filled only by a successful response and never cleared, since getCategory runs once per
     * activity; the adapter and onClick share this same list.
     */
    private var categoryList = ArrayList<CategoryResponse.CategoryData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_varta_title)
        setStatusBarColor("#FFE64D", true)
        loadAd()
        initUI()
        VartaAnalytics.fireBaseActivityLogEvent(activity, VartaAnalytics.EVENT_NAME_STORY_CATEGORY_ACTIVITY, VartaAnalytics.EVENT_NAME_STORY_CATEGORY_ACTIVITY)
    }

    override fun onResume() {
        super.onResume()
        // A new interstitial is built and loaded on every resume, the previous one destroyed, so
        // coming back from a child screen starts a fresh request. onDestroy and the back handler
        // rely on this field having been set here.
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
     * The interstitial is shown only when it has finished loading and is not invalidated;
     * otherwise back navigation goes on with no ad.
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
        // Two items per row.
        recyclerViewTitleList.layoutManager = GridLayoutManager(this, 2)
        txtTitle.text = getString(R.string.str_funny_story)
        // Not cancellable, so the user cannot dismiss it while the request runs; both callbacks
        // dismiss it.
        progressHUD = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)

        getCategory()
    }

    private fun getCategory() {
        // When there is no connection, no request is sent and the no-internet text replaces the
        // grid.
        if (checkConnection()) {
            txtNoInternet.visibility = View.GONE
            recyclerViewTitleList.visibility = View.VISIBLE
            progressHUD!!.show()
            val apiService = ApiClient.apiClient.create(ApiInterface::class.java)
            val call = apiService.getCategory("getCategory.php")
            call.enqueue(object : Callback<CategoryResponse> {
                override fun onResponse(call: Call<CategoryResponse>, response: Response<CategoryResponse>) {
                    progressHUD!!.dismiss()
                    val resource = response.body()
                    // Only status "1" counts as success. Any other value, or no body as for an
                    // HTTP error, shows the category error text.
                    if (resource?.status == "1") {
                        val categoryDataList = resource.category
                        // A success response must carry a category list; the !! turns a null list
                        // into an exception inside the callback.
                        for (i in categoryDataList!!.indices) {
                            categoryList.add(categoryDataList[i])
                        }
                        // The adapter is attached only after the list is filled, so it never shows
                        // a partial list.
                        setAdapter()
                    } else {
                        showErrorView("noData")
                    }
                }

                override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
                    progressHUD!!.dismiss()
                    showErrorView("noData")
                }
            })
        } else {
            showErrorView("internet")
        }
    }

    private fun setAdapter() {
        recyclerViewTitleList.adapter = StoryTitleAdapter(this, categoryList, this)
    }

    /**
     * Only "internet" and "noData" set a text; any other type keeps the current text but still
     * hides the grid and shows the message view.
     */
    private fun showErrorView(type: String) {
        when (type) {
            "internet" -> txtNoInternet.text = getString(R.string.str_no_internet)
            "noData" -> txtNoInternet.text = getString(R.string.str_error_getting_category)
        }
        txtNoInternet.visibility = View.VISIBLE
        recyclerViewTitleList.visibility = View.GONE
    }

    /**
     * The adapter was given categoryList itself, so a tapped position indexes the same item here;
     * for example position 3 sends the fourth category's level and name.
     */
    override fun onClick(position: Int) {
        val intent = Intent(this, CategoryStoryActivity::class.java)
        intent.putExtra("categoryLevel", categoryList[position].categoryLevel)
        intent.putExtra("title", categoryList[position].categoryName)
        startActivity(intent)
        overridePendingTransitionEnter()
    }
}
