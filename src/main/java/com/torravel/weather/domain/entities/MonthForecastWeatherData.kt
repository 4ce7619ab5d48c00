package com.torravel.weather.domain.entities

import kotlinx.serialization.Serializable

/**
 * The month grid: the days of the forecast laid out from the first day of its week.
 */
@Serializable
data class MonthForecastWeatherData(
    val timeZone: String,
    val daysData: List<DayData>
)
