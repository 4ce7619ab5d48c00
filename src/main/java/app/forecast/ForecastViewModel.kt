/*
 * Loads weather for the stored location and publishes it as WeatherState, while tracking whether
 * the notification permission is granted. Each load goes to Loading, then to Empty when no
 * location is stored, to Success after next-days data is merged into the month forecast, or to
 * Error on failure. A successful load or a granted permission request bumps refreshCounter, which
 * re-runs the permission check behind notificationButtonState. loadingEvents maps the same states
 * into ForecastEvent values for the loading screen.
 */
package app.forecast

import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import app.weather.mapper.MonthForecastMapper
import app.weather.provider.SunAndMoonDataProvider
import app.weather.sync.LocationStore
import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.WeatherData
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.binding
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import dependencies.PermissionsProvider
import dependencies.PreferencesStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger
import result.Failure
import result.Success
import weather.WeatherDataSource

class ForecastViewModel(
    private val weatherProvider: WeatherDataSource,
    private val selectedWeatherLocation: LocationStore,
    private val timeProvider: PreferencesStore,
    private val sunAndMoonDataProvider: SunAndMoonDataProvider,
    private val permissionsProvider: PermissionsProvider,
) : BaseViewModel<WeatherState, WidgetEvent>() {
    /**
     * Starts at 0, which notificationButtonState treats as no check made yet; every increment
     * triggers a fresh permission read.
     */
    private val refreshCounter = MutableStateFlow(0)

    /**
     * Public entry that always reloads, even while a load is running; refreshIfNotLoading is the
     * variant that skips that case.
     */
    fun reloadWeatherData() {
        retrieveWeatherData()
    }

    private fun incrementRefreshCounter() {
        refreshCounter.value += 1
    }

    // Re-checks the notification permission every time the refresh counter changes
    @OptIn(ExperimentalCoroutinesApi::class)
    val notificationButtonState: StateFlow<ConfigNavigation> = refreshCounter
        .flatMapLatest { counter ->
            Logger.debug("flatMapLatest $counter")
            // flatMapLatest cancels the previous callbackFlow on each new counter value, so only
            // the latest permission check stays open.
            callbackFlow {
                Logger.debug("Excuting callback flow")
                // At counter 0 nothing is sent, so the StateFlow keeps INITIAL_STATE; for example,
                // counter 1 with the permission not granted emits Close.
                if (counter != 0) {
                    trySend(
                        if (permissionsProvider.isGranted(PermissionsProvider.Permission.Notifications)) {
                            ConfigNavigation.Back
                        } else {
                            ConfigNavigation.Close
                        }
                    )
                }
                // Keeps the flow open until the next counter value or until WhileSubscribed(0)
                // stops it once the last subscriber leaves; a new subscriber restarts it at the
                // current counter and re-reads the permission.
                awaitClose { Logger.debug("awaitClose") }
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(0),
            INITIAL_STATE
        )

    init {
        // Each new view model starts one load as soon as it is created.
        retrieveWeatherData()
    }

    /**
     * What the loading screen follows: Refresh until the first load starts, Loading once it has (or
     * with no place to load), Error when the load fails; each once per change.
     */
    val loadingEvents: Flow<ForecastEvent> = states.map {
        // Empty and Success both map to Loading, so distinctUntilChanged turns Loading followed by
        // Success into a single Loading event.
        when (it) {
            null -> ForecastEvent.Refresh
            WeatherState.Error -> ForecastEvent.Error
            else -> ForecastEvent.Loading
        }
    }.distinctUntilChanged()

    private fun retrieveWeatherData() {
        // Set before the coroutine starts, so Loading is in place while the location and weather
        // are fetched.
        updateState(WeatherState.Loading)
        viewModelScope.launch {
            // With no stored location the load ends as Empty and the counter is not bumped.
            val selectedLocation = selectedWeatherLocation.getLocation() ?: run {
                updateState(WeatherState.Empty)
                return@launch
            }

            // The async block is awaited at once, so this runs sequentially; it only converts the
            // data source's Success or Failure into an Ok or Err Result.
            val weatherResult = async {
                when (val result = weatherProvider.getWeatherData(selectedLocation.lat, selectedLocation.lng)) {
                    is Success -> Ok(result.value)
                    is Failure -> Err(result.error)
                }
            }.await()

            // binding stops at an Err from bind(), so a failed fetch skips the mapper and the
            // merge and goes straight to onFailure with the String error.
            val mergedResult = binding<Pair<WeatherData, MonthForecastWeatherData>, String> {
                val rawData = weatherResult.bind()
                rawData to MonthForecastMapper.fromWeatherData(rawData)
            }
                .map {
                    // Days also present in the next-days data replace the month forecast entries
                    val nextDays = it.first.nextDaysData?.list
                    // Days are matched by sunriseUnixTime. Unmatched days, or all days when the
                    // next-days data or its list is null, stay unchanged.
                    it.first to it.second.copy(
                        daysData = it.second.daysData.map { day ->
                            nextDays?.firstOrNull { new ->
                                new.sunriseUnixTime == day.sunriseUnixTime
                            } ?: day
                        }
                    )
                }

            mergedResult
                .onSuccess {
                    // rawData is the fetched WeatherData, and weatherData is the merged month
                    // forecast.
                    val (rawData, weatherData) = it
                    val timezone = rawData.timeZone

                    // Coordinates and time zone come from the response; only the display name
                    // comes from the stored location.
                    val state = WeatherState.Success(
                        weatherData = rawData,
                        monthForecastWeatherData = weatherData,
                        weatherLocationName = selectedLocation.displayName,
                        userUnits = weatherProvider.units(),
                        nowInstant = timeProvider.now(),
                        sunAndMoonData = sunAndMoonDataProvider.getSunAndMoonData(
                            timeProvider.getCurrentTime("UTC"),
                            rawData.latitude.toDouble(),
                            rawData.longitude.toDouble(),
                            timezone
                        ),
                        zoneId = timezone
                    )

                    updateState(state)
                    // Bumped only after a successful load, so each success re-checks the
                    // permission; for example, the first success moves the counter from 0 to 1 and
                    // replaces the initial Back.
                    incrementRefreshCounter()
                }
                .onFailure {
                    Logger.error("retrieveWeatherData: $it")
                    // The counter is left unchanged here, so notificationButtonState keeps its
                    // last value.
                    updateState(WeatherState.Error)
                }
        }
    }

    fun onNotificationButtonPressed() {
        viewModelScope.launch {
            // A grant re-runs the permission check through the counter; a denial leaves the button
            // state alone and sends a one-off event.
            when (permissionsProvider.requestPermission(PermissionsProvider.Permission.Notifications)) {
                PermissionsProvider.Result.Granted -> {
                    incrementRefreshCounter()
                }

                PermissionsProvider.Result.Denied -> {
                    notifyAction(WidgetEvent.ShowNotificationPermissionNotGranted())
                }
            }
        }
    }

    fun onNotificationDismissed() {
        // A one-off event through notifyAction, not a state change.
        notifyAction(WidgetEvent.Dismiss)
    }

    fun refreshIfNotLoading() {
        // Compared against the Loading object, so any other current state starts a new load.
        if (currentState != WeatherState.Loading) {
            retrieveWeatherData()
        }
    }

    companion object {
        /**
         * Shown by notificationButtonState until the first counter bump.
         */
        private val INITIAL_STATE = ConfigNavigation.Back
    }
}
