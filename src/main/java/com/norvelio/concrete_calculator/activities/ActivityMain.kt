/*
 * Hosts the concrete calculators as fragments switched from a navigation drawer, and reopens the
 * last one chosen. onCreate reads the titles, wires the toolbar toggle and the drawer list, then
 * takes the start index from the saved bundle or, on a fresh start, from PrefStore, and passes it
 * to selectFragment. selectFragment updates the title, the checked row and currentFragment at
 * once, then swaps the fragment after a short delay through replaceFragment. currentFragment is
 * the shared state: it is set on each selection and saved to the bundle and to PrefStore. Ads load
 * only once the consent step calls back.
 */
package com.norvelio.concrete_calculator.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.Fragment
import utils.AppLinks
import fragments.ColumnRectangleFragment
import app.bratato.ColumnSquareFragment
import app.bratato.FootingFragment
import app.bratato.SlabCircleFragment
import app.bratato.SlabCircleHalfFragment
import app.bratato.SlabRectangleFragment
import app.bratato.WallFragment
import com.norvelio.concrete_calculator.R
import com.norvelio.concrete_calculator.ads.AdBanner
import com.norvelio.concrete_calculator.ads.AdInterstitial
import rater.AppRater
import rater.RaterView
import adapters.ItemAdapter
import app.consent.AdManager
import databinding.ActivityMainBinding
import ui.ViewUtils
import helpers.DialogHelper
import helpers.PrefStore

class ActivityMain : BaseActivity(), AdapterView.OnItemClickListener {

    private lateinit var drawerToggle: ActionBarDrawerToggle
    /**
     * Index of the shown calculator, used both for items and for the mapping in replaceFragment,
     * so the two must list the calculators in the same order.
     */
    private var currentFragment = 0
    private lateinit var prefsHelper: PrefStore
    private lateinit var dialogHelper: DialogHelper
    /**
     * Drawer titles from R.array.frags_titles, indexed by drawer position to set the toolbar
     * title.
     */
    private var items: MutableList<String> = ArrayList()
    private lateinit var binding: ActivityMainBinding

    /**
     * Built on first use, which is either the loadAd call in the consent callback or a showAd
     * call, whichever comes first.
     */
    private val adInterstitial: AdInterstitial by lazy { AdInterstitial(this, this) }

    /**
     * Launcher for the settings and premium screens; shows an interstitial when the user returns.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            adInterstitial.showAd(isPremiumActive())
        }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token to pass, so nothing is hidden.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    }

    private fun selectFragment(position: Int, showAd: Boolean) {
        binding.drawerLayout.closeDrawer(binding.drawerList)
        // The swap runs 200 ms later, while the title, the checked row and currentFragment below
        // change at once; so for a moment the title names the new calculator over the old
        // fragment.
        Handler().postDelayed({ replaceFragment(position) }, 200)
        binding.drawerList.setItemChecked(position, true)
        binding.titleText.text = items[position]
        currentFragment = position
        // Startup passes false and drawer taps pass true, so only a choice made by the user can
        // bring an interstitial.
        if (showAd) adInterstitial.showAd(isPremiumActive())
    }

    private fun showRater() {
        if (AppRater.getInstance(this).shouldShowRater()) {
            RaterView(this).apply {
                setCallbacks(
                    sendToRateCallback = {
                        ViewUtils.hide(binding.raterContainer)
                        AppLinks.openStoreReview(this@ActivityMain)
                    },
                    sendFeedbackCallback = {
                        ViewUtils.hide(binding.raterContainer)
                        AppLinks.sendFeedback(this@ActivityMain, getString(R.string.app_name))
                    },
                    removeRaterCardCallback = { ViewUtils.hide(binding.raterContainer) }
                )
                // Clearing first keeps repeated calls from stacking several rater cards in the
                // container.
                binding.raterContainer.removeAllViews()
                binding.raterContainer.addView(this)
                ViewUtils.show(binding.raterContainer)
            }
        }
    }

    private fun replaceFragment(position: Int) {
        // Positions 0 to 6 are the only ones that map to a calculator, so the drawer list and the
        // title array must hold exactly these entries in this order.
        val fragment: Fragment? = when (position) {
            0 -> FootingFragment()
            1 -> SlabRectangleFragment()
            2 -> SlabCircleFragment()
            3 -> SlabCircleHalfFragment()
            4 -> WallFragment()
            5 -> ColumnRectangleFragment()
            6 -> ColumnSquareFragment()
            else -> null
        }
        // The call arrives from the delayed post, so the activity may already be finishing or
        // destroyed; in that case the commit is skipped.
        if (!this.isFinishing && !isDestroyed) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.content_frame, fragment!!)
                .commit()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the change on so the toggle can keep its drawer indicator in step with the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Initialize View Binding and set content view
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 2. Initialize UI and Data
        prefsHelper = PrefStore(this)
        dialogHelper = DialogHelper(this)

        items.addAll(resources.getStringArray(R.array.frags_titles))

        // 3. Setup Toolbar and Drawer
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        drawerToggle = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbar,
            R.string.app_name,
            R.string.app_name
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Closes any soft keyboard left open by a calculator's input fields whenever the
                // drawer is opened.
                hideKeyboard()
            }
        }
        binding.drawerLayout.setDrawerListener(drawerToggle)

        // 4. Setup Adapter and Listener
        binding.drawerList.adapter = ItemAdapter(this)
        binding.drawerList.onItemClickListener = this

        // 5. Restore State
        currentFragment = savedInstanceState?.getInt("lastFrag")
            ?: prefsHelper.lastFragment.toInt()
        // A bundle value wins over the stored preference, so after a rotation the screen shows
        // what was on display just before it.
        selectFragment(currentFragment, false)

        // 6. Post-creation Logic
        if (savedInstanceState == null) AppRater.getInstance(this).incrementLaunchCount()
        showRater()

        // 7. Ads
        AdManager.gatherConsent(this) {
            adInterstitial.loadAd(isPremiumActive())
            val adBanner = AdBanner(this, "ca-app-pub-0000000000000000/0000000000", this)
            adBanner.loadAd(findViewById<FrameLayout>(R.id.adContainer), isPremiumActive())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        selectFragment(position, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            activityResultLauncher.launch(Intent(this, ActivityPreference::class.java))
        }
        if (item.itemId == R.id.action_info) {
            dialogHelper.showInfoDialog()
        }
        if (item.itemId == R.id.action_remove_ads) {
            activityResultLauncher.launch(Intent(this, ActivityPremium::class.java))
        }
        // The superclass result is returned for all items, the three handled here included.
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after state restore, so the toggle's indicator matches whether the drawer came back
        // open or closed.
        drawerToggle.syncState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate on recreation, where it takes precedence over the PrefStore value.
        outState.putInt("lastFrag", currentFragment)
    }

    override fun onStop() {
        super.onStop()
        // The index is written on every stop so a later fresh start reopens the same calculator;
        // it is stored as a string under the bundle's key, "lastFrag".
        prefsHelper.lastFragment = currentFragment.toString()
    }
}
