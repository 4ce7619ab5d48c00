/*
 * Defines the one-off notification outcomes the weather view model posts: permission refused,
 * prompt dismissed, error, and notifications turned on or off.
 */
package app.weather.viewmodel

import java.util.UUID

sealed class NotificationEvent {
    data class ShowNotificationPermissionIsNotGranted(
        val id: UUID = UUID.randomUUID() // random by default, so every instance is distinct
    ) : NotificationEvent()

    object NotificationDismissed : NotificationEvent()

    object NotificationError : NotificationEvent()

    object NotificationEnabled : NotificationEvent()

    object NotificationDisabled : NotificationEvent()
}
