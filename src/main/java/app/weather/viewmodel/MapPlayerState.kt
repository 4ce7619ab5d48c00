/*
 * State the weather map player renders: the chosen layer, the hour step, that step's epoch second,
 * and whether playback is running.
 */
package app.weather.viewmodel

import ui.UiState
import com.torravel.weathersubmodule.domain.entities.MapLayerType

sealed class MapPlayerState : UiState {
    data class Data(
        val layerType: MapLayerType,
        val step: Int,
        val epochSecond: Long,
        val isPlaying: Boolean
    ) : MapPlayerState()
}
