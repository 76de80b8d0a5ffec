/*
 * Each test starts from a footing with 48 ft³ entered and with stored yard and 40 lb bag prices,
 * opens a price dialog through its button and takes the latest Robolectric dialog. Fields are set
 * directly and buttons pressed on the AlertDialog, then the stored preferences and the footing's
 * totals are compared. The info test opens the menu dialog and collects every text in its views.
 */
package com.norvelio.concrete_calculator

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import helpers.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The price dialogs on a footing of 1.902 yd³ (172, 115 and 86 bags), and the info dialog. */
class DialogsTest : AppTest() {

    private lateinit var footing: View

    @Before
    fun showAVolume() {
        // Stored before launch, so the footing's totals and the dialogs' prefilled fields start
        // from them.
        PrefStore(app).setYardPrice("100")
        PrefStore(app).setBagPrice40("5")
        footing = launch().get().choose(0).requireView()
        footing.enterFooting48CubicFeet()
    }

    private fun open(button: Int): AlertDialog {
        footing.findViewById<View>(button).performClick()
        // Runs pending main-looper work so the dialog is showing before it is fetched.
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.field(id: Int) = findViewById<EditText>(id)

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        // Lets the footing redraw its totals before they are read.
        idle()
    }

    @Test
    fun volumePriceDialogShowsAndSavesThePrices() {
        // Only the yard price was stored, so the foot and meter fields start empty.
        val dialog = open(R.id.priceButtonVolume)
        assertEquals(listOf("100", "", ""), listOf(R.id.yardPriceDialog_editText, R.id.footPriceDialog_editText,
            R.id.meterPriceDialog_editText).map { dialog.field(it).text.toString() })
        dialog.field(R.id.yardPriceDialog_editText).setText("120")
        dialog.field(R.id.footPriceDialog_editText).setText("4")
        dialog.field(R.id.meterPriceDialog_editText).setText("200")
        dialog.press(DialogInterface.BUTTON_POSITIVE)

        assertEquals("4", PrefStore(app).footPrice)
        assertEquals(listOf("228", "205", "291"), listOf(R.id.totalPriceYardResult, R.id.totalPriceFeetResult,
            R.id.totalPriceMeterResult).map { footing.text(it) }) // 1.902 x 120, 51.36 x 4, 1.454 x 200 = 290.9
    }

    @Test
    fun bagPriceDialogShowsAndSavesThePrices() {
        val dialog = open(R.id.priceButtonBags)
        assertEquals("5", dialog.field(R.id.bag_40_PriceDialog_editText).text.toString())
        dialog.field(R.id.bag_40_PriceDialog_editText).setText("6")
        dialog.field(R.id.bag_60_PriceDialog_editText).setText("7")
        // A fractional total keeps its decimal, while whole ones such as 1032 show none.
        dialog.field(R.id.bag_80_PriceDialog_editText).setText("8.25")
        dialog.press(DialogInterface.BUTTON_POSITIVE)

        assertEquals(listOf("1032", "805", "709.5"), listOf(R.id.bags40TotalPrice, R.id.bags60TotalPrice,
            R.id.bags80TotalPrice).map { footing.text(it) }) // 172 x 6, 115 x 7, 86 x 8.25
    }

    @Test
    fun cancelStoresNothing() {
        val dialog = open(R.id.priceButtonVolume)
        dialog.field(R.id.yardPriceDialog_editText).setText("999")
        // The typed 999 is dropped: the stored price and its total of 1.902 x 100 = 190 stay.
        dialog.press(DialogInterface.BUTTON_NEGATIVE)

        assertTrue(!dialog.isShowing)
        assertEquals("100", PrefStore(app).yardPrice)
        assertEquals("190", footing.text(R.id.totalPriceYardResult))
    }

    @Test
    fun infoMenuShowsTheWasteNote() {
        val main = launch().get()
        shadowOf(main).clickMenuItem(R.id.action_info)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Texts are gathered from the whole window tree, so the check does not depend on which
        // view holds the message.
        val texts = (dialog.window!!.decorView.allTexts())
        assertTrue(texts.any { it.startsWith("Default percentage waste factor is 7%") })
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
    }

    /**
     * Depth-first: a TextView gives its own text (EditText and Button included), a ViewGroup its
     * children's in order, other views nothing.
     */
    private fun View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
