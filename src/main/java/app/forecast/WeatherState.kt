/*
 * Screen state: Loading, Error, Empty, or Success carrying the weather and month forecast data,
 * sun and moon data, location name, units, current instant and zone id.
 */
package app.forecast

import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.SunAndMoonData
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import java.time.Instant
import ui.UiState

sealed class WeatherState : UiState {
    object Loading : WeatherState()
    object Error : WeatherState()
    /**
     * As a data class, two Success values with equal fields compare equal.
     */
    data class Success(
        val weatherData: WeatherData,
        val monthForecastWeatherData: MonthForecastWeatherData,
        val weatherLocationName: String,
        val userUnits: Units,
        val nowInstant: Instant,
        val sunAndMoonData: SunAndMoonData,
        val zoneId: String
    ) : WeatherState()
    object Empty: WeatherState()
}
