/*
 * Loads and shows one interstitial ad at a time, rate-limited by a timestamp stored in default
 * SharedPreferences under "interstitialTimeStamp". loadAd fills interstitialAd. showAd displays
 * that ad only once more than interval ms have passed since the stored time; otherwise it runs the
 * alternative callback. A shown or dismissed ad clears the field, and dismissal loads the next
 * one, so loadAd must be called before the first showAd can display anything.
 */
package com.norvelio.concrete_calculator.ads

import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import utils.AppUtils

class AdInterstitial(
    private val context: AppCompatActivity,
    lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    private var interstitialAd: InterstitialAd? = null
    /**
     * Only ever increases, so over this object's life at most one reload follows a failure to
     * show.
     */
    private var retryCount = 0

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroyAd() {
        interstitialAd = null
    }

    private fun getLastShownTimestamp(): Long {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getLong("interstitialTimeStamp", 0)
    }

    private fun setLastShownTimestamp(timestamp: Long) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit().putLong("interstitialTimeStamp", timestamp).apply()
    }

    fun loadAd(activePremium: Boolean) {
        if (activePremium || !AppUtils.isOnline(context)) {
            // Premium or offline clears any loaded ad, so a later showAd has nothing to display.
            interstitialAd = null
            return
        }
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : InterstitialAdLoadCallback() {
             override fun onAdFailedToLoad(adError: LoadAdError) {
                 interstitialAd = null
             }

             override fun onAdLoaded(ad: InterstitialAd) {
                 interstitialAd = ad
             }
        })

    }

    fun showAd(activePremium: Boolean, interval: Long = 60000, alternativeCallback: (() -> Unit)? = null) {
        if (activePremium) {
            interstitialAd = null
            return
        }
        // A stored 0 means no stamp yet. The first stamp is set 30 s in the future, so with the
        // default 60000 ms interval, now minus stamp starts at -30000, and the first ad can show
        // only about 90 s later.
        if (getLastShownTimestamp() == 0L) {
            // First time to show interstitial ad add 30 seconds
            setLastShownTimestamp(System.currentTimeMillis() + 30000)
        }
        if (System.currentTimeMillis() - getLastShownTimestamp() > interval) {
            interstitialAd?.let { ad ->
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        interstitialAd = null
                        loadAd(activePremium)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        interstitialAd = null
                        if (retryCount < 1) {
                            retryCount++
                            loadAd(activePremium)
                        }
                    }
                    override fun onAdShowedFullScreenContent() {
                        interstitialAd = null
                    }
                })
                ad.show(context)
                // The stamp is written right after show is requested, which restarts the interval.
                setLastShownTimestamp(System.currentTimeMillis())
            }
        } else {
            // Runs only while the interval has not elapsed; past the interval with no loaded ad,
            // neither branch acts.
            alternativeCallback?.invoke()
        }
    }

    companion object
}
