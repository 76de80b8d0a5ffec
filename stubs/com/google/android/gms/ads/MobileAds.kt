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

object MobileAds {
    /** Nothing to start: the stand-in reaches no ad network. */
    fun initialize(context: Context) {}

    fun setAppVolume(volume: Float) {}

    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {}
}

/** A banner ad view. */
class AdView(context: Context) : TextView(context) {
    private var unitId = ""
    private var size: AdSize? = null
    private var listener: AdListener? = null

    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }

    fun setAdUnitId(adUnitId: String) {
        unitId = adUnitId
    }

    fun setAdSize(adSize: AdSize) {
        size = adSize
        minHeight = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    /** Destroys the view: no more callbacks. */
    fun destroy() {
        listener = null
    }

    /** Loads an ad for the request; one needs an ad unit and a size. */
    fun loadAd(request: AdRequest) {
        // Answers at once on the calling thread, unlike the SDK, which reports load results later.
        if (unitId.isEmpty() || size == null) listener?.onAdFailedToLoad(LoadAdError(1, "Invalid request: no ad unit or size"))
        else listener?.onAdLoaded()
    }
}
