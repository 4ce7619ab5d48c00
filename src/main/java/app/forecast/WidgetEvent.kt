/*
 * UI events: a dismissal, a notification-permission prompt and an expanded map at given
 * coordinates.
 */
package app.forecast

import java.util.UUID
import ui.UiEvent

sealed class WidgetEvent : UiEvent {
    object Dismiss : WidgetEvent()
    /**
     * Equality and hashing use only the id, which is random by default. Two separately created
     * events compare unequal unless they are given the same id.
     */
    class ShowNotificationPermissionNotGranted(val id: UUID = UUID.randomUUID()) : WidgetEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowNotificationPermissionNotGranted) return false
            return this.id == other.id
        }
        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "ShowNotificationPermissionIsNotGranted(id=${id})"
        }
    }

    data class ShowExpandedMap(var lat: String, var lng: String) : WidgetEvent()
}
