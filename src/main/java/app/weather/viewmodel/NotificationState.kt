/*
 * Notification states for weather alerts; only the enabled case carries a location name.
 */
package app.weather.viewmodel

sealed class NotificationState {
    object Disabled : NotificationState()

    data class NotificationEnabled(val locationName: String) : NotificationState()

    object Pending : NotificationState()

    object Unavailable : NotificationState()
}
