/*
 * Checks the settings screen opened from the main screen's Settings item. The waste percentage it
 * stores changes footing results on return and also applies to a calculator opened afterwards, and
 * each link row starts its share or view intent. openSettings pauses and stops the main activity,
 * so each settings visit must be followed by restarting and resuming it, as the waste loop does.
 */
package com.norvelio.concrete_calculator

import android.content.Intent
import android.net.Uri
import android.preference.EditTextPreference
import android.preference.PreferenceFragment
import android.widget.ListView
import com.norvelio.concrete_calculator.activities.ActivityMain
import com.norvelio.concrete_calculator.activities.ActivityPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The android.preference classes used here are deprecated on the platform.
 */
@Suppress("DEPRECATION")
class SettingsTest : AppTest() {

    /** The settings screen as the main screen's Settings item opens it. */
    private fun openSettings(main: ActivityController<ActivityMain>): ActivityController<ActivityPreference> {
        shadowOf(main.get()).clickMenuItem(R.id.action_settings)
        val intent = startedIntent()
        assertEquals(ActivityPreference::class.java.name, intent.component!!.className)
        // Stopping main puts it in the background, which is what lets main.restart() bring it back
        // later.
        main.pause().stop()
        return start(ActivityPreference::class.java, intent)
    }

    private fun ActivityController<ActivityPreference>.fragment() =
        get().fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment

    /** Footing 1 ft x 4 ft x 12 ft = 48 ft³, with the waste percentage set in Settings. */
    @Test
    fun wastePercentageChangesTheVolume() {
        val main = launch()
        val footing = main.get().choose(0).requireView()
        footing.enterFooting48CubicFeet()
        // 51.4 is 48 raised by the starting waste percentage of about 7 percent: 48 × 1.07 =
        // 51.36, shown to one decimal.
        assertEquals("51.4", footing.text(R.id.volumeFeetResult))

        // Setting 10 gives 48 × 1.10 = 52.8; the second pass clears the value and expects the bare
        // 48.0.
        for ((waste, feet) in listOf("10" to "52.8", "" to "48.0")) {
            val settings = openSettings(main)
            (settings.fragment().findPreference("waste_value") as EditTextPreference).text = waste
            settings.pause().stop().destroy()
            // The same footing view is read again after resume, so the result must update in place
            // without choosing the calculator anew.
            main.restart().resume()
            idle()
            assertEquals(feet, footing.text(R.id.volumeFeetResult))
        }
        // A calculator opened with the cleared value counts no waste either.
        val wall = main.get().choose(4).requireView()
        wall.type(R.id.heightEditText, "4")
        wall.type(R.id.lengthEditText, "6")
        wall.type(R.id.thicknessEditText, "12")
        // 24.0 equals 4 × 6 × 1, so a thickness of 12 counts as one foot, with no waste added.
        assertEquals("24.0", wall.text(R.id.volumeFeetResult))
    }

    @Test
    fun linkRowsStartTheirIntents() {
        val settings = openSettings(launch())
        val list = settings.get().findViewById<ListView>(android.R.id.list)
        // Finds the row by the preference's key in screen order and clicks that list position;
        // first throws if no preference has the key.
        fun click(key: String): Intent {
            val screen = settings.fragment().preferenceScreen
            val position = (0 until screen.preferenceCount).first { screen.getPreference(it).key == key }
            list.performItemClick(null, position, 0)
            return startedIntent()
        }

        val share = click("pref_share")
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The share row wraps a send intent carrying the app's link inside a chooser.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("https://www.appmaker.example/apps/${app.packageName}", sent.getStringExtra(Intent.EXTRA_TEXT))

        for ((key, address) in listOf(
            "pref_other_apps" to "https://www.appmaker.example/apps",
            "pref_submit_review" to "market://details?id=${app.packageName}",
            "metal_weight_app" to "market://details?id=com.norvelio.metal_weight_calculator",
            "pref_policy" to "https://www.appmaker.example/privacy_policy_concrete_calc.html",
        )) {
            val intent = click(key)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(address), intent.data)
        }
    }
}
