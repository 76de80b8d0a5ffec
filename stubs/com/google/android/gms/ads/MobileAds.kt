/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which can't be had here.
 * Only the members the app calls. A banner "loads" at once as a plain labelled view; no ad network
 * is reached.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import p2.c_2
import p2.f_2
import p2.g_2
import p2.k_2
import p2.r_2

object MobileAds {
    /** Nothing to start: the stand-in reaches no ad network. */
    fun initialize(context: Context) {}

    fun setAppVolume(volume: Float) {}

    fun c(requestConfiguration: r_2) {}
}

/** A banner ad view. */
class AdView(context: Context) : TextView(context) {
    private var unitId = ""
    private var size: g_2? = null
    private var listener: c_2? = null

    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }

    fun setAdUnitId(adUnitId: String) {
        unitId = adUnitId
    }

    fun setAdSize(adSize: g_2) {
        size = adSize
        minHeight = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun setAdListener(adListener: c_2) {
        listener = adListener
    }

    /** Destroys the view: no more callbacks. */
    fun a() {
        listener = null
    }

    /** Loads an ad for the request; one needs an ad unit and a size. */
    fun b(request: f_2) {
        if (unitId.isEmpty() || size == null) listener?.e(k_2(1, "Invalid request: no ad unit or size"))
        else listener?.i()
    }
}
