/*
 * Gathers user consent through the User Messaging Platform and then starts the Mobile Ads SDK,
 * holding callbacks until ads may be requested. On its first call, gatherConsent requests a
 * consent update; when that succeeds, the form is loaded and shown if required, and dismissing it
 * starts ads once consent allows. Ads start at most once, guarded by an atomic flag, and each
 * start runs and then clears the queued callbacks.
 */
package app.consent

import android.app.Activity
import com.norvelio.concrete_calculator.core.App
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {

    /**
     * Set on the first gatherConsent call, and its isInitialized check decides whether a consent
     * update request is sent.
     */
    private lateinit var consentInformation: ConsentInformation

    /**
     * Callbacks wait here until initializeAds runs, and one that is equal to a queued callback is
     * skipped, so the same lambda instance passed twice runs once.
     */
    private val callbacks = mutableListOf<() -> Unit>()

    private val adsInitialized = AtomicBoolean(false)

    private val requestConfiguration: ConsentRequestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

    private fun runCallbacks() {
        // A callback that throws is logged to Crashlytics and does not stop the callbacks after
        // it.
        callbacks.forEach {
            try {
                it.invoke()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("executing callback: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // Clearing after the run means each queued callback runs once, and later gatherConsent
        // calls queue fresh ones.
        callbacks.clear()
    }

    fun gatherConsent(activity: Activity, callback: () -> Unit) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
        if (!AdManager::consentInformation.isInitialized) {
            consentInformation = UserMessagingPlatform.getConsentInformation(activity)
            consentInformation.requestConsentInfoUpdate(activity, requestConfiguration, { loadConsentForm(activity) }, ::onConsentUpdateFailed)
        }
        // On a first call this reads the consent state held before the update callback has run, so
        // a user who already allows ads gets them without waiting.
        if (consentInformation.canRequestAds()) initializeAds()
    }

    private fun loadConsentForm(activity: Activity) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ::onConsentFormDismissed)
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

    private fun onConsentFormDismissed(error: FormError?) {
        FirebaseCrashlytics.getInstance().log(String.format("%s: %s", error?.errorCode, error?.message))
        // Any error is only logged, and ads start only if consent now allows them and they have
        // not already started.
        if (consentInformation.canRequestAds() && !adsInitialized.get()) initializeAds()
    }

    private fun onConsentUpdateFailed(error: FormError) {
        // The failure is only recorded, so ads stay off and callbacks stay queued unless a later
        // gatherConsent finds canRequestAds true.
        FirebaseCrashlytics.getInstance().recordException(Exception("OnConsentInfoUpdateFailureListener: " + String.format("%s: %s", error.errorCode, error.message)))
    }
}
