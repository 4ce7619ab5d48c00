/*
 * Checks the sun and moon calculations and the month grid mapper against known values. Times are
 * compared within a few minutes through near, and other values within stated tolerances.
 */
package app.weather.provider

import app.weather.mapper.MonthForecastMapper
import com.torravel.weather.domain.entities.DayData
import com.torravel.weather.domain.entities.NextDaysData
import com.torravel.weather.domain.entities.WeatherData
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SunAndMoonDataProviderTest {
    /**
     * Fails unless the gap between the two times, in either direction, is at most the given
     * minutes. The message shows both times.
     */
    private fun near(expected: ZonedDateTime, actual: ZonedDateTime, minutes: Long) =
        assertTrue("$actual vs $expected", Duration.between(expected, actual).abs() <= Duration.ofMinutes(minutes))

    @Test
    fun londonAtMidsummer2024MatchesPublishedFigures() {
        val noon = ZonedDateTime.of(2024, 6, 21, 12, 0, 0, 0, ZoneOffset.UTC)
        val data = SunAndMoonDataProvider().getSunAndMoonData(noon, 51.5074, -0.1278, "Europe/London")
        // Sunrise 04:43 and sunset 21:21 BST; full moon 22 June 2024 01:08 UTC.
        near(noon.withHour(3).withMinute(43), data.sunRiseUtcDate, 2)
        // London is on UTC+1 in June, so 21:21 local is 20:21 UTC.
        near(noon.withHour(20).withMinute(21), data.sunSetUtcDate, 2)
        near(noon.withHour(12).withMinute(2), data.sunTransit, 2)
        // Noon elevation is about 90 − 51.51 + 23.44 ≈ 61.9 degrees, which is within 0.2 of 62.
        assertEquals(62.0, data.sunMaxElevDegrees, 0.2)
        assertEquals(1.016, data.sunDistAu, 0.001)
        assertEquals(48.2, data.moonAgePercent, 2.0)
        // Nautical twilight begins before civil twilight, which begins before sunrise.
        assertTrue(data.civilSunRiseUtcDate < data.sunRiseUtcDate && data.nauticalSunRiseUtcDate < data.civilSunRiseUtcDate)
        // The moon's distance must fall within this span, bounded by its nearest and farthest
        // values.
        assertTrue(data.moonDistanceKm in 356_000.0..407_000.0)
    }

    @Test
    fun monthGridHoldsEveryDayWithTheForecastDaysInPlace() {
        fun day(unixTime: Long) = DayData(unixTime, "Rain", "rain", 20.0, 10.0, null, null, null, null, null, null, null, null, unixTime + 21600, null)
        // 2024-02-28 and 29 00:00 UTC: a leap February.
        val data = WeatherData("0", "0", "UTC", 1_709_078_400, null, null, null, null,
            NextDaysData(null, listOf(day(1_709_078_400), day(1_709_164_800), day(1_709_251_200))))
        val month = MonthForecastMapper.fromWeatherData(data)
        // February 2024 has 29 days, so the third forecast day, 1 March, falls outside the grid.
        assertEquals(29, month.daysData.size)
        // Each day sits at its day of month minus one: 28 February at index 27 and 29 February at
        // index 28.
        assertEquals(day(1_709_078_400), month.daysData[27])
        assertEquals(day(1_709_164_800), month.daysData[28])
        // Days with no forecast are filled in without a sunrise.
        assertNull(month.daysData[0].sunriseUnixTime)
    }
}
