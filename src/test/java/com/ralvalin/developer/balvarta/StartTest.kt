/*
 * Tests start-up and the ad and analytics behavior of the first screens against the test story
 * server. setUp seeds the three ad id fields with known values, so a test can tell whether the
 * splash replaced them, and splashIds runs a new splash to its end and returns the ids it left.
 * The server's answer, another status, an HTTP error, no server and no network are compared this
 * way.
 */
package com.ralvalin.developer.balvarta

import android.view.View
import android.widget.LinearLayout
import com.ralvalin.developer.balvarta.ui.HomeActivity
import com.ralvalin.developer.balvarta.ui.SplashActivity
import com.ralvalin.developer.balvarta.ui.varta.VartaCategoryActivity
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        AppHost.startServer()
        // StaticDataUtility is one object for the whole process, so the ids are reset before each
        // test rather than carried over.
        StaticDataUtility.adFaceBookBannerId = "kept banner"
        StaticDataUtility.adFaceBookInterstitialId1 = "kept 1"
        StaticDataUtility.adFaceBookInterstitialId2 = "kept 2"
    }

    /** Starts the splash and waits for it to open Home, which it does on every path. */
    private fun splashIds(): List<String> {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        // waitUntil runs the main looper so the server's answer can be delivered and the splash
        // can finish.
        AppHost.waitUntil { splash.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        return listOf(StaticDataUtility.adFaceBookBannerId, StaticDataUtility.adFaceBookInterstitialId1, StaticDataUtility.adFaceBookInterstitialId2)
    }

    @Test
    fun splashTakesTheServersAdIdsAndOpensHome() {
        assertEquals(listOf("stub_banner_1", "stub_interstitial_1", "stub_interstitial_2"), splashIds())
    }

    @Test
    fun splashKeepsItsAdIdsOnAnotherStatusAFailureAndOffline() {
        val kept = listOf("kept banner", "kept 1", "kept 2")
        // Status "0", then an HTTP error with no body, then no server.
        AppHost.withoutServer(200 to """{"status":"0"}""", 500 to "") { assertEquals(kept, splashIds()) }
        // With no active network the splash still opens Home and leaves the seeded ids.
        AppHost.goOffline()
        assertEquals(kept, splashIds())
    }

    @Test
    fun screensAndClicksAreLoggedThroughAnalytics() {
        val printed = ByteArrayOutputStream()
        val out = System.out
        // Events are checked through what is printed, so System.out goes to a buffer and is
        // restored in finally even if building Home fails.
        System.setOut(PrintStream(printed, true))
        try {
            val home = buildActivity(HomeActivity::class.java).setup().get()
            home.findViewById<View>(R.id.tv_bal_varta).performClick()
        } finally {
            System.setOut(out)
        }
        assertTrue(printed.toString().contains("FirebaseAnalytics event select_content {event_name_home_activity=event_name_home_activity}"))
        assertTrue(printed.toString().contains("FirebaseAnalytics event select_content {event_name_varta_click=true}"))
    }

    @Test
    fun bannerShowsOnlineAndHidesOfflineAndBackLeavesWithoutAnAd() {
        val online = buildActivity(VartaCategoryActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, online.findViewById<LinearLayout>(R.id.bannerContainer).visibility)
        // One child: the banner view the screen adds.
        assertEquals(1, online.findViewById<LinearLayout>(R.id.bannerContainer).childCount)
        online.onBackPressed()
        assertTrue(online.isFinishing)
        AppHost.goOffline()
        val offline = buildActivity(VartaCategoryActivity::class.java).setup().get()
        assertEquals(View.GONE, offline.findViewById<LinearLayout>(R.id.bannerContainer).visibility)
    }
}
