/*
 * Stand-in for Google's User Messaging Platform (consent). No consent form is required here, so
 * ads may be requested once the update has succeeded.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    fun getConsentInformation(context: Context) = consentInformation

    /** Loads and shows the consent form when one is required; none is, so it reports no error. */
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

class ConsentInformation internal constructor() {
    private var updated = false

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        parameters: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        // Always succeeds at once and ignores the parameters; the SDK answers later and may fail.
        updated = true
        onSuccess.onConsentInfoUpdateSuccess()
    }

    /** Whether ads may be requested. */
    fun canRequestAds() = updated
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var tagForUnderAgeOfConsent = false

        fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean) =
            apply { this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent }

        fun build() = ConsentRequestParameters(tagForUnderAgeOfConsent)
    }
}

class FormError(val errorCode: Int, val message: String)
