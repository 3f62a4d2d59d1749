// Stand-in for the Facebook Audience Network SDK, which cannot be had here: only the members the
// app calls. No ad is ever requested or loaded: a banner is an empty view and an interstitial
// never reports itself loaded.
package com.facebook.ads

import android.content.Context
import android.view.View

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

enum class AdSize { BANNER_HEIGHT_50 }

class AdView(context: Context, placementId: String, adSize: AdSize) : View(context), Ad {
    var adListener: AdListener? = null

    // No ad ever loads, so the banner takes no height.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0)
    }

    fun loadAd() {}

    fun destroy() {}
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    val isAdLoaded = false
    val isAdInvalidated = false

    fun loadAd() {}

    fun show() {}

    fun destroy() {}
}
