package com.norvelio.concrete_calculator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvelio.concrete_calculator.activities.ActivityMain
import com.norvelio.concrete_calculator.core.App
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rater.AppRater
import java.time.Duration

/** Starts the app the way its launcher does, and tears every screen down after each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val app: App get() = RuntimeEnvironment.getApplication() as App
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /**
     * instance is declared on the companion's superclass, so the lookup starts there and clears it
     * by reflection.
     */
    @Before
    fun forgetRater() {
        // AppRater keeps one instance per process; each test has a fresh app and preferences.
        AppRater.Companion::class.java.superclass.getDeclaredField("instance")
            .apply { isAccessible = true }.set(AppRater.Companion, null)
    }

    @After
    fun closeScreens() {
        // Reversed so later screens close before those beneath them; a screen already torn down
        // must not stop the rest.
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** ActivityMain from the manifest's launcher intent, with its first calculator in place. */
    protected fun launch(): ActivityController<ActivityMain> {
        // Both !! fail the test at once if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<ActivityMain>
        return start(type, intent)
    }

    protected fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        // setup runs create, start, post-create, resume and makes the window visible.
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        // 200 ms lets posted work, such as the first calculator's transaction, finish.
        idle(200)
        return controller
    }

    /**
     * The main looper is paused under test; this runs everything due within the given time.
     */
    protected fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Taps a drawer entry and waits for the calculator swap. */
    protected fun ActivityMain.choose(position: Int): Fragment {
        val list = findViewById<ListView>(R.id.drawer_list)
        // getChildAt counts only the rows on screen, so the entry must be visible.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        idle(200)
        // The !! fails the test when no calculator sits in the content frame.
        return supportFragmentManager.findFragmentById(R.id.content_frame)!!
    }

    protected fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Footing of 1 ft x 4 ft x 12 ft = 48 ft³. */
    protected fun View.enterFooting48CubicFeet() {
        type(R.id.WidthEditText, "1")
        type(R.id.lengthEditText, "4")
        type(R.id.heightEditText, "12")
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The next Intent the app started. */
    protected fun startedIntent(): Intent = shadowOf(app).nextStartedActivity
}
