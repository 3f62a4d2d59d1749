/*
 * Tests the server-backed story screens and the story reader against the test story server that
 * setUp starts. categories and stories build a screen and run the main looper until its list has
 * an adapter or its error text shows, so the same helpers cover success and failure. reader builds
 * SingleStoryActivity straight from an intent holding three made-up HTML stories, and native
 * graphics mode lets a test read real pixels of a loaded image.
 */
package com.ralvalin.developer.balvarta

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralvalin.developer.balvarta.adapter.CategoryStoryListAdapter
import com.ralvalin.developer.balvarta.model.StoryResponseModel
import com.ralvalin.developer.balvarta.ui.story.CategoryStoryActivity
import com.ralvalin.developer.balvarta.ui.story.SingleStoryActivity
import com.ralvalin.developer.balvarta.ui.story.StoryTitleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryTest {

    @Before
    fun setUp() {
        AppHost.startServer()
    }

    private fun categories(): StoryTitleActivity {
        val activity = buildActivity(StoryTitleActivity::class.java).setup().get()
        // Either outcome ends the wait; isShown is true only when the text view and all its
        // ancestors are visible.
        AppHost.waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewTitleList).adapter != null || activity.findViewById<View>(R.id.txtNoInternet).isShown }
        return activity
    }

    private fun stories(level: String, title: String): CategoryStoryActivity {
        // The same two extras a category tap sends, as the first test checks.
        val intent = Intent().putExtra("categoryLevel", level).putExtra("title", title)
        val activity = buildActivity(CategoryStoryActivity::class.java, intent).setup().get()
        AppHost.waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerViewCategoryJokes).adapter != null || activity.findViewById<View>(R.id.txtNoInternet).isShown }
        return activity
    }

    private fun reader(position: Int): SingleStoryActivity {
        // HTML text lets the share and copy tests tell the raw story from its rendered text.
        val list = ArrayList(listOf("One", "Two", "Three").map { name ->
            StoryResponseModel.StoryData().apply { categoryStoryTitle = name; categoryStory = "<p>Story <b>$name</b></p>" }
        })
        // position is a 0-based index: reader(1) opens "Two".
        val intent = Intent().putExtra("categoryLevel", "1").putExtra("position", position).putExtra("stories", list)
        return buildActivity(SingleStoryActivity::class.java, intent).setup().get()
    }

    /**
     * java.util.Timer names its threads Timer- plus a number, so the reader's ad timer is found by
     * comparing the set before and after it opens.
     */
    private fun timerThreads() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet()

    private fun text(activity: android.app.Activity, id: Int) = text(activity.findViewById<TextView>(id))

    private fun text(view: TextView) = view.text.toString()

    @Test
    fun categoriesShowAsTwoColumnGridOfImagesAndOpenTheirStories() {
        val activity = categories()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewTitleList)
        // Three categories come from the server, laid out two per row.
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val image = grid.findViewHolderForAdapterPosition(0)!!.itemView as ImageView
        // The stand-in's image for the first category is solid green; app_logo, the placeholder, is red.
        AppHost.waitUntil { (image.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == 0xFF43A047.toInt() }
        // Tapping position 1 sends level "2" with that category's title.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryStoryActivity::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra("categoryLevel"))
        assertEquals("School Fun", started.getStringExtra("title"))
    }

    @Test
    fun categoryStoriesShowHeadingWithCountAndOpenTheReaderAtTheTappedStory() {
        val activity = stories("1", "Animal Fun")
        // The heading is the category title with the story count in parentheses.
        assertEquals("Animal Fun (3)", text(activity, R.id.txtTitle))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewCategoryJokes)
        // The third row opens the reader at position 2.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val timersBefore = timerThreads()
        val controller = buildActivity(SingleStoryActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val reader = controller.get()
        assertEquals("The Monkey's Mirror", text(reader, R.id.txtTitle))
        // Idle lets ViewPager2 lay out its pages before a holder is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2 holds its pages in an inner RecyclerView, its first child.
        val page = (reader.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!
        assert(text(page.itemView as TextView).startsWith("A monkey found a mirror and looked into it.\n")) { text(page.itemView as TextView) }
        // The counter is 1-based: position 2 shows "3", and the total is the list size.
        assertEquals("3", text(reader, R.id.txtStoryNumber))
        assertEquals("3", text(reader, R.id.txtTotalStory))
        // Closed other than by back, as on rotation, the reader stops its ad timer.
        val timers = timerThreads() - timersBefore
        // Exactly one new timer thread belongs to the reader.
        assertEquals(1, timers.size)
        // The lifecycle is driven without back; join gives each timer thread up to 5 s to end.
        controller.pause().stop().destroy()
        timers.forEach { it.join(5_000) }
        assertFalse(timers.any { it.isAlive })
    }

    @Test
    fun serverScreensShowTheirErrorTexts() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A level without stories answers status "0".
        assertEquals(app.getString(R.string.str_error_getting_story), text(stories("3", "Family Fun"), R.id.txtNoInternet))
        // An HTTP error with no body, then no server.
        AppHost.withoutServer(500 to "") {
            // The category grid and the story list have their own error strings.
            assertEquals(app.getString(R.string.str_error_getting_category), text(categories(), R.id.txtNoInternet))
            assertEquals(app.getString(R.string.str_error_getting_story), text(stories("1", "Animal Fun"), R.id.txtNoInternet))
        }
        AppHost.goOffline()
        val offline = categories()
        assertEquals(app.getString(R.string.str_no_internet), text(offline, R.id.txtNoInternet))
        // Offline, the list is hidden rather than left empty.
        assertFalse(offline.findViewById<View>(R.id.recyclerViewTitleList).isShown)
        assertEquals(app.getString(R.string.str_no_internet), text(stories("1", "Animal Fun"), R.id.txtNoInternet))
    }

    @Test
    fun storyPreviewsKeepFiveAndSixLinesOnRecycledRows() {
        // Two empty stories: only the bound position matters here.
        val stories = ArrayList(List(2) { StoryResponseModel.StoryData() })
        val adapter = CategoryStoryListAdapter(stories, object : CategoryStoryListAdapter.ClickListener {
            override fun onclick(position: Int) {}
        })
        val parent = android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, 0)
        val story = holder.itemView.findViewById<TextView>(R.id.txtStory)
        // One holder is bound twice, so the second bind must reset maxLines: position 1 gives 6
        // lines, then position 0 gives 5.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(6, story.maxLines)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(5, story.maxLines)
    }

    @Test
    fun readerNextAndPreviousStayWithinTheStoriesAndUpdateTheCounter() {
        val reader = reader(1)
        val pager = reader.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals("Two", text(reader, R.id.txtTitle))
        assertEquals("2", text(reader, R.id.txtStoryNumber))
        // From index 1 the first tap reaches 2, the last index, and the second stays there.
        repeat(2) { reader.findViewById<View>(R.id.iv_next).performClick() }
        // Idle lets the page change reach the title and counter.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertEquals("Three", text(reader, R.id.txtTitle))
        assertEquals("3", text(reader, R.id.txtStoryNumber))
        // Three taps back from 2 stop at 0.
        repeat(3) { reader.findViewById<View>(R.id.iv_previous).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals("One", text(reader, R.id.txtTitle))
        assertEquals("1", text(reader, R.id.txtStoryNumber))
    }

    @Test
    fun readerSharesTheStoryAndCopiesItsHtmlAsText() {
        val reader = reader(2)
        reader.findViewById<View>(R.id.iv_share).performClick()
        val shared = shadowOf(reader).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the title, a colon, a blank line, the raw HTML, and later the app's
        // store link.
        assert(text.startsWith("Three:\n\n<p>Story <b>Three</b></p>") && text.contains("details?id=com.ralvalin.developer.balvarta")) { text }
        reader.findViewById<View>(R.id.iv_copy).performClick()
        val clipboard = reader.getSystemService(ClipboardManager::class.java)
        // The clipboard holds the HTML rendered as text; trim drops trailing whitespace from the
        // paragraph.
        assertEquals("Story Three", clipboard.primaryClip!!.getItemAt(0).text.toString().trim())
        assertEquals("Story copied,now you can share!", ShadowToast.getTextOfLatestToast())
    }
}
