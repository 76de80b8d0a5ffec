/*
 * Loads an AdMob adaptive anchored banner into a FrameLayout and keeps that container hidden
 * unless an ad actually loads. The ad size comes from the container's width in dp, and the request
 * is built once, lazily. When a load succeeds, the AdView is placed in the container with a
 * transition and an animation. When a LifecycleOwner is given, the AdView is destroyed on its
 * ON_DESTROY; without one, nothing here destroys it.
 */
package com.norvelio.concrete_calculator.ads

import android.content.Context
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.norvelio.concrete_calculator.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.RequestConfiguration
import utils.AppUtils
import ui.ViewUtils

/**
 * Class calculates Banner Height which fit the width of screen.
 * Banner is hidden till it has not been loaded.
 */
class AdBanner (
    val context: Context,
    private val adUnitId: String,
    lifecycleOwner: LifecycleOwner? = null,
    val animationRes: Int = R.anim.animation_banner_ad
) : LifecycleObserver {

    private val adView: AdView = AdView(context)
    /**
     * Built on the first loadAd that passes the premium and online check. Building it also sets
     * the global MobileAds request configuration with the listed test device IDs, so that
     * configuration is in place before the first request is sent.
     */
    private val adRequest: AdRequest by lazy {
            val testDeviceIds: MutableList<String> = ArrayList()
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB")
            testDeviceIds.add("B581558E203AAAFBF08E3782FEE1CF02")
            testDeviceIds.add("A059D1832F19715FCC74A1AFCC85BBBE")
            val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)

            // Create an ad request.
            AdRequest.Builder()
            .build()
    }

    init {
        adView.setAdUnitId(adUnitId)
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroyAd() {
        adView.destroy()
    }

    /**
     * Determine the screen width to use for the ad width.
     * This method requires the width of the FrameLayout and divides it by screen density.
     */
    private fun computeAdSize(adContainer: FrameLayout): AdSize {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        // A container not yet laid out has width 0, so the full screen width is used instead; for
        // example, 1080 px at density 2.625 gives 411 dp after truncation.
        var adWidthPixels = adContainer.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    fun loadAd(
        container: FrameLayout,
        activePremium: Boolean,
    ) {
        // Premium users and offline devices get a hidden container, and no request is made.
        if (activePremium || !AppUtils.isOnline(context)) {
            ViewUtils.hide(container)
            return
        }
        adView.setAdSize(computeAdSize(container))
        adView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                ViewUtils.hide(container)
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Any earlier child is removed first, so the container holds only this AdView.
                container.removeAllViews()
                container.addView(adView)
                ViewUtils.show(container)
                val parent = container.parent
                if (parent != null){
                    // The delayed transition on the parent animates the layout change caused by
                    // the container becoming visible.
                    TransitionManager.beginDelayedTransition(parent as ViewGroup)
                }
                val adAnimation: Animation = AnimationUtils.loadAnimation(context, animationRes)
                container.startAnimation(adAnimation)

            }
        })
        adView.loadAd(adRequest)
    }

    companion object
}
