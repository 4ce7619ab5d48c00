/*
 * Shows the settings screen: an account header that switches among loading, signed-in and
 * signed-out layouts, a navigation menu whose taps go to SettingsViewModel, and a version label.
 * The view model answers through two flows that onViewCreated collects while the view is at least
 * STARTED. userState drives the header, and settingsDialogState carries one-shot effects that open
 * dialogs, activities, snackbars or a toast. The units and notification dialogs write choices back
 * to the view model, and the notification switch also schedules or cancels the background worker.
 * MainViewModel is shared with the host activity and receives refresh and tab requests.
 */
package com.torravel.weather.app.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torravel.weather.app.work.GlobalWeatherNotificationWorker
import com.torravel.weather.databinding.DialogNotificationConfigBinding
import com.torravel.weather.databinding.FragmentSettingsBinding
import com.torravel.weathersubmodule.domain.entities.Units
import com.bumptech.glide.Glide
import com.alrofen.gdpr.lib.ui.GdprSettingsActivity3
import com.alrofen.transit.shared.mvp.domain.entities.User
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import weatherres.RainStrings
import weatherres.ViewIds
import app.forecast.MainViewModel
import app.forecast.SettingsViewModel
import notificationres.StringRes
import notify.RainNotifier
import notify.WeatherNotifier
import imageloading.AvatarOptions
import commonres.CommonStrings
import extensions.hide
import extensions.show
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the navigation listener itself, so onViewCreated can wire the settingsRoot menu with
 * this.
 */
class SettingsFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Scoped to this fragment, so it outlives the fragment's view but not the fragment.
     */
    private val settingsViewModel: SettingsViewModel by viewModel()

    /**
     * Resolved from the activity's store, so other fragments of the same activity get the same
     * instance.
     */
    private val mainViewModel: MainViewModel by activityViewModel()

    /**
     * Holds a value only between onCreateView and onDestroyView, and is null outside that window.
     */
    private var _binding: FragmentSettingsBinding? = null

    /**
     * Throws if read while _binding is null, so only use it while the view exists; the collectors
     * below run on the view lifecycle for that reason.
     */
    private val binding: FragmentSettingsBinding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // instance may still remain.
        _binding = null
    }

    /**
     * Bound to clicks on accountImage; the view argument is unused and the call goes only to
     * clearDialog.
     */
    private fun onLogoutClicked(view: View) {
        settingsViewModel.clearDialog()
    }

    private fun onSignInClicked(view: View) {
        settingsViewModel.onSignInPressed()
    }

    /**
     * Runs on each row tap and saves at once, without waiting for OK. pos follows the item order
     * built in showUnitsDialog: tapping the third row (pos 2) saves Units.US, and pos 0 saves null
     * for automatic units. A pos outside 0..4 saves nothing.
     */
    private fun onUnitSelected(dialog: DialogInterface, pos: Int) {
        when (pos) {
            0 -> settingsViewModel.saveUnits(null)
            1 -> settingsViewModel.saveUnits(Units.SI)
            2 -> settingsViewModel.saveUnits(Units.US)
            3 -> settingsViewModel.saveUnits(Units.CA)
            4 -> settingsViewModel.saveUnits(Units.UK)
        }
    }

    /**
     * The positive button only closes the dialog and asks MainViewModel to refresh, because
     * onUnitSelected has already saved the choice.
     */
    private fun onUnitsDialogConfirmed(dialog: DialogInterface, pos: Int) {
        dialog.dismiss()
        mainViewModel.requestRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so collection ends with the view and never writes to a
        // nulled binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both child collectors when the view drops below STARTED
            // and relaunches them on return, so the flows are collected again after each start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Separate launches let both flows be collected at once; collect suspends for as
                // long as the flow runs, so one coroutine would not reach the second collect.
                launch {
                    settingsViewModel.userState.collect {
                        when (it) {
                            SettingsViewModel.UserState.Loading -> showLinkingState()
                            is SettingsViewModel.UserState.UserSignedIn -> showUser(it.user)
                            SettingsViewModel.UserState.SignedOut -> showSignedOutState()
                        }.exhaustive
                    }
                }
                launch {
                    // Only a non-null result of getContentIfNotHandled is acted on, so a null
                    // state or null content does nothing.
                    settingsViewModel.settingsDialogState.collect { state ->
                        state?.getContentIfNotHandled()?.let { effect ->
                            when (effect) {
                                SettingsViewModel.SettingsEffect.HideDialog -> {
                                    // HideDialog does not close anything here; it switches the
                                    // shared MainViewModel to ShareTab.
                                    mainViewModel.onTabSelectedByUser(MainViewModel.MainTab.ShareTab)
                                }
                                SettingsViewModel.SettingsEffect.ShowAboutDialog -> SupportActivity.start(
                                    requireContext(),
                                )
                                SettingsViewModel.SettingsEffect.ShowNotificationError -> {
                                    // Tapping the action runs onSnackbarAction, which asks for
                                    // ShowSignInDialog, and that effect opens this app's system
                                    // details page further below.
                                    Snackbar.make(
                                        binding.root,
                                        CommonStrings.errorMessage,
                                        Snackbar.LENGTH_LONG
                                    )
                                        .setAction(CommonStrings.errorAction) { onSnackbarAction(it) }.show()
                                }
                                SettingsViewModel.SettingsEffect.ShowPermissionRequest -> {
                                    showNotificationsDisabledSnackbar()
                                }
                                SettingsViewModel.SettingsEffect.ShowPermissionDialog -> {
                                    // The title is set before the start, so it is already in place
                                    // when the licenses screen opens.
                                    OssLicensesMenuActivity.setActivityTitle(getString(CommonStrings.licensesTitle))
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            OssLicensesMenuActivity::class.java
                                        )
                                    )
                                }
                                SettingsViewModel.SettingsEffect.ShowPrivacyDialog -> {
                                    GdprSettingsActivity3.start(requireContext())
                                }
                                is SettingsViewModel.SettingsEffect.ShowNotificationDialog ->
                                    showNotificationDialog(effect.isEnabled, effect.isPermissionGranted)
                                SettingsViewModel.SettingsEffect.ShowTermsDialog -> {
                                    showNotificationsEnabledSnackbar()
                                }
                                is SettingsViewModel.SettingsEffect.ShowUnitsDialog ->
                                    showUnitsDialog(effect.selectedUnits)
                                SettingsViewModel.SettingsEffect.ShowSignInDialog -> {
                                    val intent =
                                        Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // Builds a package URI from this app's package name, which
                                    // ACTION_APPLICATION_DETAILS_SETTINGS needs in order to open
                                    // this app's own details page.
                                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                                    intent.data = uri
                                    requireContext().startActivity(intent)
                                }
                                // A short toast is the only feedback for this effect; the header
                                // state still comes from userState.
                                SettingsViewModel.SettingsEffect.ShowSignInError -> Toast.makeText(
                                    requireContext(), getString(
                                        CommonStrings.signInError
                                    ), Toast.LENGTH_SHORT
                                ).show()
                            }.exhaustive
                        }
                    }
                }
            }
        }
        // The function references pass the clicked View, which both handlers ignore.
        binding.accountHeader.signInButton.setOnClickListener(::onSignInClicked)
        binding.settingsRoot.setNavigationItemSelectedListener(this)
        binding.accountImage.setOnClickListener(::onLogoutClicked)
        // A literal string, written each time the view is created.
        binding.settingsVersion.text = "1.7.1.gab72"
    }

    /**
     * units is the current choice carried by ShowUnitsDialog, and null marks automatic.
     */
    private fun showUnitsDialog(units: Units?) {
        val items = arrayOf(
            resources.getString(RainStrings.unitsAuto),
            resources.getString(RainStrings.unitsSi),
            resources.getString(RainStrings.unitsUs),
            resources.getString(RainStrings.unitsCa),
            resources.getString(RainStrings.unitsUk))

        // Index of the selected entry in the items above; null means automatic units
        val checkedItem = when (units) {
            null -> 0
            Units.SI -> 1
            Units.US -> 2
            Units.CA -> 3
            Units.UK -> 4
        }

        // Not cancelable, so the dialog closes only through OK, and closing it that way always
        // triggers a refresh.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(RainStrings.unitsTitle)
            .setSingleChoiceItems(items, checkedItem, ::onUnitSelected)
            .setPositiveButton(resources.getString(CommonStrings.ok), ::onUnitsDialogConfirmed)
            .setCancelable(false)
            .show()
    }

    /**
     * Each tap is only forwarded to the view model, which answers through settingsDialogState.
     * Returning true for every id, including unmatched ones, marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.termsItem -> settingsViewModel.showTermsDialog()
            ViewIds.privacyItem -> settingsViewModel.showPrivacyDialog()
            ViewIds.dismissItem -> settingsViewModel.dismissDialog()
            ViewIds.permissionItem -> settingsViewModel.showPermissionDialog()
            ViewIds.unitsItem -> settingsViewModel.showUnitsDialog()
            ViewIds.notificationsItem -> settingsViewModel.onNotificationsToggled()
        }
        return true
    }

    /**
     * Asks for ShowSignInDialog, which opens this app's system details page.
     */
    private fun onSnackbarAction(view: View) {
        settingsViewModel.showSignInDialog()
    }

    private fun showNotificationsDisabledSnackbar() {
        Snackbar.make(binding.root, StringRes.notificationsDisabled, Snackbar.LENGTH_SHORT).show()
    }

    private fun showNotificationsEnabledSnackbar() {
        Snackbar.make(binding.root, StringRes.notificationsEnabled, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Glide.with(this) ties the avatar load to this fragment's lifecycle. This method and the two
     * below set the same six views, so no view from a previous state stays visible.
     */
    private fun showUser(user: User) {
        binding.accountHeader.userNameTextView.text = user.displayName
        binding.accountHeader.userEmailTextView.text = user.email
        Glide.with(this)
            .load(user.photoUrl).apply(AvatarOptions.create())
            .into(binding.accountHeader.userAvatarImageView)
        binding.accountHeader.userAvatarImageView.show()
        binding.accountHeader.userNameTextView.show()
        binding.accountHeader.userEmailTextView.show()
        binding.accountHeader.progressIndicator.hide()
        binding.accountHeader.signInButton.hide()
        binding.accountHeader.headerTextView.hide()
    }

    /**
     * Only the sign-in button and header text are visible when no user is signed in.
     */
    private fun showSignedOutState() {
        binding.accountHeader.userAvatarImageView.hide()
        binding.accountHeader.userNameTextView.hide()
        binding.accountHeader.userEmailTextView.hide()
        binding.accountHeader.progressIndicator.hide()
        binding.accountHeader.signInButton.show()
        binding.accountHeader.headerTextView.show()
    }

    /**
     * Only the progress indicator is visible while the user state is loading.
     */
    private fun showLinkingState() {
        binding.accountHeader.userAvatarImageView.hide()
        binding.accountHeader.userNameTextView.hide()
        binding.accountHeader.userEmailTextView.hide()
        binding.accountHeader.progressIndicator.show()
        binding.accountHeader.signInButton.hide()
        binding.accountHeader.headerTextView.hide()
    }

    /**
     * permissionGranted is captured when the dialog is built, so a grant made while it is open is
     * only seen the next time the dialog is shown.
     */
    private fun showNotificationDialog(enabled: Boolean, permissionGranted: Boolean) {

        val dialogBinding =
            DialogNotificationConfigBinding.inflate(LayoutInflater.from(requireContext()))

        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton(resources.getString(CommonStrings.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        // Set before the listener is attached, so the initial value does not trigger an enable or
        // disable.
        dialogBinding.notificationSwitch.isChecked = enabled

        // Fires on every switch change. With permission, turning the switch on saves the setting,
        // schedules the worker and confirms with a snackbar. Turning it off saves, cancels the
        // worker, removes both posted notifications and confirms.
        dialogBinding.notificationSwitch.setOnCheckedChangeListener { _, enable ->
            if (permissionGranted) {
                if (enable) {
                    settingsViewModel.enableNotifications()
                    GlobalWeatherNotificationWorker.enqueueWork(requireContext())
                    showNotificationsEnabledSnackbar()
                } else {
                    settingsViewModel.disableNotifications()
                    GlobalWeatherNotificationWorker.cancelWork(requireContext())
                    WeatherNotifier.cancelNotification(requireContext())
                    RainNotifier.cancelNotification(requireContext())
                    showNotificationsDisabledSnackbar()
                }
            } else {
                // Without permission, any toggle, including turning the switch off, closes the
                // dialog and reports the attempt to the view model.
                dialog.dismiss()
                settingsViewModel.onUserTriesToEnableNotificationWithoutPermission()
            }
        }
        dialog.show()
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle and a plain constructor call is
         * enough.
         */
        fun create(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
