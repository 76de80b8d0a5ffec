package app.consent

import android.app.Activity
import com.norvelio.concrete_calculator.core.App
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import e5.c_2
import e5.d_2
import e5.e_2
import e5.f_2
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {

    private lateinit var consentInformation: c_2

    private val callbacks = mutableListOf<() -> Unit>()

    private val adsInitialized = AtomicBoolean(false)

    private val requestConfiguration: d_2 = d_2.a_2()
            .b(false)
            .a()

    private fun runCallbacks() {
        callbacks.forEach {
            // A failing callback is logged and skipped so the remaining ones still run.
            try {
                it.invoke()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("executing callback: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // Clearing the queue means each queued callback runs at most once.
        callbacks.clear()
    }

    /**
     * Each call queues its callback, and the callback runs once ads initialize, either from this
     * call or later.
     */
    fun gatherConsent(activity: Activity, callback: () -> Unit) {
        // Queues a callback only once, even if this is called repeatedly before ads start.
        if (!callbacks.contains(callback)) callbacks.add(callback)
        // Consent info is created and its update requested only on the first call; later calls
        // reuse it.
        if (!AdManager::consentInformation.isInitialized) {
            consentInformation = f_2.a(activity)
            consentInformation.a(activity, requestConfiguration, { loadConsentForm(activity) }, ::onConsentUpdateFailed)
        }
        // This check can start ads right away, without waiting for the update started above.
        if (consentInformation.b()) initializeAds()
    }

    private fun loadConsentForm(activity: Activity) {
        f_2.b(activity, ::onConsentFormDismissed)
    }

    private fun initializeAds() {
        // Ads are set up only once; later calls just run the pending callbacks
        if (adsInitialized.getAndSet(true)) {
            runCallbacks()
            return
        }
        MobileAds.initialize(App.instance)
        MobileAds.setAppVolume(0.25f)
        runCallbacks()
    }

    private fun onConsentFormDismissed(error: e_2?) {
        // A null error is still logged, reading "null: null".
        FirebaseCrashlytics.getInstance().log(String.format("%s: %s", error?.a(), error?.b()))
        // Pending callbacks are not run from here if ads were already initialized.
        if (consentInformation.b() && !adsInitialized.get()) initializeAds()
    }

    private fun onConsentUpdateFailed(error: e_2) {
        FirebaseCrashlytics.getInstance().recordException(Exception("OnConsentInfoUpdateFailureListener: " + String.format("%s: %s", error.a(), error.b())))
    }
}
