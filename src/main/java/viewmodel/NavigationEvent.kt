package viewmodel

import app.weather.viewmodel.PermissionEvent

/** Where the weather screen leads. */
sealed class NavigationEvent : PermissionEvent {
    data class NavigateToMap(val lat: String, val lng: String) : NavigationEvent()
}
