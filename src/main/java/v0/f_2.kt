@file:JvmName("f_2")

package v0

import android.view.View

/**
 * Stores value under tag key a_2.a; null replaces any earlier tag there.
 */
fun View.a(value: e_2?) {
    setTag(a_2.a, value)
}
