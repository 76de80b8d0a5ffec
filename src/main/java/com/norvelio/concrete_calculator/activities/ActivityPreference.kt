/*
 * Shows the settings screen by placing a framework preference fragment over the window's whole
 * content area.
 */
package com.norvelio.concrete_calculator.activities

import android.os.Bundle
import app.bratato.PreferencesFragment

class ActivityPreference : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A framework PreferenceFragment, so the framework's fragment manager holds it.
        if (savedInstanceState == null) {
            // Skipped on recreation, when the manager restores the fragment itself.
            @Suppress("DEPRECATION")
            fragmentManager.beginTransaction().replace(android.R.id.content, PreferencesFragment()).commit()
        }
    }
}
