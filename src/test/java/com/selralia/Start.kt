/*
 * Gives the tests one way to reach the main screen, and a test that prints that screen. startApp
 * builds whatever activity the manifest names for launch, advances the paused main looper in 100
 * ms steps until that activity has started another, then builds MainActivity from the recorded
 * intent. The callers rely on getting a MainActivity that is set up and idled once more.
 */
package com.selralia

import android.app.Activity
import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selralia.adapters.ModsAdapter
import com.selralia.data.AddMod

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Starts the app in Robolectric as a user does: the manifest's launcher activity, the clock run
 * until it opens the next screen, then that screen. It prints what the main screen shows.
 * The README's start command: mvn -q test -Dtest=Start
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val main = startApp()
        println("Tabs: " + listOf(R.id.text_home, R.id.text_apps, R.id.text_help)
            .filter { main.findViewById<TextView>(it).isShown }
            .joinToString(" | ") { main.findViewById<TextView>(it).text })
        (main.findViewById<RecyclerView>(R.id.recyclerView).adapter as ModsAdapter).list.forEach {
            println(if (it is AddMod) "  [ad slot]" else "  " + it.title + ": " + it.text)
        }
    }
}

/** Opens the launcher activity and lets the clock run until it starts the main screen. */
fun startApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // The !! fails if the manifest names no launcher activity.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
    // The loop has no limit, so it runs until some activity is started.
    while (shadowOf(app).peekNextStartedActivity() == null) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    // nextStartedActivity takes the intent off the record, so a later peek in a test sees only
    // starts that come after it.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    // One more idle runs the work that setup posted, such as filling the first list.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return main
}
