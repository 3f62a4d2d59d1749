/*
 * Shows a splash screen while fetching advertising ids from a server, then opens HomeActivity and
 * finishes. onCreate calls getAdvertisingIds. That method skips the request when checkConnection
 * is false, and otherwise enqueues it through Retrofit. Every outcome posts the startApp Runnable
 * on the shared handler after the same delay.
 */
package com.ralvalin.developer.balvarta.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.ralvalin.developer.balvarta.R
import com.ralvalin.developer.balvarta.api.ApiInterface
import com.ralvalin.developer.balvarta.api.SplashApiClient
import com.ralvalin.developer.balvarta.model.AdvertisingIdsResponse
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : BaseActivity(){
    /**
     * Handler() with no Looper binds to the creating thread's Looper, here the main thread, so
     * startApp runs on the UI thread.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_splash)

        setStatusBarColor("#ffC60D45", false)

        getAdvertisingIds()
    }

    // A splash closed before its delay ends (back, rotation) does not open HomeActivity later.
    override fun onDestroy() {
        handler.removeCallbacks(startApp)
        super.onDestroy()
    }

    /**
     * The same Runnable object is posted and removed, so removeCallbacks in onDestroy and in run()
     * matches it by identity.
     */
    private var startApp: Runnable = object : Runnable {
        override fun run() {
            // Clears any other queued copies of this Runnable before navigating, so a second post
            // cannot start HomeActivity twice.
            handler.removeCallbacks(this)
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
            finish()
            // Called right after finish() so the fade animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Every path posts startApp after 1000 ms: status "1", any other status or no body (an HTTP
     * error), request failure, and no connection. Only status "1" replaces the ad ids; otherwise
     * StaticDataUtility keeps its current values.
     */
    private fun getAdvertisingIds() {
        if (checkConnection()) {
            showProgressBar()
            // The path and query string are passed whole as the argument to getAdvertisingIds.
            SplashApiClient.apiClient.create(ApiInterface::class.java)
                    .getAdvertisingIds("getAdvertisingIds.php?appName=balvarta")
                    .enqueue(object : Callback<AdvertisingIdsResponse> {
                        // Retrofit on Android delivers callbacks on the main thread, so
                        // hideProgressBar and postDelayed run on the UI thread.
                        override fun onResponse(call: Call<AdvertisingIdsResponse>, response: Response<AdvertisingIdsResponse>) {
                            hideProgressBar()
                            val responseObject = response.body()
                            // For status "1" all three ids are assumed non-null; each !! throws
                            // otherwise.
                            if (responseObject?.status == "1") {
                                // The ids are written before the post, so HomeActivity and later
                                // screens read the new values from StaticDataUtility.
                                StaticDataUtility.adFaceBookBannerId = responseObject.advertisingIds!!.adFaceBookBannerId!!
                                StaticDataUtility.adFaceBookInterstitialId1 = responseObject.advertisingIds!!.adFaceBookInterstitialId1!!
                                StaticDataUtility.adFaceBookInterstitialId2 = responseObject.advertisingIds!!.adFaceBookInterstitialId2!!
                                handler.postDelayed(startApp, 1000)
                            } else {
                                handler.postDelayed(startApp, 1000)
                            }
                        }

                        // Network errors and body conversion failures land here, and the launch
                        // proceeds after the same delay.
                        override fun onFailure(call: Call<AdvertisingIdsResponse>, th: Throwable) {
                            hideProgressBar()
                            handler.postDelayed(startApp, 1000)
                        }
                    })
        } else {
            handler.postDelayed(startApp, 1000)
        }
    }
}
