package app.weather.viewmodel

import java.util.UUID

/**
 * Sent to the view as one-shot events, each wrapped in Event by WeatherViewModel.
 */
sealed class NotificationState2 {
    /**
     * Unlike the singleton cases below, two instances never compare equal.
     */
    data class ShowNotificationPermissionIsNotGranted(
        val id: UUID = UUID.randomUUID() // random by default, so every instance is distinct
    ) : NotificationState2()

    object NotificationDismissed : NotificationState2()

    object NotificationError : NotificationState2()

    object NotificationEnabled : NotificationState2()

    object NotificationDisabled : NotificationState2()
}
