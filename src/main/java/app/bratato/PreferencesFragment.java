/*
 * Shows the preference screen defined in R.xml.preferences and turns clicks on the share, other
 * apps, review, metal weight and privacy policy entries into actions, most of them delegated to
 * AppLinks. The fragment registers for shared-preference changes only between onResume and
 * onPause, and its change callback does nothing.
 */
package app.bratato;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvelio.concrete_calculator.R;

import utils.AppLinks;

public class PreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private SharedPreferences sharedPreferences;
    AppLinks appLinks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Preference share = findPreference("pref_share");
        share.setOnPreferenceClickListener(this);
        Preference otherApp = findPreference("pref_other_apps");
        otherApp.setOnPreferenceClickListener(this);
        Preference feedback = findPreference("pref_submit_review");
        feedback.setOnPreferenceClickListener(this);
        // The "waste_value" entry also gets this listener, but onPreferenceClick has no branch for
        // its key, so the click returns false and the preference keeps its default handling.
        Preference waste = findPreference("waste_value");
        waste.setOnPreferenceClickListener(this);
        Preference metalWeight = findPreference("metal_weight_app");
        metalWeight.setOnPreferenceClickListener(this);
        Preference policy = findPreference("pref_policy");
        policy.setOnPreferenceClickListener(this);
        appLinks = new AppLinks(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prefs_layout, container, false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so the
        // listener is attached only while the screen is resumed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.getKey().equals("pref_share")) {
            appLinks.shareApp();
            return true;
        }
        if (preference.getKey().equals("pref_other_apps")) {
            appLinks.showOtherApps();
            return true;
        }
        if (preference.getKey().equals("pref_policy")) {
            // Opens the privacy policy page with ACTION_VIEW, leaving the choice of app to the
            // system.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/privacy_policy_concrete_calc.html")));
            return true;
        }
        if (preference.getKey().equals("pref_submit_review")) {
            // openStoreReview is called statically with the activity, unlike the other AppLinks
            // calls, which use the instance built in onCreate.
            AppLinks.openStoreReview(getActivity());
            return true;
        }
        if (preference.getKey().equals("metal_weight_app")) {
            appLinks.openMetalWeightApp();
            return true;
        }
        return false;
    }
}
