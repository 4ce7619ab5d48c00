/*
 * One-shot event asking the map player view to reset playback.
 */
package app.weather.viewmodel

import ui.UiEvent

sealed class MapPlayerEvent : UiEvent {
    object Reset : MapPlayerEvent()
}
