/*
 * Runs the premium purchase screen on top of the RevenueCat Purchases SDK. On creation it asks for
 * customer info. If the "premium" entitlement is active, the purchase button shows the active
 * label; otherwise the current offering's lifetime package is fetched and stored, and its
 * formatted price goes on the button. A successful purchase or restore posts a PremiumStatusEvent
 * on the default EventBus, which recreates every registered BaseActivity, this one included. A
 * purchase can start only after the lifetime package has arrived from that first status check.
 */
package com.norvelio.concrete_calculator.activities

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.norvelio.concrete_calculator.R
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchasePackageWith
import com.revenuecat.purchases.restorePurchasesWith
import org.greenrobot.eventbus.EventBus
import com.norvelio.concrete_calculator.core.PremiumState
import ui.ViewUtils
import databinding.ActivityPremiumBinding
import utils.AppUtils

class ActivityPremium : BaseActivity() {

    private lateinit var binding: ActivityPremiumBinding
    /**
     * Null until fetchLifetimeOffering succeeds, and stays null if there is no current offering or
     * it has no lifetime package; in that case the purchase button starts nothing.
     */
    private var lifetimePackage: Package?=null

    /**
     * A signal with no data, posted after a purchase or restore succeeds; BaseActivity subscribes
     * to this type. Because it is inner, it can only be created from an ActivityPremium instance.
     */
    inner class PremiumStatusEvent

    private fun showMessageDialog(context: Context?, message: String?) {
        // Dialogs are shown only while the activity is resumed, so an SDK callback that arrives
        // after the screen left the foreground shows nothing.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            context?.let {
                AlertDialog.Builder(it).apply {
                    setMessage(message)
                    show()
                }
            }
        }
    }

    private fun fetchLifetimeOffering() {
        Purchases.sharedInstance.getOfferingsWith { offerings ->
            offerings.current?.lifetime?.let { lifetimePkg ->
                lifetimePackage = lifetimePkg
                binding.buttonPurchase.text = lifetimePkg.product.price.formatted
            }
        }
    }

    private fun checkPremiumStatus() {
        // The entitlement is looked up by the "premium" key; a missing entitlement counts the same
        // as an inactive one, and only then are offerings fetched.
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { error ->
                showMessageDialog(this@ActivityPremium, error.message)
            },
            onSuccess = { customerInfo ->
                // Check if user has the 'premium' entitlement
                val premiumEntitlement = customerInfo.entitlements["premium"]
                if (premiumEntitlement?.isActive == true) {
                    // User already has premium
                    binding.buttonPurchase.text = getString(R.string.premium_status_active)
                } else {
                    // Only fetch offerings if user does not have premium
                    fetchLifetimeOffering()
                }
            }
        )
    }

    private fun purchasePackage(lifetimePackage: Package) {
        Purchases.sharedInstance.purchasePackageWith(
            this@ActivityPremium,
            packageToPurchase = lifetimePackage,
            onError = { error, userCancelled ->
                if (!userCancelled) {
                    // A user who cancels the purchase sheet gets no error dialog, and the progress
                    // bar is hidden on every outcome.
                    showMessageDialog(this@ActivityPremium, error.message)
                }
                ViewUtils.hide(binding.progressBar)
            },
            onSuccess = { _, _ ->
                EventBus.getDefault().post(PremiumStatusEvent())
                ViewUtils.hide(binding.progressBar)
            }
        )
    }

    private fun restorePurchases() {
        // On success the event is posted first, and the toast appears only if PremiumState reports
        // active when checked afterwards.
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { error ->
                showMessageDialog(this@ActivityPremium, error.message)
            },
            onSuccess = { customerInfo ->
                EventBus.getDefault().post(PremiumStatusEvent())
                if (PremiumState.isActive)
                    AppUtils.showToast(
                        this@ActivityPremium,
                        R.string.premium_msg_restore_purchase_secusess
                    )
            }
        )
    }

    private fun setupClickListeners() {
        with(binding) {
            buttonClose.setOnClickListener {
                finish()
            }
            buttonRestore.setOnClickListener {
                ViewUtils.show(progressBar)
                // Restore starts after a fixed 1000 ms delay, with the progress bar already
                // visible.
                it.postDelayed({
                    restorePurchases()
                }, 1000)
            }
            buttonPurchase.setOnClickListener {
                if (!AppUtils.isOnline(this@ActivityPremium)) {
                    val message = getString(R.string.msg_no_connection)
                    showMessageDialog(this@ActivityPremium, message)
                    return@setOnClickListener
                }

                // With a package loaded, the purchase flow starts; the already-active toast below
                // is checked separately, so one tap can do both.
                lifetimePackage?.let { pkg ->
                    ViewUtils.show(progressBar)
                    purchasePackage(pkg)
                }
                if (isPremiumActive()) {
                    AppUtils.showToast(this@ActivityPremium, R.string.premium_msg_already_active)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkPremiumStatus()
        setupClickListeners()
    }

    companion object
}
