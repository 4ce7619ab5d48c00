/*
 * Hosts the app's main screen: a bottom navigation bar whose selection decides which of five tab
 * fragments is shown. A tap goes through onItemSelectedListener to the view model only. The view
 * model's tabs flow is the single source that syncs the bar, swaps the fragment and toggles the
 * app bar. Fragments are detached rather than removed, so returning to a tab reattaches the same
 * instance found by its tag.
 */
package com.torravel.weather.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads.BannerAdActivity
import settings.AdSettings
import app.forecast.MainViewModel
import navigation.ViewIds
import share.ShareFragment
import com.torravel.purchases.lib.ui.PurchasesFragment
import com.torravel.weather.databinding.ActivityMainBinding
import com.google.android.material.navigation.NavigationBarView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.WindowSetup
import extensions.hide
import extensions.show

internal class MainActivity : BannerAdActivity(AdSettings.Banner.DEFAULT) {

    override fun onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the activity and
        // its fragments stay alive.
        moveTaskToBack(true)
    }

    private lateinit var binding: ActivityMainBinding

    /**
     * Returning true lets the bar mark the item as selected. Any id other than the five tab ids
     * throws.
     */
    private val onItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { item ->
            val tab = when (item.itemId) {
                ViewIds.TAB_FORECAST -> MainViewModel.MainTab.ForecastTab
                ViewIds.TAB_LOCATIONS -> MainViewModel.MainTab.LocationsTab
                ViewIds.TAB_PREMIUM -> MainViewModel.MainTab.PremiumTab
                ViewIds.TAB_SETTINGS -> MainViewModel.MainTab.SettingsTab
                ViewIds.TAB_SHARE -> MainViewModel.MainTab.ShareTab
                else -> throw IllegalArgumentException("Unexpected tab id")
            }
            // Nothing is switched here; the change takes effect when the tab comes back through
            // viewModel.tabs.
            viewModel.onTabSelectedByUser(tab)
            true
        }

    private val viewModel by viewModel<MainViewModel>()

    private fun createFragment(tab: MainViewModel.MainTab) =
        when (tab) {
            MainViewModel.MainTab.ForecastTab -> CurrentWeatherFragment.newInstance()
            MainViewModel.MainTab.LocationsTab -> LocationsFragment.newInstance()
            MainViewModel.MainTab.PremiumTab -> PurchasesFragment.newInstance(true)
            MainViewModel.MainTab.SettingsTab -> SettingsFragment.create()
            MainViewModel.MainTab.ShareTab -> ShareFragment.newInstance()
        }

    private fun showTab(tab: MainViewModel.MainTab) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.animator.fade_in, // enter
                android.R.animator.fade_out // exit
            )

            // Detach any fragment that is currently visible but not the target
            supportFragmentManager.fragments
                .filter { it.isVisible && it.tag != tab.tag }
                .forEach { detach(it) }

            // Detached fragments stay in the manager, so a tab visited before is found by tag and
            // reattached. Only a first visit creates a fragment in NAV_HOST.
            supportFragmentManager.findFragmentByTag(tab.tag)?.also { existing ->
                attach(existing)
            } ?: run {
                val fragment = createFragment(tab)
                add(ViewIds.NAV_HOST, fragment, tab.tag)
            }
        }.commit()
    }

    private fun syncBottomNav(tab: MainViewModel.MainTab) {
        val targetId = when (tab) {
            MainViewModel.MainTab.ForecastTab -> ViewIds.TAB_FORECAST
            MainViewModel.MainTab.LocationsTab -> ViewIds.TAB_LOCATIONS
            MainViewModel.MainTab.PremiumTab -> ViewIds.TAB_PREMIUM
            MainViewModel.MainTab.SettingsTab -> ViewIds.TAB_SETTINGS
            MainViewModel.MainTab.ShareTab -> ViewIds.TAB_SHARE
        }
        // Setting selectedItemId fires the selection listener, so the listener is cleared first to
        // keep the tab from being reported back to the view model.
        if (binding.bottomNavigation.selectedItemId != targetId) {
            binding.bottomNavigation.setOnItemSelectedListener(null)
            binding.bottomNavigation.selectedItemId = targetId
        }
        // The listener is reinstalled in every case, which also registers it for the first time,
        // since onCreate leaves it null.
        binding.bottomNavigation.setOnItemSelectedListener(onItemSelectedListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowSetup.install(this, savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // User taps are ignored until the first tab arrives from the flow. The empty reselect
        // listener makes tapping the current tab do nothing.
        binding.bottomNavigation.setOnItemSelectedListener(null)
        binding.bottomNavigation.setOnItemReselectedListener {
        }

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, so fragment
            // transactions are not committed after the activity stops.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.tabs.collect { tab ->
                    tab?.let {
                        syncBottomNav(it)
                        showTab(it)
                        updateAppBarVisibility(it)
                    }
                }
            }
        }
        binding.bottomNavigation.show()
    }

    /**
     * LocationsTab hides the app bar. Every other tab shows it.
     */
    private fun updateAppBarVisibility(tab: MainViewModel.MainTab) {
        if (tab == MainViewModel.MainTab.LocationsTab) {
            binding.appBar.hide()
        } else if (tab == MainViewModel.MainTab.ForecastTab ||
            tab == MainViewModel.MainTab.PremiumTab ||
            tab == MainViewModel.MainTab.SettingsTab ||
            tab == MainViewModel.MainTab.ShareTab
        ) {
            binding.appBar.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // If a MainActivity is already in the task, the activities above it are cleared
            // instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
