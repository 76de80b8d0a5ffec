package com.norvelio.concrete_calculator

import android.view.View
import app.bratato.ColumnSquareFragment
import app.bratato.FootingFragment
import app.bratato.SlabCircleFragment
import app.bratato.SlabCircleHalfFragment
import app.bratato.SlabRectangleFragment
import app.bratato.WallFragment
import fragments.ColumnRectangleFragment
import helpers.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Each calculator from the drawer, default units and 7 % waste. Figures by hand: e.g. footing
 * 1 ft x 4 ft x 12 ft = 48 ft³, x 1.07 = 51.36 ft³ = 1.902 yd³ = 1.45 m³; 1.902 yd³ fills 1.902 x 90 =
 * 171.2 -> 172 bags of 40 lb, x 60 = 114.1 -> 115 of 60 lb, x 45 = 85.6 -> 86 of 80 lb; at 100 it costs
 * 190. Bags and prices come from the exact volume, not the one shown.
 */
class CalculatorsTest : AppTest() {

    @Before
    fun storeYardPrice() = PrefStore(app).setYardPrice("100")

    /**
     * Fails early if the drawer position opens another fragment type than expected.
     */
    private fun calculate(position: Int, type: Class<*>, vararg inputs: Pair<Int, String>): View {
        val fragment = launch().get().choose(position)
        // Position and class must match the drawer's title order.
        assertTrue(type.isInstance(fragment))
        val view = fragment.requireView()
        // Results follow each typed value; no button press is needed.
        inputs.forEach { (id, value) -> view.type(id, value) }
        return view
    }

    private fun View.assertResults(yards: String, feet: String, meters: String, bags: List<String>, yardTotal: String) {
        // Volumes show one decimal, bag counts round up, and the yard total is whole.
        assertEquals(listOf(yards, feet, meters), listOf(text(R.id.volumeYardResult), text(R.id.volumeFeetResult), text(R.id.volumeMeterResult)))
        assertEquals(bags, listOf(text(R.id.bags40Quantity), text(R.id.bags60Quantity), text(R.id.bags80Quantity)))
        assertEquals(yardTotal, text(R.id.totalPriceYardResult))
    }

    /**
     * The class comment's worked footing, in the default feet for all three fields.
     */
    @Test
    fun footing() = calculate(0, FootingFragment::class.java,
        R.id.WidthEditText to "1", R.id.lengthEditText to "4", R.id.heightEditText to "12")
        .assertResults("1.9", "51.4", "1.5", listOf("172", "115", "86"), "190")

    /** 3 ft x 12 ft x 6 in = 18 ft³, two of them 36 ft³, x 1.07 = 38.52 ft³ = 1.427 yd³ = 1.09 m³. */
    @Test
    fun slabRectangle() = calculate(1, SlabRectangleFragment::class.java,
        R.id.WidthEditText to "3", R.id.LengthEditText to "12", R.id.ThicknessEditText to "6", R.id.QuantityEditText to "2")
        .assertResults("1.4", "38.5", "1.1", listOf("129", "86", "65"), "143")

    /** r 36 in = 3 ft, 8 in thick: π x 9 x 2/3 = 18.85 ft³, x 1.07 = 20.17 ft³ = 0.747 yd³ = 0.57 m³. */
    @Test
    fun slabCircle() = calculate(2, SlabCircleFragment::class.java,
        R.id.radiusEditText to "36", R.id.ThicknessEditText to "8")
        .assertResults("0.7", "20.2", "0.6", listOf("68", "45", "34"), "75")

    /** r 48 in = 4 ft, 8 in thick: π x 16 x 2/3 / 2 = 16.76 ft³, x 1.07 = 17.93 ft³ = 0.664 yd³ = 0.51 m³. */
    @Test
    fun slabHalfCircle() = calculate(3, SlabCircleHalfFragment::class.java,
        R.id.radiusEditText to "48", R.id.ThicknessEditText to "8")
        .assertResults("0.7", "17.9", "0.5", listOf("60", "40", "30"), "66")

    /** 4 ft high, 5 ft long, 10 in thick = 16.67 ft³, x 1.07 = 17.83 ft³ = 0.660 yd³ = 0.50 m³. */
    @Test
    fun wall() = calculate(4, WallFragment::class.java,
        R.id.heightEditText to "4", R.id.lengthEditText to "5", R.id.thicknessEditText to "10")
        .assertResults("0.7", "17.8", "0.5", listOf("60", "40", "30"), "66")

    /** 1 ft x 3 ft x 6 ft = 18 ft³, x 1.07 = 19.26 ft³ = 0.713 yd³ = 0.55 m³. */
    @Test
    fun columnRectangle() = calculate(5, ColumnRectangleFragment::class.java,
        R.id.WidthEditText to "1", R.id.lengthEditText to "3", R.id.heightEditText to "6", R.id.QuantityEditText to "1")
        .assertResults("0.7", "19.3", "0.5", listOf("65", "43", "33"), "71")

    /** 1 ft x 6 ft x 8 ft = 48 ft³, as the footing above. */
    @Test
    fun columnSquare() = calculate(6, ColumnSquareFragment::class.java,
        R.id.WidthEditText to "1", R.id.lengthEditText to "6", R.id.heightEditText to "8")
        .assertResults("1.9", "51.4", "1.5", listOf("172", "115", "86"), "190")
}
