/*
 * Drives a screen through Loading, Ready or Error states. On construction it logs an analytics
 * event and reads the stored location; if there is none, it moves straight to Error. Otherwise it
 * fetches weather for that location and formats the current wall-clock time in the user's units.
 * It then passes the data, units and time to the widget updater and publishes Ready no earlier
 * than three seconds after the fetch began.
 */
package app.forecast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.weather.sync.LocationStore
import app.weather.sync.UnitsStore
import app.weather.sync.WidgetUpdater
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import dependencies.PreferencesStore
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import weather.WeatherDataSource
import result.Failure
import result.Success

class SimpleWidgetConfigViewModel(
    private val weatherProvider: WeatherDataSource,
    private val selectedWeatherLocationProvider: LocationStore,
    private val userUnitsProvider: UnitsStore,
    private val widgetsUpdater: WidgetUpdater,
    private val timeProvider: PreferencesStore
) : ViewModel() {

    /**
     * Starts at Loading. Only loadLastWidgetLocation writes it, and observers read it through the
     * read-only state.
     */
    private val mutableState = MutableStateFlow<ConfigState>(ConfigState.Loading)
    val state: StateFlow<ConfigState> = mutableState.asStateFlow()

    init {
        // Init runs only on construction, so each view-model instance logs this event once.
        Analytics.logEvent("SIMPLE_WIDGET_CREATED")
        loadLastWidgetLocation()
    }

    private fun loadLastWidgetLocation() {
        // Read synchronously, so a null location sets Error during construction and no coroutine
        // is launched.
        val location = selectedWeatherLocationProvider.getLocation()

        if (location == null) {
            mutableState.value = ConfigState.Error
            return
        }

        viewModelScope.launch {
            // Keep the loading state for at least three seconds.
            val minLoadingTime = async { delay(3000L) }
            // The delay runs alongside the fetch. A 1 s fetch still shows Loading until the 3 s
            // mark, while a 5 s fetch adds no extra wait.
            when (val result = weatherProvider.getWeatherData(location.lat, location.lng)) {
                is Success -> {
                    val data = result.value
                    // Falls back to SI when no units are stored, and the same units feed both time
                    // formatting and the widget update.
                    val units = userUnitsProvider.getUnits() ?: Units.SI

                    val time = WeatherDataFormatter.toWallClockTime(
                        timeProvider.now(),
                        timeProvider.zoneId(),
                        units
                    )

                    widgetsUpdater.updateWidgetData(location, data, units, time)

                    // Awaited only on success; the Failure branch sets Error at once.
                    minLoadingTime.await()
                    mutableState.value = ConfigState.Ready
                }
                is Failure -> {
                    mutableState.value = ConfigState.Error
                }
            }
        }

    }

    /**
     * Each state is a singleton object, so setting the current state again is conflated by
     * StateFlow and not re-emitted.
     */
    sealed class ConfigState {
        object Loading : ConfigState()
        object Ready : ConfigState()
        object Error : ConfigState()
    }
}
