/*
 * Stand-in for the Google Mobile Ads SDK's common types, under the short names the app's callers
 * use: a_2 an ad error, c_2 the banner listener, f_2 an ad request, g_2 an ad size, j_2 the
 * full-screen callback, k_2 a load error, r_2 a request configuration. Only the members called.
 */
package p2

import android.content.Context

open class a_2(val code: Int, val message: String)

class k_2(code: Int, message: String) : a_2(code, message)

abstract class c_2 {
    /** The ad failed to load. */
    open fun e(adError: k_2) {}

    /** An ad was loaded. */
    open fun i() {}
}

abstract class j_2 {
    /** The ad was dismissed. */
    open fun b() {}

    /** The ad failed to show. */
    open fun c(adError: a_2) {}

    /** The ad was shown. */
    open fun e() {}
}

class f_2 private constructor() {
    class a_2 {
        fun c() = f_2()
    }
}

class g_2(val width: Int, val height: Int) {
    companion object {
        /** An anchored adaptive banner size for this width in dp. */
        fun a(context: Context, widthDp: Int) = g_2(widthDp, if (widthDp >= 728) 90 else 50)
    }
}

class r_2 private constructor(val testDeviceIds: List<String>) {
    class a_2 {
        private var testDeviceIds: List<String> = emptyList()

        fun b(testDeviceIds: List<String>) = apply { this.testDeviceIds = testDeviceIds }

        fun a() = r_2(testDeviceIds)
    }
}
