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

    /**
     * Volumes in yd³, ft³ and m³, then the yard price total, and the 40 lb bag count and cost.
     */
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
        // Until all three dimensions are numbers, every result is a dash.
        assertEquals(List(6) { "-" }, view.results())
        // A lone point is no number, so the results stay dashes.
        view.type(R.id.heightEditText, ".")
        assertEquals(List(6) { "-" }, view.results())
        view.type(R.id.heightEditText, "12")
        // 48 ft³ with 7 % waste: 172 bags of 40 lb at 5 cost 860.
        assertEquals(listOf("1.9", "51.4", "1.5", "190", "172", "860"), view.results())
    }

    /**
     * With no waste: 1 ft³ = 0.037 yd³ shows "0.0" yet needs 3.3 -> 4 bags of 40 lb and costs 3.7 at
     * 100; 27 ft³ is exactly 1 yd³, so 90, 60 and 45 bags.
     */
    @Test
    @Suppress("DEPRECATION")
    fun bagsAndPricesFollowTheExactVolume() {
        // Waste stored as the string "0", so the volumes are the raw ones.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("waste_value", "0").commit()
        PrefStore(app).setYardPrice("100")
        PrefStore(app).setBagPrice40("5")
        val view = footing()
        listOf(R.id.WidthEditText, R.id.lengthEditText, R.id.heightEditText).forEach { view.type(it, "1") }
        assertEquals(listOf("0.0", "1.0", "0.0", "4", "4", "20"), view.results())
        listOf(R.id.WidthEditText, R.id.lengthEditText, R.id.heightEditText).forEach { view.type(it, "3") }
        assertEquals(listOf("90", "60", "45"), listOf(R.id.bags40Quantity, R.id.bags60Quantity, R.id.bags80Quantity).map { view.text(it) })
    }

    /** 50 cm x 2 m x 12 in = 0.5 x 2 x 0.3048 = 0.3048 m³, x 1.07 = 0.326 m³ = 11.52 ft³ = 0.43 yd³. */
    @Test
    fun eachDimensionIsConvertedFromItsOwnUnit() {
        val view = footing()
        // Spinner positions as used here: 1 inches, 2 centimeters, 3 meters.
        view.unit(R.id.WidthUnitChooserSpinner).setSelection(2)
        view.unit(R.id.lengthUnitChooserSpinner).setSelection(3)
        view.unit(R.id.heightUnitChooserSpinner).setSelection(1)
        view.type(R.id.WidthEditText, "50")
        view.type(R.id.lengthEditText, "2")
        view.type(R.id.heightEditText, "12")
        // Each shown with one decimal: 0.43, 11.52 and 0.326.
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
        // A whole total is shown without ".0".
        assertEquals("430", footing.text(R.id.bags40TotalPrice)) // 172 x 2.5 = 430.0
        assertEquals("287.5", footing.text(R.id.bags60TotalPrice)) // 115 x 2.5

        val circle = main.choose(2).requireView()
        circle.type(R.id.radiusEditText, "36")
        circle.type(R.id.ThicknessEditText, "8")
        assertEquals("112", circle.text(R.id.bags60TotalPrice)) // 45 x 2.5 = 112.5
    }

    @Test
    fun unitsComeBackWhenAScreenIsOpenedAgain() {
        val main = launch().get()
        main.choose(0).requireView().unit(R.id.WidthUnitChooserSpinner).setSelection(3)
        // Opening another calculator replaces the footing, so its spinners are built anew on
        // return.
        main.choose(4)
        // Position 3 reads back as meters, so the choice was kept and restored.
        assertEquals("meters", main.choose(0).requireView().unit(R.id.WidthUnitChooserSpinner).selectedItem)
    }

    /** The volumes are written with a decimal comma here, and the prices still come out right. */
    @Test
    @Config(qualifiers = "de-rDE")
    fun aDecimalCommaReadsLikeAPoint() {
        PrefStore(app).setYardPrice("100")
        val view = footing()
        view.enterFooting48CubicFeet()
        assertEquals(listOf("1,9", "51,4", "1,5", "190"), view.results().take(4))
    }
}
