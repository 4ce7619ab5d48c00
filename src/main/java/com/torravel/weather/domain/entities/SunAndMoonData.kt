package com.torravel.weather.domain.entities

import java.time.ZonedDateTime

/**
 * Sun and moon times of one place and day, in UTC; computed on the device, not sent by the backend.
 */
data class SunAndMoonData(
    val utcDateTime: ZonedDateTime,
    val sunRiseUtcDate: ZonedDateTime,
    val sunSetUtcDate: ZonedDateTime,
    val civilSunRiseUtcDate: ZonedDateTime,
    val civilSunSetUtcDate: ZonedDateTime,
    val nauticalSunRiseUtcDate: ZonedDateTime,
    val nauticalSunSetUtcDate: ZonedDateTime,
    val astronomicalSunRiseUtdDate: ZonedDateTime,
    val astronomicalSunSetUtcDate: ZonedDateTime,
    val sunTransit: ZonedDateTime,
    val sunMaxElevDegrees: Double,
    val sunDistAu: Double,
    val moonRiseUtcDate: ZonedDateTime,
    val moonSetUtcDate: ZonedDateTime,
    val moonRiseAzDegrees: Double,
    val moonSetAzDegrees: Double,
    val moonTransit: ZonedDateTime,
    val moonMaxElevDegrees: Double,
    val moonAgePercent: Double,
    val moonDistanceKm: Double
)
