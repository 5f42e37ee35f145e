/*
 * Runs the app end to end under Robolectric: each test reaches the main screen through startApp,
 * then clicks rows, tabs and keys and checks the screens, the download service, notifications and
 * the intents sent to the game or the store. The main looper is paused, so the helpers advance it
 * in 100 ms slices of virtual time through idle. waitUntil covers work that Glide and the download
 * service do on other threads. The row helpers scroll the list first, because only rows that are
 * laid out have view holders.
 */
package com.selralia

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.selralia.ads.TemplateView
import com.selralia.fragments.AppsFragment
import com.selralia.fragments.HelpFragment
import com.selralia.fragments.ModFragment
import com.selralia.fragments.ModsFragment

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The same Application that startApp uses; its shadow records every started activity and
     * service, which the tests read with peek, which leaves the record, or next, which takes it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the main-looper tasks due within the next 100 ms of virtual time; later delayed work
     * waits for the next call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Tells which screen is shown by the fragment that now fills content_frame.
     */
    private fun MainActivity.content() = supportFragmentManager.findFragmentById(R.id.content_frame)

    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // Scrolls to the row, as a user does before tapping it.
    private fun MainActivity.row(position: Int): View {
        rows().scrollToPosition(position)
        idle()
        // The holder is null for a row that is not laid out, so the scroll and the idle must come
        // first; the !! fails the test if the row still isn't there.
        return rows().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun MainActivity.openRow(position: Int) {
        // The idle after the click runs the fragment change the click posts, before the caller
        // looks at content().
        row(position).performClick()
        idle()
    }

    /**
     * One child of layoutDownloads per download of the open mod, in the mod's order.
     */
    private fun MainActivity.downloadRow(i: Int) =
        findViewById<LinearLayout>(R.id.layoutDownloads).getChildAt(i)

    // Ad slots show as null.
    private fun MainActivity.titles() = (0 until rows().adapter!!.itemCount).map {
        // Rows without a title view give null through findViewById, and the ?. calls carry that
        // null through; scrolling to each row also lets this work on lists longer than the screen.
        row(it).findViewById<TextView>(R.id.title)?.text?.toString()
    }

    // Glide and DownloadService work off the main thread: lets both threads run until done holds.
    private fun waitUntil(done: () -> Boolean) {
        // The cap is real time, not virtual time; on timeout the loop just ends and leaves the
        // failure to the caller's assertion.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            // The sleep gives the other threads real time to work; idle then runs what they posted
            // back to the main looper.
            Thread.sleep(20)
            idle()
        }
    }

    private fun loaded(image: ImageView): Boolean {
        waitUntil { image.drawable != null }
        // Checked again because waitUntil returns silently on timeout.
        return image.drawable != null
    }

    @Test
    fun splashBarRisesInSmallStepsThenOpensMain() {
        // Back leaves the app: the splash does not open the main screen later.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        // Sixty seconds of virtual time runs every task posted within that span, so a timer the
        // destroyed splash left behind would have started an activity by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertNull(shadowOf(app).peekNextStartedActivity())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = splash.findViewById<ProgressBar>(R.id.progressBar)
        var steps = 0
        // The loop stops once an activity has been started, or after 1000 idles, 100 seconds of
        // virtual time.
        while (shadowOf(app).peekNextStartedActivity() == null && steps++ < 1000) {
            // The progress is read before each idle, so every increase is checked on its own.
            val before = bar.progress
            idle()
            // A step from the splash's own list; the bar stops at 100.
            assertTrue(bar.progress - before in splash.progressSteps || bar.progress == 100)
        }
        assertEquals(100, bar.progress)
        assertTrue(splash.isFinishing)
        // nextStartedActivity takes the intent off the record, unlike the peek used in the loop.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun modListHasAnAdSlotAfterTheFirstRowAndEveryThird() {
        val main = startApp()
        // Four mods give six rows: an ad slot at position 1 after the first mod, then one at
        // position 5 after the next three.
        assertEquals(listOf("Dragons", null, "Castle Blocks", "Furniture", "Skins Pack", null), main.titles())
        val first = main.row(0)
        // Glide loads the row picture on its own thread, so the check waits for it.
        assertTrue(loaded(first.findViewById(R.id.image)))
        assertEquals("Tame and ride <b>dragons</b> that breathe fire.<br>Adds three kinds of dragon eggs.",
            first.findViewById<TextView>(R.id.desc).text.toString())
        // Without an ad from the ads SDK the slot stays empty and the app runs on.
        val slot = main.row(1)
        assertEquals("", slot.findViewById<TemplateView>(R.id.my_template).text.toString())
    }

    @Test
    @Config(qualifiers = "de")
    fun listInTheDevicesLanguage() {
        assertEquals(listOf("Drachen", null, "Burgblöcke", "Möbel", "Skin-Paket", null), startApp().titles())
    }

    @Test
    @Config(qualifiers = "fr")
    fun languageWithoutItsOwnListShowsTheDefaultList() {
        assertEquals("Dragons", startApp().titles()[0])
    }

    @Test
    fun openModThenBackArrowAndBackKeyReturnToTheList() {
        val main = startApp()
        // Position 3 is Furniture, the third mod, because position 1 is an ad slot.
        main.openRow(3)
        assertTrue(main.content() is ModFragment)
        assertEquals("Furniture", main.text(R.id.item_title))
        // trim drops whitespace around the text, so only the line break between the two sentences
        // is checked.
        assertEquals("Chairs, tables and lamps for every house.\nComes as two packs.",
            main.text(R.id.item_description).trim())
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.adapter!!.count)
        // The pager's child is the ImageView itself, because each ImageFragment's view is one.
        assertTrue(loaded(pager.getChildAt(0) as ImageView))
        assertEquals(2, main.findViewById<LinearLayout>(R.id.layoutDownloads).childCount)
        assertEquals("Furniture behaviour", main.downloadRow(1).findViewById<TextView>(R.id.text_button_install).text)
        // The home tab loses its highlight while a mod is open.
        assertNull(main.findViewById<ImageView>(R.id.item_home).background)

        main.findViewById<ImageView>(R.id.imageBack).performClick()
        idle()
        assertTrue(main.content() is ModsFragment)
        // The activity's view model keeps the opened row's position, so the list comes back at
        // position 3.
        assertEquals(3, main.viewModel.listPosition)
        assertEquals("Furniture", main.titles()[3])

        main.openRow(0)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // A down and an up event together make one press of the back key.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(main.content() is ModsFragment)
        assertFalse(main.isFinishing)
        assertTrue(main.findViewById<ImageView>(R.id.item_home).background != null)
        // The pictures of the mods that were opened went with them.
        assertTrue(main.supportFragmentManager.fragments.single() is ModsFragment)
    }

    @Test
    fun downloadCopiesTheFileAndTurnsTheRowIntoAnInstallButton() {
        val main = startApp()
        main.openRow(0)
        main.downloadRow(0).performClick()
        // The click only records a service start; the service is then built from that recorded
        // intent and given startCommand with flags 0 and start id 1.
        val intent = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component!!.className)
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)

        val row = main.downloadRow(0)
        val bar = row.findViewById<ProgressBar>(R.id.progress_bar)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val seen = mutableSetOf<Int>()
        // Until the row turns into an install button and the task has cancelled its notification.
        waitUntil {
            // Every progress value seen while polling is kept, to show later that the bar moved in
            // steps.
            seen.add(bar.progress)
            row.findViewById<TextView>(R.id.text_button_install).text == "Install" && shadowOf(notifications).size() == 0
        }
        assertEquals("Install", row.findViewById<TextView>(R.id.text_button_install).text)
        assertEquals(100, bar.progress)
        assertTrue("the bar moves on the way", seen.any { it in 1..99 })
        // The saved file must match the packaged asset byte for byte.
        assertArrayEquals(app.assets.open("mods/dragons.mcpack").readBytes(),
            FileUtil.getFile(app, "dragons.mcpack").readBytes())
        assertEquals(0, shadowOf(notifications).size())

        // The game is not installed: its store page opens.
        row.performClick()
        // With no game package installed, tapping the Install row sends the user to the game's
        // store page.
        assertEquals(Uri.parse("market://details?id=com.mojang.minecraftpe"), shadowOf(app).nextStartedActivity.data)

        // A rotation does not start the download again.
        main.recreate()
        idle()
        // Null means no service start was recorded after the recreate.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun finishedDownloadOpensInTheGame() {
        // A file already present makes the row show Install at once, with no download.
        FileUtil.getFile(app, "skins.mcpack").writeText("pack")
        // Once the game package is installed, the package lookup in installMod succeeds and the
        // game is opened.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })
        val main = startApp()
        // Position 4 is Skins Pack, the fourth mod.
        main.openRow(4)
        val row = main.downloadRow(0)
        assertEquals("Install", row.findViewById<TextView>(R.id.text_button_install).text)
        row.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.mojang.minecraftpe", intent.`package`)
        // The uri comes from FileProvider with the authority that installMod builds, the package
        // name plus ".fileprovider".
        assertEquals("content://com.selralia.fileprovider/mods/skins.mcpack", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun helpTabShowsTheHelpAndIsTheOnlyOneHighlighted() {
        val main = startApp()
        main.findViewById<View>(R.id.layout_help).performClick()
        idle()
        assertTrue(main.content() is HelpFragment)
        // The help text is the first child of the fragment's root view.
        val help = (main.content()!!.requireView() as ViewGroup).getChildAt(0) as TextView
        assertEquals(main.getString(R.string.help), help.text.toString())
        assertTrue(main.findViewById<ImageView>(R.id.item_help).background != null)
        assertNull(main.findViewById<ImageView>(R.id.item_home).background)
        // The open tab's label is white and the others are colorPrimaryDark.
        assertEquals(main.getColor(R.color.colorWhite), main.findViewById<TextView>(R.id.text_help).currentTextColor)
        assertEquals(main.getColor(R.color.colorPrimaryDark), main.findViewById<TextView>(R.id.text_home).currentTextColor)
    }

    @Test
    fun recommendedAppOpensItsStorePage() {
        val main = startApp()
        main.selectTab(2)
        idle()
        assertTrue(main.content() is AppsFragment)
        // The apps screen uses the same list and title ids, so titles() works there; its two rows
        // have no ad slot between them.
        assertEquals(listOf("title app 1", "title app 2"), main.titles())
        main.openRow(1)
        assertEquals(Uri.parse("market://details?id=com.example.gamebooster"), shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun readableFileSizeUnits() {
        assertEquals("0 B", Utils.readableFileSize(0))
        assertEquals("1,023 B", Utils.readableFileSize(1023L))
        assertEquals("1 kB", Utils.readableFileSize(1024))
        // 1572864 is 1.5 × 1024², so the size falls in group 2, MB.
        assertEquals("1.5 MB", Utils.readableFileSize(1572864L))
    }
}
