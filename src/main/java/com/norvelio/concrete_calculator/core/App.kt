package com.norvelio.concrete_calculator.core

import android.app.Application
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.UpdatedCustomerInfoListener

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, before the SDK is configured, so anything run from here on can read
        // App.instance.
        instance = this
        Purchases.configure(PurchasesConfiguration.Builder(this, "goog_0000000000000000000000000000").build())
        // Keeps the shared premium state equal to the "premium" entitlement; the SDK calls this
        // once set, and after a purchase or restore before reporting back to its caller.
        Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener { customerInfo ->
            PremiumState.isActive = customerInfo.entitlements["premium"]?.isActive == true
        }
    }

    companion object {
        /**
         * Only App.onCreate sets it; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }
}
