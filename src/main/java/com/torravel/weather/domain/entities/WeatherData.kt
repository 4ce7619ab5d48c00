package com.torravel.weather.domain.entities

import kotlinx.serialization.Serializable

/**
 * The forecast of one place as the weather backend sends it. Values are metric (°C, m/s, mm, hPa),
 * times are epoch seconds and timeZone is an IANA zone id.
 */
@Serializable
data class WeatherData(
    val latitude: String,
    val longitude: String,
    val timeZone: String,
    val unixTime: Long,
    val nowData: NowData?,
    val todayData: DayData?,
    val nextMinutesData: NextMinutesData?,
    val nextHoursData: NextHoursData?,
    val nextDaysData: NextDaysData?
)

@Serializable
data class NowData(
    val unixTime: Long?,
    val summary: String?,
    val iconId: String?,
    val temperature: Double?,
    val feltTemperature: Double?,
    val humidity: Double?,
    val windSpeed: Double?,
    val windBearing: Double?,
    val pressure: Double?,
    val precipProbability: Double?,
    val precipIntensity: Double?,
    val rain: Double?,
    val snow: Double?
)

/**
 * A day: today's data and each entry of the next days.
 */
@Serializable
data class DayData(
    val unixTime: Long?,
    val summary: String?,
    val iconId: String?,
    val tempMax: Double?,
    val tempMin: Double?,
    val humidity: Double?,
    val windSpeed: Double?,
    val windBearing: Double?,
    val pressure: Double?,
    val precipProbability: Double?,
    val precipIntensity: Double?,
    val rain: Double?,
    val snow: Double?,
    val sunriseUnixTime: Long?,
    val sunsetUnixTime: Long?
)

@Serializable
data class HourData(
    val unixTime: Long?,
    val iconId: String?,
    val temperature: Double?,
    val precipProbability: Double?,
    val precipIntensity: Double?,
    val rain: Double?,
    val snow: Double?,
    val windSpeed: Double?
)

@Serializable
data class MinuteData(
    val unixTime: Long?,
    val precipIntensity: Double?
)
