package astronomy

import com.torravel.weather.domain.entities.SunAndMoonData
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Whether the sun and the moon are up, and where they stand on their dial: a half circle from rise (left)
 * to set (right), given as fractions (x, y) of the dial's width and height, y from the top.
 */
object SunMoonCalculator {
    fun isSunVisible(data: SunAndMoonData, time: ZonedDateTime) =
        !time.isBefore(data.sunRiseUtcDate) && time.isBefore(data.sunSetUtcDate)

    fun isMoonVisible(data: SunAndMoonData, time: ZonedDateTime) =
        if (data.moonRiseUtcDate.isBefore(data.moonSetUtcDate)) {
            !time.isBefore(data.moonRiseUtcDate) && time.isBefore(data.moonSetUtcDate)
        } else {
            // Set before rise on this day: the moon is up until it sets and again after it rises.
            time.isBefore(data.moonSetUtcDate) || !time.isBefore(data.moonRiseUtcDate)
        }

    fun sunPositionOnDial(data: SunAndMoonData) = dial(data.sunRiseUtcDate, data.sunSetUtcDate, data.utcDateTime)

    fun moonPositionOnDial(data: SunAndMoonData): Pair<Double, Double> {
        val time = data.utcDateTime
        return if (data.moonRiseUtcDate.isBefore(data.moonSetUtcDate)) {
            dial(data.moonRiseUtcDate, data.moonSetUtcDate, time)
        } else if (time.isBefore(data.moonSetUtcDate)) {
            dial(data.moonRiseUtcDate.minusDays(1), data.moonSetUtcDate, time)
        } else {
            dial(data.moonRiseUtcDate, data.moonSetUtcDate.plusDays(1), time)
        }
    }

    private fun dial(rise: ZonedDateTime, set: ZonedDateTime, time: ZonedDateTime): Pair<Double, Double> {
        val fraction = (Duration.between(rise, time).seconds.toDouble() / Duration.between(rise, set).seconds)
            .coerceIn(0.0, 1.0)
        val angle = PI * (1 - fraction)
        return Pair(0.5 + 0.5 * cos(angle), 1.0 - sin(angle))
    }
}
