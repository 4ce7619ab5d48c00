/*
 * Gathers string resource ids as compile-time constants.
 */
package common

import com.torravel.weather.R

/**
 * Several entries share a resource: the notification-permission and open-settings ids each appear
 * twice, under both naming styles.
 */
object CommonStrings {
    const val NOTIFICATION_PERMISSION_NOT_GRANTED = R.string.notification_permission_not_granted
    const val OPEN_SETTINGS = R.string.open_settings
    const val genericError = R.string.generic_error
    const val notificationPermissionNotGranted = R.string.notification_permission_not_granted
    const val ok = R.string.ok
    const val openSettings = R.string.open_settings
    const val positive = R.string.consent_positive
}
