/*
 * Tests the varta screens: the language choice, the Gujarati level list, title lists from the
 * bundled XML and the bundled database, and how the database copy follows a stored version. titles
 * builds VartaTitleActivity from "type" and an optional "level", shownTitles reads the adapter's
 * itemsList, and tapRow idles the main looper before tapping so the row holders exist. These lists
 * come from files shipped with the app, not from the server.
 */
package com.ralvalin.developer.balvarta

import android.app.Activity
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralvalin.developer.balvarta.adapter.EnglishVartaTitleAdapter
import com.ralvalin.developer.balvarta.ui.HomeActivity
import com.ralvalin.developer.balvarta.ui.story.SingleStoryActivity
import com.ralvalin.developer.balvarta.ui.varta.GujaratiVartaLevelActivity
import com.ralvalin.developer.balvarta.ui.varta.VartaCategoryActivity
import com.ralvalin.developer.balvarta.ui.varta.VartaTitleActivity
import com.ralvalin.developer.balvarta.utils.SharedPreferencesUtility
import com.ralvalin.developer.balvarta.utils.StaticDataUtility
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VartaTest {

    private fun started(activity: Activity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // Returns the intent the click started, taken off Robolectric's queue.
        return shadowOf(activity).nextStartedActivity
    }

    private fun tapRow(activity: Activity, position: Int): Intent {
        // Idle first so the RecyclerView has laid out and created the holder for that position.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<RecyclerView>(R.id.recyclerViewTitleList).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private fun titles(type: String, level: String? = null): VartaTitleActivity {
        // type is put on every call; level only when given, as the Gujarati level list sends it.
        val intent = Intent().putExtra("type", type)
        if (level != null) intent.putExtra("level", level)
        return buildActivity(VartaTitleActivity::class.java, intent).setup().get()
    }

    private fun shownTitles(activity: VartaTitleActivity): List<String?> {
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerViewTitleList).adapter as EnglishVartaTitleAdapter
        // Reads the adapter's list, not the views, so rows off screen are counted too.
        return adapter.itemsList.map { it.storyTitle }
    }

    private fun heading(activity: Activity) = activity.findViewById<TextView>(R.id.txtTitle).text.toString()

    @Test
    fun languageChoiceOpensTitlesForEnglishAndHindiAndLevelsForGujarati() {
        val activity = buildActivity(VartaCategoryActivity::class.java).setup().get()
        val english = started(activity, R.id.tv_english_bal_varta)
        assertEquals(VartaTitleActivity::class.java.name, english.component!!.className)
        assertEquals("english", english.getStringExtra("type"))
        val hindi = started(activity, R.id.tv_hindi_bal_varta)
        assertEquals(VartaTitleActivity::class.java.name, hindi.component!!.className)
        assertEquals("hindi", hindi.getStringExtra("type"))
        // Gujarati first opens the level list rather than titles.
        assertEquals(GujaratiVartaLevelActivity::class.java.name, started(activity, R.id.tv_gujarati_bal_varta).component!!.className)
    }

    @Test
    fun gujaratiLevelRowsOpenTheirLevelsTitles() {
        val activity = buildActivity(GujaratiVartaLevelActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewTitleList)
        // One row per categoryName entry.
        assertEquals(StaticDataUtility.categoryName.size, list.adapter!!.itemCount)
        assertEquals(StaticDataUtility.categoryName[1], list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.titleName).text)
        val intent = tapRow(activity, 1)
        assertEquals(VartaTitleActivity::class.java.name, intent.component!!.className)
        assertEquals("gujarati", intent.getStringExtra("type"))
        // Row index 1 sends level "2": levels are 1-based.
        assertEquals("2", intent.getStringExtra("level"))
    }

    @Test
    fun englishTitlesComeFromTheBundledXmlAndOpenInTheReader() {
        val activity = titles("english")
        assertEquals(activity.getString(R.string.str_english_bal_varta), heading(activity))
        // The four stories of the bundled XML, in file order.
        assertEquals(listOf("The Thirsty Crow", "The Lion and the Mouse", "The Hare and the Tortoise", "The Honest Woodcutter"), shownTitles(activity))
        // The intent started by tapping row 1 builds the reader directly.
        val reader = buildActivity(SingleStoryActivity::class.java, tapRow(activity, 1)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The Lion and the Mouse", heading(reader))
        val page = reader.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // The page at position 1 holds the tapped story's full text.
        val story = page.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.txtStory).text.toString()
        assert(story.startsWith("A little mouse woke a sleeping lion.") && story.endsWith("No act of kindness is ever wasted.")) { story }
    }

    @Test
    fun databaseTitlesFollowTypeAndLevel() {
        val hindi = titles("hindi")
        assertEquals(hindi.getString(R.string.str_hindi_bal_varta), heading(hindi))
        assertEquals(listOf("चतुर खरगोश", "लालची कुत्ता", "एकता में बल"), shownTitles(hindi))
        val level2 = titles("gujarati", "2")
        assertEquals(StaticDataUtility.categoryName[1], heading(level2))
        assertEquals(listOf("સસલું અને કાચબો", "લોભી કૂતરો"), shownTitles(level2))
        // A level with no rows gives an empty list.
        assertEquals(emptyList<String>(), shownTitles(titles("gujarati", "9")))
    }

    @Test
    fun homeCopiesTheDatabaseOnceAndTheTitlesRecopyItOnlyForAnotherVersion() {
        val home = buildActivity(HomeActivity::class.java).setup().get()
        val path = home.getDatabasePath("balvarta.sqlite").path
        val db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
        // The copy Home makes on start has nine rows in varta.
        assertEquals(9, DatabaseUtils.queryNumEntries(db, "varta"))
        // Removing the Gujarati rows marks the file: they come back only if a later step recopies
        // it.
        db.execSQL("DELETE FROM varta WHERE type = 'gujarati'")
        db.close()
        // A second createDatabase at the same stored version leaves the edited file, so level 1
        // shows nothing.
        home.createDatabase()
        assertEquals(emptyList<String>(), shownTitles(titles("gujarati", "1")))
        // An older stored version makes the titles screen recopy the file, which restores level 1
        // and stores version 3.
        SharedPreferencesUtility(home).setVersion("dbVersion", 2)
        assertEquals(listOf("તરસ્યો કાગડો", "કીડી અને કબૂતર"), shownTitles(titles("gujarati", "1")))
        assertEquals(3, SharedPreferencesUtility(home).getVersion("dbVersion"))
        // A file at an older schema version is recopied when the helper opens it, through onUpgrade.
        val old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
        old.execSQL("DELETE FROM varta WHERE type = 'gujarati'")
        // version sets SQLite's user_version; the stored preference is already 3, so only the
        // file's own version can cause this recopy.
        old.version = 2
        old.close()
        assertEquals(listOf("તરસ્યો કાગડો", "કીડી અને કબૂતર"), shownTitles(titles("gujarati", "1")))
    }
}
