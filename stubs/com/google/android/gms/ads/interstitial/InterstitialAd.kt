/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad and its load callback. An ad loads at
 * once and shows as a plain dialog.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(val adUnitId: String) {
    private var callback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback) {
        this.callback = callback
    }

    /** Shows the ad; closing it reports the dismissal. */
    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("Ad")
            .setOnDismissListener { callback?.onAdDismissedFullScreenContent() }
            .show()
        callback?.onAdShowedFullScreenContent()
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Succeeds at once, unlike the SDK, which answers later and may fail.
            callback.onAdLoaded(InterstitialAd(adUnitId))
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdLoaded(ad: InterstitialAd) {}
}
