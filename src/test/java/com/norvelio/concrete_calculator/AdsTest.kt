/*
 * Checks the ad rules on the main screen: the banner container holds an AdView when online and not
 * premium and is GONE otherwise, and interstitials, counted as shown dialogs, wait 90 s at first
 * and 60 s between later ones. Tests age the stored interstitial time instead of waiting, and
 * PremiumState switches both ads off.
 */
package com.norvelio.concrete_calculator

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import android.widget.FrameLayout
import app.consent.AdManager
import com.google.android.gms.ads.AdView
import com.norvelio.concrete_calculator.activities.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.norvelio.concrete_calculator.core.PremiumState

@Suppress("DEPRECATION")
class AdsTest : AppTest() {

    private fun ActivityMain.adContainer() = findViewById<FrameLayout>(R.id.adContainer)

    @Test
    fun bannerIsAddedOnceLoaded() {
        val container = launch().get().adContainer()
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun bannerContainerIsHiddenOfflineOrForPremium() {
        idle() // the app's own premium check comes first
        PremiumState.isActive = true
        assertEquals(View.GONE, launch().get().adContainer().visibility)
        PremiumState.isActive = false
        // Premium is off again, so only the missing network hides the container this time.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(View.GONE, launch().get().adContainer().visibility)
    }

    /** Moves the stored time of the last interstitial back, as if that much time had passed. */
    private fun pass(millis: Long) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // commit() writes at once, so the next choice reads the aged time: a stored T becomes T -
        // 89 000 after pass(89_000).
        prefs.edit().putLong("interstitialTimeStamp", prefs.getLong("interstitialTimeStamp", 0) - millis).commit()
    }

    private fun shownAds() = ShadowDialog.getShownDialogs().size

    @Test
    fun interstitialWaitsForItsInterval() {
        val main = launch().get()
        main.choose(1)
        assertEquals(0, shownAds()) // the first one waits 90 s
        pass(89_000)
        main.choose(2)
        assertEquals(0, shownAds())
        // 89 + 2 = 91 s, past 90 s, so the next choice shows the first interstitial.
        pass(2_000)
        main.choose(3)
        assertEquals(1, shownAds())
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        // The 60 s interval counts from that interstitial, not from the first stored time.
        pass(59_000)
        main.choose(4)
        assertEquals(1, shownAds()) // not again within 60 s
        // 59 + 2 = 61 s, past 60 s, so a second one shows.
        pass(2_000)
        main.choose(5)
        assertEquals(2, shownAds())
    }

    @Test
    fun returningFromSettingsMayShowAnInterstitial() {
        val main = launch().get()
        main.choose(1)
        pass(91_000)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // Canceling the settings result is enough: the return path checks the interval too, 91 s
        // here.
        shadowOf(main).receiveResult(startedIntent(), Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(1, shownAds())
    }

    @Test
    fun interstitialNeverShowsForPremium() {
        val main = launch().get()
        PremiumState.isActive = true
        main.choose(1)
        pass(600_000)
        main.choose(2)
        assertEquals(0, shownAds())
    }

    @Test
    fun aQueuedCallbackRunsOnce() {
        val main = launch().get()
        var runs = 0
        val callback = { runs++; Unit }
        // The first callback runs once and is not run again by the second request.
        AdManager.gatherConsent(main, callback)
        AdManager.gatherConsent(main) {}
        assertEquals(1, runs)
    }
}
