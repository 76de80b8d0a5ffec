/*
 * Stand-in for Google's User Messaging Platform (consent), under the short names the app's callers
 * use: f_2 the entry point, c_2 the consent information, d_2 the request parameters, e_2 a form
 * error. No consent form is required here, so ads may be requested once the update has succeeded.
 */
package e5

import android.app.Activity

object f_2 {
    private val consentInformation = c_2()

    fun a(activity: Activity) = consentInformation

    /** Loads and shows the consent form when one is required; none is, so it reports no error. */
    fun b(activity: Activity, onDismissed: (e_2?) -> Unit) {
        onDismissed(null)
    }
}

class c_2 internal constructor() {
    private var updated = false

    /** Requests a consent information update. */
    fun a(activity: Activity, parameters: d_2, onSuccess: () -> Unit, onFailure: (e_2) -> Unit) {
        updated = true
        onSuccess()
    }

    /** Whether ads may be requested. */
    fun b() = updated
}

class d_2 private constructor(val underAge: Boolean) {
    class a_2 {
        private var underAge = false

        fun b(underAge: Boolean) = apply { this.underAge = underAge }

        fun a() = d_2(underAge)
    }
}

class e_2(private val code: Int, private val message: String) {
    fun a() = code

    fun b() = message
}
