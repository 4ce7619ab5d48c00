/*
 * Loads the weather for the stored location and tracks whether notifications are on, exposing each
 * as a read-only StateFlow for the screen. Construction starts the weather fetch and then the
 * notification check. Weather results go through weatherState, which moves from WeatherLoading to
 * Success or WeatherFailed. Notification changes update notificationState, may schedule or cancel
 * the RefreshTimer, and post an Event wrapping a NotificationEvent.
 */
package app.weather.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dependencies.PermissionsProvider
import dependencies.PreferencesStore
import events.Event
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import app.weather.mapper.MonthForecastMapper
import app.weather.provider.SunAndMoonDataProvider
import weather.WeatherDataSource
import app.weather.sync.LocationStore
import app.weather.sync.RefreshTimer
import result.Failure
import result.Success

class WeatherViewModel(
    private val weatherProvider: WeatherDataSource,
    private val locationStore: LocationStore,
    private val weatherLocationName: String,
    private val timeProvider: PreferencesStore,
    private val weatherSettings: RefreshTimer,
    private val sunAndMoonDataProvider: SunAndMoonDataProvider,
    private val permissionsProvider: PermissionsProvider,
    private val host: Host? = null,
) : ViewModel() {
    /** The screen that hosts this view model, for what only it can do. */
    interface Host {
        fun superOnBackPressed()
    }

    /** Back goes to the host's own handling. */
    fun onBackPressed() {
        // With no host given, as the constructor default allows, back presses do nothing here.
        host?.superOnBackPressed()
    }

    /**
     * Starts at WeatherLoading so collectors show loading before the first fetch completes.
     */
    private val weatherState = MutableStateFlow<WeatherState>(WeatherState.WeatherLoading)
    val weatherStateFlow: StateFlow<WeatherState> = weatherState.asStateFlow()

    /**
     * Stays Pending until the permission check or request settles; a request result other than
     * Granted or Denied leaves it there.
     */
    private val notificationState = MutableStateFlow<NotificationState>(NotificationState.Pending)
    val notificationStateFlow: StateFlow<NotificationState> = notificationState.asStateFlow()

    private val permissionEvent = MutableStateFlow<Event<PermissionEvent>?>(null)
    val permissionEventFlow: StateFlow<Event<PermissionEvent>?> = permissionEvent.asStateFlow()

    private val notificationEvent = MutableStateFlow<Event<NotificationEvent>?>(null)
    val notificationEventFlow = notificationEvent.asStateFlow()

    /**
     * Fetching returns at once; the notification check is synchronous only when permission is
     * already granted.
     */
    init {
        retrieveWeatherData()
        updateNotificationState()
    }

    fun retrieveWeatherData() {
        // Reset to loading first so a retry replaces any earlier Success or WeatherFailed before
        // the new result lands.
        weatherState.value = WeatherState.WeatherLoading

        viewModelScope.launch {
            // The async block is awaited immediately, so it runs in sequence; a missing location
            // short-circuits to a Failure that takes the logging branch below.
            when (val lastDataResult = async {
                val location = locationStore.getLocation() ?: return@async Failure("No Weather Location Selected")
                weatherProvider.getWeatherData(location.lat, location.lng)
            }.await()) {
                is Success -> {
                    val weatherData = lastDataResult.value
                    val locationTimeZone = weatherData.timeZone

                    weatherState.value = WeatherState.Success(
                        weatherData = weatherData,
                        monthForecastWeatherData = MonthForecastMapper.fromWeatherData(weatherData).let { monthForecastWeatherData ->
                            monthForecastWeatherData.copy(
                                daysData = monthForecastWeatherData.daysData.map { dayWeatherData ->
                                    val matchingDailyEntity = weatherData.nextDaysData!!.list?.find { dailyEntity ->
                                        dailyEntity.sunriseUnixTime == dayWeatherData.sunriseUnixTime
                                    }

                                    matchingDailyEntity ?: dayWeatherData
                                }
                            )
                        },
                        weatherLocationName = weatherLocationName,
                        userUnits = weatherProvider.units(),
                        nowInstant = timeProvider.now(),
                        sunAndMoonData = sunAndMoonDataProvider.getSunAndMoonData(
                            time = timeProvider.getCurrentTime("UTC"),
                            latitude = weatherData.latitude.toDouble(),
                            longitude = weatherData.longitude.toDouble(),
                            zoneId = locationTimeZone
                        ),
                        zoneId = locationTimeZone
                    )
                }
                is Failure -> {
                    // Failures, including the missing-location case, are logged and shown as
                    // WeatherFailed with no error detail in the state.
                    Logger.log("retrieveWeatherData: ${lastDataResult.error}")

                    weatherState.value = WeatherState.WeatherFailed
                }
            }
        }
    }

    /**
     * With permission already granted, the state mirrors whether the refresh timer is scheduled;
     * otherwise permission is requested, and a grant both enables and schedules it. Neither path
     * posts a notification event, unlike the user-triggered methods.
     */
    private fun updateNotificationState() {
        if (permissionsProvider.isGranted(PermissionsProvider.Permission.Notifications)) {
            notificationState.value = if (weatherSettings.isScheduled()) {
                NotificationState.NotificationEnabled(locationName = weatherLocationName)
            } else {
                NotificationState.Disabled
            }
        } else {
            viewModelScope.launch {
                val result = permissionsProvider.requestPermission(PermissionsProvider.Permission.Notifications)
                if (result == PermissionsProvider.Result.Granted) {
                    notificationState.value = NotificationState.NotificationEnabled(locationName = weatherLocationName)
                    weatherSettings.schedule()
                } else if (result == PermissionsProvider.Result.Denied) {
                    notificationState.value = NotificationState.Unavailable
                }
            }
        }
    }

    /**
     * Asks for permission even if it is already held; on grant it sets the enabled state and posts
     * NotificationEnabled without touching the refresh timer, and on denial posts a new
     * permission-refused event.
     */
    fun onNotificationButtonPressed() {
        viewModelScope.launch {
            val result = permissionsProvider.requestPermission(PermissionsProvider.Permission.Notifications)
            if (result == PermissionsProvider.Result.Granted) {
                notificationState.value = NotificationState.NotificationEnabled(locationName = weatherLocationName)

                notificationEvent.value = Event(NotificationEvent.NotificationEnabled)
            } else if (result == PermissionsProvider.Result.Denied) {
                notificationState.value = NotificationState.Unavailable

                notificationEvent.value = Event(NotificationEvent.ShowNotificationPermissionIsNotGranted())
            }
        }
    }

    /**
     * When permission is held, the checkbox value decides between scheduling and cancelling the
     * timer; without it, a permission request runs whatever checked was, so a grant turns
     * notifications on even after an uncheck.
     */
    fun onNotificationCheckedChangedByUser(checked: Boolean) {
        if (permissionsProvider.isGranted(PermissionsProvider.Permission.Notifications)) {
            if (checked) {
                notificationState.value = NotificationState.NotificationEnabled(locationName = weatherLocationName)
                weatherSettings.schedule()

                notificationEvent.value = Event(NotificationEvent.NotificationEnabled)
            } else {
                notificationState.value = NotificationState.Disabled
                weatherSettings.cancel()

                notificationEvent.value = Event(NotificationEvent.NotificationDisabled)
            }
        } else {
            viewModelScope.launch {
                val result = permissionsProvider.requestPermission(PermissionsProvider.Permission.Notifications)
                if (result == PermissionsProvider.Result.Granted) {
                    notificationState.value = NotificationState.NotificationEnabled(locationName = weatherLocationName)
                    weatherSettings.schedule()

                    notificationEvent.value = Event(NotificationEvent.NotificationEnabled)
                } else if (result == PermissionsProvider.Result.Denied) {
                    notificationState.value = NotificationState.Unavailable

                    notificationEvent.value = Event(NotificationEvent.ShowNotificationPermissionIsNotGranted())
                }
            }
        }
    }

    /**
     * Dismissal and error only post events and leave notificationState and the timer as they are.
     */
    fun dismissNotificationPrompt() {
        notificationEvent.value = Event(NotificationEvent.NotificationDismissed)
    }

    fun showNotificationPermissionError() {
        notificationEvent.value = Event(NotificationEvent.NotificationError)
    }
}
