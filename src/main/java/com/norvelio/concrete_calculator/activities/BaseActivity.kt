/*
 * Serves as the base for the app's activities. It passes the base context through LocaleHelper and
 * enables vector drawables from resources. It also keeps the activity registered on the default
 * EventBus from onCreate to onDestroy, so a PremiumStatusEvent recreates it.
 */
package com.norvelio.concrete_calculator.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import helpers.LocaleHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.norvelio.concrete_calculator.core.PremiumState

/**
 * Base activity recreates itself when premium status changed
 */
abstract class BaseActivity : AppCompatActivity() {

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.wrap(base))
    }

    fun isPremiumActive(): Boolean {
        return PremiumState.isActive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy; only while registered does
        // onPremiumStatusChanged receive events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so recreate runs on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPremiumStatusChanged(@Suppress("UNUSED_PARAMETER") event: ActivityPremium.PremiumStatusEvent) {
        recreate()
    }
}
