/*
 * Models the three states of the weather screen: loading, failed, or a success holding the fetched
 * data with its derived month forecast, units, current instant, sun and moon data and time zone.
 */
package app.weather.viewmodel

import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.SunAndMoonData
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import java.time.Instant

sealed class WeatherState {
    object WeatherFailed : WeatherState()

    data class Success(
        val weatherData: WeatherData,
        val monthForecastWeatherData: MonthForecastWeatherData?,
        val weatherLocationName: String,
        val userUnits: Units,
        val nowInstant: Instant,
        val sunAndMoonData: SunAndMoonData,
        val zoneId: String,
    ) : WeatherState()

    object WeatherLoading : WeatherState()
}
