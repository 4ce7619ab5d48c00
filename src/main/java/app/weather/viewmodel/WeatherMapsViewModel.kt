/*
 * Drives an hourly weather-map animation in which each step is one hour after a start time rounded
 * down to a 3-hour boundary. togglePlayback either launches a coroutine that steps through the
 * hours every two seconds or stops it. seekToStep and selectLayer set the step or the layer
 * directly. Every change publishes a full MapPlayerState.Data built from the shared step,
 * layerType and startEpoch.
 */
package app.weather.viewmodel

import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import com.torravel.weathersubmodule.domain.entities.MapLayerType
import dependencies.PreferencesStore
import logging.Logger
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class WeatherMapsViewModel(
    private val timeProvider: PreferencesStore,
) : BaseViewModel<MapPlayerState, MapPlayerEvent>() {

    private val stepSeconds = 1 * 60 * 60
    private var step = 0
    private var layerType: MapLayerType = MapLayerType.ConvectivePrecipitation

    // Current time rounded down to the last 3-hour boundary
    private val startEpoch = run {
        val epochSecond = timeProvider.now().epochSecond
        // Example: for 25000 seconds, 25000 % 10800 = 3400, so startEpoch = 21600.
        epochSecond - (epochSecond % (3 * 60 * 60))
    }.also { epoch -> Logger.log("Rounded currentEpoch: $epoch ${Instant.ofEpochSecond(epoch)}") }


    private var job: Job? = null
    fun togglePlayback() {
        if (job == null || job!!.isCompleted) {
            job = viewModelScope.launch {
                val indices = listOf(3, 6, 9, 12, 15, 18, 21, 24, 0)
                // Only the i++ inside the log line advances this counter. After the tenth
                // emission, which is the final 0, it equals indices.size (9), so that last frame
                // reports not playing.
                var i = -1

                flow {
                    emit(0)

                    for (index in indices) {
                        delay(2000L)
                        emit(index)
                    }
                }.collect { nextStep ->
                    Logger.log("Collect step $nextStep ${i++}")
                    step = nextStep

                    updateState(
                        MapPlayerState.Data(
                            layerType,
                            step,
                            startEpoch + (step * stepSeconds),
                            i != indices.size
                        )
                    )
                }
            }
        } else {
            // Pausing keeps the current step, but the next toggle restarts the sequence from 0.
            job?.cancel()
            val epochSecond = startEpoch + (step * stepSeconds)
            updateState(MapPlayerState.Data(layerType, step, epochSecond, false))
        }
    }

    fun resetPlayback() = notifyAction(MapPlayerEvent.Reset)

    fun seekToStep(step: Int) {
        this.step = step
        val epochSecond = startEpoch + (step * stepSeconds)
        updateState(MapPlayerState.Data(layerType, step, epochSecond, false))
    }

    /**
     * This block runs after startEpoch is initialised only because it comes later in the class.
     * Moved above that declaration, it would read startEpoch as 0.
     */
    init {
        val epochSecond = startEpoch + (step * stepSeconds)
        updateState(MapPlayerState.Data(layerType, step, epochSecond, false))
    }

    /**
     * The running job reads layerType on each emission, so later frames also use the new layer.
     */
    fun selectLayer(mapLayerType: MapLayerType) {
        layerType = mapLayerType
        val epochSecond = startEpoch + (step * stepSeconds)
        updateState(MapPlayerState.Data(layerType, step, epochSecond, false))
    }
}
