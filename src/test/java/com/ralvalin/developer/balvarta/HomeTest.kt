/*
 * Tests Home and Settings by clicking a view and reading the Intent the activity recorded, without
 * starting the target screen. started pairs performClick with nextStartedActivity, which is null
 * when the click started nothing. The offline test makes unresolved intents fail and registers a
 * browser, so the rate button's fallback from the market URI to the web page can be seen.
 */
package com.ralvalin.developer.balvarta

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.ralvalin.developer.balvarta.ui.HomeActivity
import com.ralvalin.developer.balvarta.ui.SettingsActivity
import com.ralvalin.developer.balvarta.ui.story.StoryTitleActivity
import com.ralvalin.developer.balvarta.ui.varta.VartaCategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val storeLink = "play.google.com/store/apps/details?id=com.ralvalin.developer.balvarta"

    private fun started(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so successive calls see
        // successive starts.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun homeOpensEachScreenAndSharesAndRatesTheApp() {
        val home = buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(VartaCategoryActivity::class.java.name, started(home, R.id.tv_bal_varta)!!.component!!.className)
        assertEquals(StoryTitleActivity::class.java.name, started(home, R.id.tv_funny_story)!!.component!!.className)
        assertEquals(SettingsActivity::class.java.name, started(home, R.id.iv_settings)!!.component!!.className)
        // Share goes through a chooser; the actual send intent is its EXTRA_INTENT.
        val chooser = started(home, R.id.iv_share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assert(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://$storeLink"))
        // Robolectric does not check resolution by default, so the market: intent is recorded as
        // started.
        assertEquals(Uri.parse("market://details?id=com.ralvalin.developer.balvarta"), started(home, R.id.iv_rate)!!.data)
    }

    @Test
    fun funnyStoryOfflineShowsToastAndRateFallsBackToTheWebPage() {
        val home = buildActivity(HomeActivity::class.java).setup().get()
        AppHost.goOffline()
        // Offline, the funny-story button starts nothing and shows the no-internet toast.
        assertNull(started(home, R.id.tv_funny_story))
        assertEquals(home.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast())
        // Without a store app, market: is not handled; a browser handles the web page.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://$storeLink"))
        // From here an intent that no activity resolves throws ActivityNotFoundException, so the
        // market: intent fails and the web intent registered below is the one started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(home.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        assertEquals(web.data, started(home, R.id.iv_rate)!!.data)
    }

    @Test
    fun settingsShowsVersionAndOpensSupportMailAndMoreApps() {
        val settings = buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("1.0", settings.findViewById<TextView>(R.id.txtAppVersion).text)
        val mail = started(settings, R.id.llSupport)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Only the scheme is checked, not the address.
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("Adult Jokes : Help & Support", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"), started(settings, R.id.llMoreApp)!!.data)
    }
}
