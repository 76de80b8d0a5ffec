/*
 * Stand-in for the RevenueCat billing SDK (com.revenuecat.purchases), which can't be had here: its
 * store billing client is not served. Only the members the app calls. Its store offers one current
 * offering with a lifetime package and answers unpaid: a purchase fails with a store error and the
 * "premium" entitlement stays inactive, unless a test calls approvePurchases().
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

class Price(val formatted: String)

class StoreProduct(val id: String, val price: Price)

class Package(val identifier: String, val product: StoreProduct)

class Offering(val lifetime: Package?)

class Offerings(val current: Offering?)

class EntitlementInfo(val isActive: Boolean)

class CustomerInfo(val entitlements: Map<String, EntitlementInfo>)

class StoreTransaction(val productId: String)

class PurchasesError(val message: String)

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /** The one package the store offers and the entitlement it grants, priced here only. */
    private val lifetime = Package("\$rc_lifetime", StoreProduct("premium_lifetime", Price("$4.99")))
    private val entitlement = "premium"

    private val activeEntitlements = mutableSetOf<String>()
    private var storeApproves = false

    /** Like the store's answers, every result arrives later on the main thread. */
    private val mainThread = Handler(Looper.getMainLooper())

    /** Gets the current customer info at once, then after every purchase or restore. */
    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null
        set(value) {
            field = value
            val info = customerInfo()
            mainThread.post { value?.onReceived(info) }
        }

    /** For tests only: the store lets the following purchases go through. */
    fun approvePurchases() {
        storeApproves = true
    }

    private fun customerInfo() = CustomerInfo(activeEntitlements.associateWith { EntitlementInfo(true) })

    internal fun offerings(onSuccess: (Offerings) -> Unit) {
        mainThread.post { onSuccess(Offerings(Offering(lifetime))) }
    }

    internal fun customerInfo(onSuccess: (CustomerInfo) -> Unit) {
        val info = customerInfo()
        mainThread.post { onSuccess(info) }
    }

    internal fun purchase(pkg: Package, onError: (PurchasesError, Boolean) -> Unit, onSuccess: (StoreTransaction, CustomerInfo) -> Unit) {
        if (!storeApproves) {
            // userCancelled is always false here; the SDK sets it when the user backs out of the
            // purchase.
            mainThread.post { onError(PurchasesError("The store could not complete the purchase"), false) }
            return
        }
        activeEntitlements += entitlement
        val info = customerInfo()
        mainThread.post {
            updatedCustomerInfoListener?.onReceived(info)
            onSuccess(StoreTransaction(pkg.product.id), info)
        }
    }

    internal fun restore(onSuccess: (CustomerInfo) -> Unit) {
        val info = customerInfo()
        mainThread.post {
            updatedCustomerInfoListener?.onReceived(info)
            onSuccess(info)
        }
    }

    companion object {
        lateinit var sharedInstance: Purchases
            private set

        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { sharedInstance = it }
    }
}

/**
 * These stub calls never call onError, unlike the SDK, which reports failures through it.
 */
fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) =
    offerings(onSuccess)

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) =
    customerInfo(onSuccess)

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction, CustomerInfo) -> Unit,
) = purchase(packageToPurchase, onError, onSuccess)

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) =
    restore(onSuccess)
