/*
 * Backs the settings screen with two observable streams: the signed-in user state and a dialog
 * effect wrapped in Event. For the ViewModel's lifetime, the user state is fed by collecting the
 * authenticator's current-user flow through UserCollector. Sign-in attempts also write to that
 * state. Each public action either sets a dialog effect or forwards to the units store, refresh
 * timer or permission provider.
 */
package app.forecast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.weather.sync.RefreshTimer
import app.weather.sync.UnitsStore
import events.Event
import com.torravel.weathersubmodule.domain.entities.Units
import com.alrofen.transit.shared.mvp.domain.entities.User
import domain.AuthService
import dependencies.PermissionsProvider
import logging.Logger
import kotlinx.coroutines.launch
import result.Failure
import result.Success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SettingsViewModel(
    private val authenticator: AuthService,
    private val userUnitsProvider: UnitsStore,
    private val notificationSettingsProvider: RefreshTimer,
    private val permissionsProvider: PermissionsProvider
) : ViewModel() {

    sealed class SettingsEffect {
        object ShowSignInDialog : SettingsEffect()
        object ShowSignInError : SettingsEffect()
        /**
         * selectedUnits carries whatever the units store returns, including null.
         */
        data class ShowUnitsDialog(val selectedUnits: Units?) : SettingsEffect()
        data class ShowNotificationDialog(
            val isEnabled: Boolean,
            val isPermissionGranted: Boolean
        ) : SettingsEffect()

        object ShowPermissionRequest : SettingsEffect()
        object ShowTermsDialog : SettingsEffect()
        object ShowAboutDialog : SettingsEffect()
        object ShowPrivacyDialog : SettingsEffect()
        object ShowNotificationError : SettingsEffect()
        object ShowPermissionDialog : SettingsEffect()
        object HideDialog : SettingsEffect()
    }

    sealed class UserState {
        object SignedOut : UserState()
        object Loading : UserState()
        data class UserSignedIn(val user: User) : UserState()
    }

    /**
     * Internal so that UserCollector can write it directly. It stays Loading until the user flow
     * delivers a non-null user.
     */
    internal val userStateFlow: MutableStateFlow<UserState> =
        MutableStateFlow(UserState.Loading)

    val userState: StateFlow<UserState>
        get() = userStateFlow

    /**
     * Null only before the first effect is set; closing a dialog sets HideDialog instead of null.
     */
    private val settingsDialogStateFlow: MutableStateFlow<Event<SettingsEffect>?> =
        MutableStateFlow(null)

    val settingsDialogState: StateFlow<Event<SettingsEffect>?>
        get() = settingsDialogStateFlow

    init {
        viewModelScope.launch {
            authenticator.observeCurrentUser().collect(UserCollector(this@SettingsViewModel))
        }
    }

    fun showUnitsDialog() {
        settingsDialogStateFlow.value = Event(
            SettingsEffect.ShowUnitsDialog(
                userUnitsProvider.getUnits()
            )
        )
    }

    /**
     * The permission is checked first. Without it, the dialog reports disabled and not granted
     * whatever the timer's schedule is. With it, isEnabled reflects isScheduled().
     */
    fun onNotificationsToggled() {
        val isNotificationPermissionGranted =
            permissionsProvider.isGranted(PermissionsProvider.Permission.Notifications)

        settingsDialogStateFlow.value = if (isNotificationPermissionGranted) {
            Event(
                SettingsEffect.ShowNotificationDialog(
                    notificationSettingsProvider.isScheduled(),
                    isNotificationPermissionGranted
                )
            )
        } else {
            Event(
                SettingsEffect.ShowNotificationDialog(
                    isEnabled = false,
                    isPermissionGranted = false
                )
            )
        }
    }

    /**
     * If the permission is already granted, this only shows the notification dialog. Otherwise it
     * asks for the permission and then writes two effects in a row. On Granted,
     * ShowPermissionRequest replaces the notification dialog just set, and the timer is scheduled.
     * On any other result, ShowNotificationError replaces it.
     */
    fun onUserTriesToEnableNotificationWithoutPermission() {
        viewModelScope.launch {
            if (permissionsProvider.isGranted(PermissionsProvider.Permission.Notifications)) {
                onNotificationsToggled()
            } else {
                val result =
                    permissionsProvider.requestPermission(PermissionsProvider.Permission.Notifications)
                if (result == PermissionsProvider.Result.Granted) {
                    onNotificationsToggled()
                    settingsDialogStateFlow.value = Event(SettingsEffect.ShowPermissionRequest)
                    // Scheduling happens only on the path where the permission request returned
                    // Granted.
                    notificationSettingsProvider.schedule()
                } else {
                    onNotificationsToggled()
                    settingsDialogStateFlow.value = Event(SettingsEffect.ShowNotificationError)
                }
            }
        }
    }

    fun enableNotifications() {
        notificationSettingsProvider.schedule()
    }

    fun showPermissionDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.ShowPermissionDialog)
    }

    fun disableNotifications() {
        notificationSettingsProvider.cancel()
    }

    fun showSignInDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.ShowSignInDialog)
    }

    fun onSignInPressed() {
        viewModelScope.launch {
            // Setting Loading first lets the screen show progress while the sign-in call is
            // suspended.
            userStateFlow.value = UserState.Loading
            when (val result = authenticator.signInUserWithGoogleAccount()) {
                is Success -> {
                    Logger.log("Successfully signed in as ${result.value.email}")
                }
                is Failure -> {
                    Logger.log(result.error)
                    // Failure resets the state to SignedOut and raises the error dialog, so the
                    // screen never stays in Loading after a failed attempt.
                    userStateFlow.value = UserState.SignedOut
                    settingsDialogStateFlow.value = Event(SettingsEffect.ShowSignInError)
                }
            }
        }
    }

    fun showTermsDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.ShowTermsDialog)
    }

    fun showPrivacyDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.ShowPrivacyDialog)
    }

    fun dismissDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.HideDialog)
    }

    fun clearDialog() {
        settingsDialogStateFlow.value = Event(SettingsEffect.HideDialog)
    }

    /**
     * The value goes to the units store unchanged, null included.
     */
    fun saveUnits(units: Units?) {
        userUnitsProvider.setUnits(units)
    }
}
