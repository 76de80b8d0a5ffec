/*
 * Drives the premium screen, opened from the main screen's Remove ads item, through its price,
 * offline and refused purchases, a completed purchase, restore and close. openPremium also keeps
 * the main controller in main, so later checks can see whether that activity was recreated.
 * Purchases posts its answers to the main looper, so each click is followed by idle before the
 * screen is read.
 */
package com.norvelio.concrete_calculator

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import com.norvelio.concrete_calculator.activities.ActivityMain
import com.norvelio.concrete_calculator.activities.ActivityPremium
import com.revenuecat.purchases.Purchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class PremiumTest : AppTest() {

    private lateinit var main: ActivityController<ActivityMain>

    /** The premium screen as the main screen's Remove ads item opens it. */
    private fun openPremium(): ActivityController<ActivityPremium> {
        main = launch()
        shadowOf(main.get()).clickMenuItem(R.id.action_remove_ads)
        val intent = startedIntent()
        assertEquals(ActivityPremium::class.java.name, intent.component!!.className)
        return start(ActivityPremium::class.java, intent)
    }

    private fun ActivityController<ActivityPremium>.click(id: Int): Button {
        val button = get().findViewById<Button>(id)
        button.performClick()
        idle()
        return button
    }

    /**
     * Purchase failures in these tests are read from the message of the most recent alert dialog.
     */
    private fun latestMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun ActivityController<ActivityPremium>.progressBar() = get().findViewById<View>(R.id.progressBar)

    @Test
    fun purchaseButtonShowsTheLifetimePrice() {
        assertEquals("$4.99", openPremium().get().findViewById<Button>(R.id.buttonPurchase).text)
    }

    @Test
    fun offlinePurchaseShowsNoConnection() {
        val premium = openPremium()
        // Clearing the active network makes the device look offline to ConnectivityManager.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        premium.click(R.id.buttonPurchase)
        assertEquals("No internet connection", latestMessage())
    }

    @Test
    fun refusedPurchaseShowsTheStoreErrorAndHidesProgress() {
        val premium = openPremium()
        // Until approvePurchases is called, Purchases answers every purchase by posting this error
        // message.
        premium.click(R.id.buttonPurchase)
        assertEquals("The store could not complete the purchase", latestMessage())
        assertEquals(View.GONE, premium.progressBar().visibility)
    }

    @Test
    fun completedPurchaseRecreatesTheScreensWithoutAdsAndRestoreConfirms() {
        val premium = openPremium()
        val before = main.get()
        assertEquals(View.VISIBLE, before.findViewById<View>(R.id.adContainer).visibility)

        // From here, purchase adds the premium entitlement and tells the updated-info listener
        // before the success callback runs.
        Purchases.sharedInstance.approvePurchases()
        premium.click(R.id.buttonPurchase)
        // A different instance means the main activity was recreated after the purchase.
        assertNotSame(before, main.get())
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.adContainer).visibility)
        assertEquals("Premium is active", premium.get().findViewById<Button>(R.id.buttonPurchase).text)

        // With premium already active, a second purchase click only shows a toast.
        premium.click(R.id.buttonPurchase)
        assertEquals("Premium is already active", ShadowToast.getTextOfLatestToast())

        premium.click(R.id.buttonRestore)
        assertEquals(View.VISIBLE, premium.progressBar().visibility)
        // Right after the restore click only the progress bar shows; the confirmation toast
        // appears only after idle(1000).
        idle(1000)
        assertEquals("Your purchase has been restored", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closeFinishes() {
        val premium = openPremium()
        premium.click(R.id.buttonClose)
        assertTrue(premium.get().isFinishing)
        assertFalse(main.get().isFinishing)
    }
}
