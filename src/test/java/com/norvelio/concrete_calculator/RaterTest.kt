/*
 * Checks the rating card on the main screen across repeated launches. It first appears on the
 * third launch and leads either to a rating question that opens the store listing or to a feedback
 * question that opens an email. Once answered it stops appearing, while Later brings it back after
 * five more launches. relaunch destroys the previous main activity before starting a new one, so
 * only what the app keeps between launches carries the count.
 */
package com.norvelio.concrete_calculator

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.norvelio.concrete_calculator.activities.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController

class RaterTest : AppTest() {

    /**
     * The running main activity's controller; it is null before the first relaunch, and then the
     * safe calls skip the teardown.
     */
    private var current: ActivityController<ActivityMain>? = null

    /** Closes the app and starts it again. */
    private fun relaunch(): ActivityMain {
        current?.pause()?.stop()?.destroy()
        return launch().also { current = it }.get()
    }

    private fun ActivityMain.card() = findViewById<FrameLayout>(R.id.rater_container)

    /**
     * The card counts as shown only when the container is visible and holds exactly one child
     * view.
     */
    private fun ActivityMain.cardShown() = card().visibility == View.VISIBLE && card().childCount == 1

    private fun ActivityMain.button(id: Int) = card().findViewById<MaterialButton>(id)

    private fun ActivityMain.tap(id: Int) = button(id).performClick()

    private fun ActivityMain.title() = card().findViewById<TextView>(R.id.tvTitle).text.toString()

    @Test
    fun cardComesOnTheThirdLaunchAndRatingEndsIt() {
        assertFalse(relaunch().cardShown())
        assertFalse(relaunch().cardShown())
        val main = relaunch()
        assertTrue(main.cardShown())

        // The first positive tap answers the opening question and swaps the title to the rating
        // question.
        main.tap(R.id.btnPositive)
        assertEquals("Would you rate the app?", main.title())
        main.tap(R.id.btnPositive)
        assertEquals(View.GONE, main.card().visibility)
        val store = startedIntent()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), store.data)

        assertFalse(relaunch().cardShown())
    }

    @Test
    fun laterBringsTheCardBackAfterFiveMoreLaunchesWithNo() {
        repeat(2) { relaunch() }
        val main = relaunch()
        main.tap(R.id.btnPositive)
        assertEquals("Later", main.button(R.id.btnNegative).text)
        main.tap(R.id.btnNegative)
        assertEquals(View.GONE, main.card().visibility)

        // After Later, launches four through eight show no card and the ninth shows it again, now
        // with No in place of Later.
        repeat(5) { assertFalse(relaunch().cardShown()) }
        val again = relaunch()
        assertTrue(again.cardShown())
        again.tap(R.id.btnPositive)
        assertEquals("No", again.button(R.id.btnNegative).text)
        again.tap(R.id.btnNegative)
        assertFalse(relaunch().cardShown())
    }

    @Test
    fun notEnjoyingOffersFeedback() {
        repeat(2) { relaunch() }
        val main = relaunch()
        main.tap(R.id.btnNegative)
        assertEquals("Would you tell us what to improve?", main.title())
        main.tap(R.id.btnPositive)
        val email = startedIntent()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(Uri.parse("mailto:support@appmaker.example"), email.data)
        assertEquals("Concrete Calculator", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertFalse(relaunch().cardShown())
    }
}
