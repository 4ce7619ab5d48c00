package app.weather.mapper

import com.torravel.weather.domain.entities.DayData
import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.WeatherData
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/**
 * The month grid: every day of the forecast's current month at the place, each with its forecast day
 * where the forecast covers it and with only its date otherwise.
 */
object MonthForecastMapper {
    fun fromWeatherData(weatherData: WeatherData): MonthForecastWeatherData {
        val zone = ZoneId.of(weatherData.timeZone)
        val today = Instant.ofEpochSecond(weatherData.unixTime).atZone(zone).toLocalDate()
        val forecastDays = weatherData.nextDaysData?.list.orEmpty().filter { it.unixTime != null }
            .associateBy { Instant.ofEpochSecond(it.unixTime!!).atZone(zone).toLocalDate() }
        val days = (1..today.lengthOfMonth()).map { dayOfMonth ->
            val date = today.withDayOfMonth(dayOfMonth)
            forecastDays[date] ?: DayData(
                unixTime = date.atTime(LocalTime.NOON).atZone(zone).toEpochSecond(),
                summary = null, iconId = null, tempMax = null, tempMin = null, humidity = null, windSpeed = null,
                windBearing = null, pressure = null, precipProbability = null, precipIntensity = null, rain = null,
                snow = null, sunriseUnixTime = null, sunsetUnixTime = null
            )
        }
        return MonthForecastWeatherData(weatherData.timeZone, days)
    }
}
