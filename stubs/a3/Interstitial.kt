/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (a_2) and its load callback (b_2), under
 * the short names the app's callers use. An ad loads at once and shows as a plain dialog.
 */
package a3

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import p2.f_2
import p2.j_2
import p2.k_2

class a_2 private constructor(val adUnitId: String) {
    private var callback: j_2? = null

    fun c(callback: j_2) {
        this.callback = callback
    }

    /** Shows the ad; closing it reports the dismissal. */
    fun e(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("Ad")
            .setOnDismissListener { callback?.b() }
            .show()
        callback?.e()
    }

    companion object {
        fun b(context: Context, adUnitId: String, request: f_2, callback: b_2) {
            callback.b(a_2(adUnitId))
        }
    }
}

abstract class b_2 {
    /** The ad failed to load. */
    open fun a(adError: k_2) {}

    /** The ad was loaded. */
    open fun b(ad: a_2) {}
}
