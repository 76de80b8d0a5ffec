package com.norvelio.concrete_calculator

import android.view.View
import android.widget.Spinner
import helpers.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The rules every calculator rests on, shown on the footing and circle screens. */
class CalculatorRulesTest : AppTest() {

    private fun footing(): View = launch().get().choose(0).requireView()

    private fun View.results() = listOf(R.id.volumeYardResult, R.id.volumeFeetResult, R.id.volumeMeterResult,
        R.id.totalPriceYardResult, R.id.bags40Quantity, R.id.bags40TotalPrice).map { text(it) }

    private fun View.unit(id: Int) = findViewById<Spinner>(id)

    @Test
    fun aMissingOrUnfinishedFieldShowsDashes() {
        PrefStore(app).setYardPrice("100")
        PrefStore(app).setBagPrice40("5")
        val view = footing()
        view.type(R.id.WidthEditText, "1")
        view.type(R.id.lengthEditText, "4")
        assertEquals(List(6) { "-" }, view.results())
        view.type(R.id.heightEditText, ".")
        assertEquals(List(6) { "-" }, view.results())
        view.type(R.id.heightEditText, "12")
        assertEquals(listOf("1.9", "51.4", "1.5", "190", "171", "855"), view.results())
    }

    /** 50 cm x 2 m x 12 in = 0.5 x 2 x 0.3048 = 0.3048 m³, x 1.07 = 0.326 m³ = 11.52 ft³ = 0.43 yd³. */
    @Test
    fun eachDimensionIsConvertedFromItsOwnUnit() {
        val view = footing()
        view.unit(R.id.WidthUnitChooserSpinner).setSelection(2)
        view.unit(R.id.lengthUnitChooserSpinner).setSelection(3)
        view.unit(R.id.heightUnitChooserSpinner).setSelection(1)
        view.type(R.id.WidthEditText, "50")
        view.type(R.id.lengthEditText, "2")
        view.type(R.id.heightEditText, "12")
        assertEquals(listOf("0.4", "11.5", "0.3"), view.results().take(3))
    }

    /** Footing keeps fractional bag totals, the circle screen cuts them to whole numbers. */
    @Test
    fun bagTotalsAreWholeOrFractionalByScreen() {
        PrefStore(app).setBagPrice40("2.5")
        PrefStore(app).setBagPrice60("2.5")
        val main = launch().get()
        val footing = main.choose(0).requireView()
        footing.enterFooting48CubicFeet()
        assertEquals("427.5", footing.text(R.id.bags40TotalPrice)) // 171 x 2.5
        assertEquals("285", footing.text(R.id.bags60TotalPrice)) // 114 x 2.5 = 285.0

        val circle = main.choose(2).requireView()
        circle.type(R.id.radiusEditText, "36")
        circle.type(R.id.ThicknessEditText, "8")
        assertEquals("157", circle.text(R.id.bags40TotalPrice)) // 63 x 2.5 = 157.5
    }

    @Test
    fun unitsComeBackWhenAScreenIsOpenedAgain() {
        val main = launch().get()
        main.choose(0).requireView().unit(R.id.WidthUnitChooserSpinner).setSelection(3)
        main.choose(4)
        assertEquals("meters", main.choose(0).requireView().unit(R.id.WidthUnitChooserSpinner).selectedItem)
    }

    /** The volumes are written with a decimal comma here, and the prices still read them. */
    @Test
    @Config(qualifiers = "de-rDE")
    fun aDecimalCommaReadsLikeAPoint() {
        PrefStore(app).setYardPrice("100")
        val view = footing()
        view.enterFooting48CubicFeet()
        assertEquals(listOf("1,9", "51,4", "1,5", "190"), view.results().take(4))
    }
}
