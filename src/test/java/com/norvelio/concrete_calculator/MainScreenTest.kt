/*
 * Checks that a fresh launch shows the footing calculator titled Footing, and that once the wall
 * calculator is picked and the first activity is paused and stopped, a second launch opens
 * straight on the wall calculator with its title.
 */
package com.norvelio.concrete_calculator

import android.widget.TextView
import app.bratato.FootingFragment
import app.bratato.WallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainScreenTest : AppTest() {

    @Test
    fun freshStartShowsFootingAndANewStartReopensTheLastCalculator() {
        val first = launch()
        val main = first.get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is FootingFragment)
        assertEquals("Footing", main.findViewById<TextView>(R.id.title_text).text)

        assertTrue(main.choose(4) is WallFragment)
        first.pause().stop()

        val second = launch().get()
        assertTrue(second.supportFragmentManager.findFragmentById(R.id.content_frame) is WallFragment)
        assertEquals("Wall", second.findViewById<TextView>(R.id.title_text).text)
    }
}
