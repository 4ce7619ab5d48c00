/*
 * Turns nullable weather readings into display strings, colour ints and resource ids for the UI.
 * The object holds no state, so each method stands alone and takes a raw value plus whatever it
 * needs: the user's Units, a Context to resolve resources, or a time zone. Most formatters return
 * a dash-style placeholder when the value is null. The colour methods place a reading in a fixed
 * band and blend the band's two palette colours through relativeDistance and intermediateColor.
 * The time methods turn epoch seconds into a local date-time, using either a named zone or a fixed
 * offset, before formatting.
 */
package com.torravel.weathersubmodule.lib.entities

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.torravel.weather.domain.entities.Icon
import com.torravel.weathersubmodule.domain.entities.TemperatureUnit
import com.torravel.weathersubmodule.domain.entities.Units
import formatting.roundTo
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes

@Suppress("TooManyFunctions")
object WeatherDataFormatter {

    /**
     * The input is already a percentage, so it is only rounded, for example 64.6 becomes "65%".
     * roundToInt throws on NaN.
     */
    fun humidityFormatter(humidity: Double?): String {
        return humidity?.let {
            "${it.roundToInt()}%"
        } ?: "-"
    }

    fun pressure(pressure: Double?): String {
        return pressure?.let {
            "${it.roundTo(0)} hPa"
        } ?: "- hPa"
    }

    /**
     * Piecewise linear gradient: the intensity picks a band, and its position inside that band
     * blends the band's two end colours. For example, 0.3 lies halfway through 0.2 to 0.4 and
     * gives the midpoint of rainVeryLight and rainLight. Null counts as 0 and gets rainTrace.
     */
    fun rainIntensityColor(context: Context, rainIntensity: Double?): Int {
        return (rainIntensity ?: 0.0).let {
            // The first band whose upper bound holds wins, so each bound belongs to the lower
            // band. A value of exactly 10 reaches rainTorrential in full, and anything above 10
            // jumps to rainExtreme.
            if (it <= 0.1) ContextCompat.getColor(context, ColorRes.rainTrace)
            else if (it <= 0.2) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainTrace), ContextCompat.getColor(context, ColorRes.rainVeryLight),
                relativeDistance(0.1f, 0.2f, it.toFloat())
            )
            else if (it <= 0.4) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainVeryLight), ContextCompat.getColor(context, ColorRes.rainLight),
                relativeDistance(0.2f, 0.4f, it.toFloat())
            )
            else if (it <= 0.7) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainLight), ContextCompat.getColor(context, ColorRes.rainLightModerate),
                relativeDistance(0.4f, 0.7f, it.toFloat())
            )
            else if (it <= 1f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainLightModerate), ContextCompat.getColor(context, ColorRes.rainModerate),
                relativeDistance(0.7f, 1f, it.toFloat())
            )
            else if (it <= 1.5f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainModerate), ContextCompat.getColor(context, ColorRes.rainModerateHeavy),
                relativeDistance(1f, 1.5f, it.toFloat())
            )
            else if (it <= 2f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainModerateHeavy), ContextCompat.getColor(context, ColorRes.rainHeavy),
                relativeDistance(1.5f, 2f, it.toFloat())
            )
            else if (it <= 2.5f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainHeavy), ContextCompat.getColor(context, ColorRes.rainHeavier),
                relativeDistance(2f, 2.5f, it.toFloat())
            )
            else if (it <= 3.5f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainHeavier), ContextCompat.getColor(context, ColorRes.rainVeryHeavy),
                relativeDistance(2.5f, 3.5f, it.toFloat())
            )
            else if (it <= 5f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainVeryHeavy), ContextCompat.getColor(context, ColorRes.rainIntense),
                relativeDistance(3.5f, 5f, it.toFloat())
            )
            else if (it <= 7f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainIntense), ContextCompat.getColor(context, ColorRes.rainVeryIntense),
                relativeDistance(5f, 7f, it.toFloat())
            )
            else if (it <= 10f) intermediateColor(
                ContextCompat.getColor(context, ColorRes.rainVeryIntense), ContextCompat.getColor(context, ColorRes.rainTorrential),
                relativeDistance(7f, 10f, it.toFloat())
            )
            else ContextCompat.getColor(context, ColorRes.rainExtreme)
        }
    }

    /**
     * Only the Icon value returned by getIconFromId decides the drawable. The when has no else, so
     * adding an Icon value makes this stop compiling until it is mapped.
     */
    fun icon(iconId: String?): Int {
        return when (Icon.getIconFromId(iconId)) {
            Icon.Undefined -> DrawableRes.iconUndefined
            Icon.Windy -> DrawableRes.iconWindy
            Icon.Fog -> DrawableRes.iconFog
            Icon.Rain -> DrawableRes.iconRain
            Icon.Sleet -> DrawableRes.iconSleet
            Icon.Snow -> DrawableRes.iconSnow
            Icon.ThunderStorm -> DrawableRes.iconThunderStorm
            Icon.Cloudy -> DrawableRes.iconCloudy
            Icon.FewCloudsDay -> DrawableRes.iconFewCloudsDay
            Icon.FewCloudsNight -> DrawableRes.iconFewCloudsNight
            Icon.ClearSkyDay -> DrawableRes.iconClearSkyDay
            Icon.ClearSkyNight -> DrawableRes.iconClearSkyNight
        }
    }

    fun shouldShowPrecipitationProbability(probability: Double?): Boolean {
        // Null hides the probability. The 0.2 cut-off matches the 20 in precipitationProbability,
        // but that method rounds first, so 0.196 shows "20%" while this returns false.
        return probability?.let { it >= 0.2 } ?: false
    }

    fun precipitationProbability(probability: Double?): String {
        return probability?.let {
            // The probability is a fraction, unlike humidity. For example, 0.2 becomes 20 and
            // shows "20%", the least that shouldShowPrecipitationProbability shows.
            val percentage = (it * 100).roundToInt()
            when {
                // Below 20 the probability gives an empty string rather than a dash, so
                // precipitation still shows only the intensity.
                percentage < 20 -> ""
                else -> "$percentage%"
            }
        } ?: ""
    }


    fun precipitationIntensity(intensity: Double?, userUnits: Units): String {
        return intensity?.let {
            val precipitationIntensity = when (userUnits) {
                // Millimetres to inches, so 25.4 mm gives 1.0.
                Units.US -> it * 0.03937007874 //inches
                else -> it //mm
            }
            "${precipitationIntensity.roundTo(2)}${userUnits.precipitationUnits}"
        } ?: "-${userUnits.precipitationUnits}"
    }

    /**
     * The two parts are always joined by a space, so a hidden or null probability leaves the
     * result starting with a space.
     */
    fun precipitation(intensity: Double?, probability: Double?, units: Units): String {
        return "${precipitationProbability(probability)} ${precipitationIntensity(intensity, units)}"
    }

    /**
     * Splits the compass into eight 45° sectors centred on each point. Boundaries appear in two
     * ranges, but the first match wins, so 67.5 gives "NE". Negative bearings fall into the first
     * "N" branch, and values above 360 give "??". Null gives "-°".
     */
    fun windBearing(windBearing: Double?) = windBearing?.let {
        val windBearingDirection = when {
            windBearing < 22.5f -> "N"
            ((22.5f <= windBearing) && (windBearing <= 67.5f)) -> "NE"
            ((67.5f <= windBearing) && (windBearing <= 112.5f)) -> "E"
            ((112.5f <= windBearing) && (windBearing <= 157.5f)) -> "SE"
            ((157.5f <= windBearing) && (windBearing <= 202.5f)) -> "S"
            ((202.5f <= windBearing) && (windBearing <= 247.5f)) -> "SW"
            ((247.5f <= windBearing) && (windBearing <= 292.5f)) -> "W"
            ((292.5f <= windBearing) && (windBearing <= 337.5f)) -> "NW"
            ((337.5f <= windBearing) && (windBearing <= 360f)) -> "N"
            else -> "??"
        }
        "$windBearingDirection (${windBearing.roundTo(0)}°)"
    } ?: "-°"


    fun windSpeedFormatter(windSpeed: Double?, userUnits: Units): String {
        return windSpeed?.let {
            val windSpeedWithUserUnits = when (userUnits) {
                // Metres per second to miles per hour; the 2.24 factor is single precision, so 10
                // m/s shows about 22.4.
                Units.UK, Units.US -> it * 2.24f //miles per hour
                Units.CA -> it * 3.6f //km per hour
                Units.SI -> it // meters per second
            }
            "${windSpeedWithUserUnits.roundTo(2)} ${userUnits.windUnits} (B${beaufortScale(windSpeed)})"
        } ?: "- ${userUnits.windUnits}"
    }

    /**
     * Converts m/s to km/h and compares against upper bounds, each exclusive. For example, 10 m/s
     * is 36 km/h, which is below 39 and so gives 5. Anything from 117 km/h up gives 12.
     */
    private fun beaufortScale(windSpeed: Double): Int {
        val ws = windSpeed * 3.6f
        return when {
            ws < 2f -> 0
            ws < 6f -> 1
            ws < 12f -> 2
            ws < 20f -> 3
            ws < 29f -> 4
            ws < 39f -> 5
            ws < 50f -> 6
            ws < 62f -> 7
            ws < 75f -> 8
            ws < 89f -> 9
            ws < 103f -> 10
            ws < 117f -> 11
            else -> 12
        }
    }

    fun tempFormatter(temp: Double?, userUnits: Units): String =
        temp?.let {
            // The value is taken as Celsius and converted only for display, so 20 shows "20°" or
            // "68°".
            when (userUnits.temperatureUnit) {
                TemperatureUnit.Celsius -> "${it.roundToInt()}°"
                TemperatureUnit.Fahrenheit -> "${degreesToFahrenheit(it).roundToInt()}°"
            }
        } ?: "-°"

    fun tempColorInt(context: Context, temp: Double?): Int {
        // Null is treated as 0 °C. Anything from 35 up uses the solid tempExtremeHot, and anything
        // below -5 uses tempCold.
        return (temp ?: 0.0).let {
            // Branches run from hot to cold, so each threshold belongs to the warmer band. For
            // example, 24 lies halfway through 20 to 28 and gives the midpoint of tempMild and
            // tempWarm. At 35 the colour jumps from the tempWarm to tempHot blend to
            // tempExtremeHot.
            when {
                it >= 35 -> ContextCompat.getColor(context, ColorRes.tempExtremeHot)
                it >= 28 -> intermediateColor(
                    ContextCompat.getColor(context, ColorRes.tempWarm),
                    ContextCompat.getColor(context, ColorRes.tempHot),
                    relativeDistance(28f, 35f, it.toFloat())
                )
                it >= 20 -> intermediateColor(
                    ContextCompat.getColor(context, ColorRes.tempMild),
                    ContextCompat.getColor(context, ColorRes.tempWarm),
                    relativeDistance(20f, 28f, it.toFloat())
                )
                it >= 10 -> intermediateColor(
                    ContextCompat.getColor(context, ColorRes.tempCool),
                    ContextCompat.getColor(context, ColorRes.tempMild),
                    relativeDistance(10f, 20f, it.toFloat())
                )
                it >= -5 -> intermediateColor(
                    ContextCompat.getColor(context, ColorRes.tempCold),
                    ContextCompat.getColor(context, ColorRes.tempCool),
                    relativeDistance(-5f, 10f, it.toFloat())
                )
                else -> ContextCompat.getColor(context, ColorRes.tempCold)
            }
        }
    }

    /**
     * Returns a colour resource id rather than a resolved colour, and uses flat bands with no
     * blending.
     */
    fun tempColorIntResource(temp: Double?, units: Units): Int {
        val temperatureCelsius = when (units.temperatureUnit) {
            TemperatureUnit.Celsius -> temp ?: 0.0
            // Fahrenheit is converted to Celsius so one set of thresholds serves both units. For
            // example, 86 °F becomes 30 °C, which gives tempHot. Null defaults to 32 °F, which is
            // 0 °C, the same as the Celsius default.
            TemperatureUnit.Fahrenheit -> ((temp ?: 32.0) - 32.0) / 1.8
        }

        // The band names here are one step warmer than in tempColorInt. For example, 30 °C gives
        // tempHot here, while tempColorInt blends between tempWarm and tempHot.
        return when {
            temperatureCelsius >= 35 -> ColorRes.tempExtremeHot
            temperatureCelsius >= 28 -> ColorRes.tempHot
            temperatureCelsius >= 20 -> ColorRes.tempWarm
            temperatureCelsius >= 10 -> ColorRes.tempMild
            temperatureCelsius >= -5 -> ColorRes.tempCool
            else -> ColorRes.tempCold
        }
    }

    fun time(seconds: Long?, timeZone: String): String {
        return seconds?.let {
            // ZoneId.of throws a DateTimeException for an unknown zone id, so timeZone must be
            // valid even though seconds may be null.
            val localDateTime = Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).toLocalDateTime()
            // 24-hour clock with no leading zero on the hour: 9:05, 21:05.
            val timeFormatter = DateTimeFormatter.ofPattern("H:mm")
            timeFormatter.format(localDateTime)
        } ?: "--:--"
    }

    fun dayNameAndDay(context: Context, seconds: Long?, timeZone: String): String {
        if (seconds == null) {
            return context.getString(StringRes.noValue)
        }
        val localDateTime = Instant.ofEpochSecond(seconds).atZone(ZoneId.of(timeZone)).toLocalDateTime()
        // The else branch covers only SUNDAY, because DayOfWeek has exactly seven values.
        val dayName = when (localDateTime.dayOfWeek) {
            DayOfWeek.MONDAY -> StringRes.monday
            DayOfWeek.TUESDAY -> StringRes.tuesday
            DayOfWeek.WEDNESDAY -> StringRes.wednesday
            DayOfWeek.THURSDAY -> StringRes.thursday
            DayOfWeek.FRIDAY -> StringRes.friday
            DayOfWeek.SATURDAY -> StringRes.saturday
            else -> StringRes.sunday
        }
        // The day of the month has no padding, so the third of the month appends "3".
        return "${context.getString(dayName)}, ${localDateTime.dayOfMonth}"
    }

    fun dayOfMonth(seconds: Long?, timeZone: String) = seconds?.let {
        val localDateTime = Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).toLocalDateTime()
        "${localDateTime.dayOfMonth}"
    } ?: "-"

    fun hourOfDay(seconds: Long?, timeZone: String): String {
        return seconds?.let {
            val localDateTime = Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).toLocalDateTime()
            // The hour has no leading zero, so 14:30 gives "14h" and 07:00 gives "7h".
            val timeFormatter = DateTimeFormatter.ofPattern("H")
            val hour = timeFormatter.format(localDateTime)
            "${hour}h"
        } ?: "-h"
    }


    /**
     * Unlike the seconds overload, this takes a ready Instant and ZoneId and has no null
     * placeholder.
     */
    fun toWallClockTime(instant: Instant, timeZoneId: ZoneId, userUnits: Units): String {
        val localDateTime = LocalDateTime.ofInstant(instant, timeZoneId)
        val timeFormatter = when (userUnits) {
            // The US clock is 12-hour with no AM/PM marker, so 14:30 shows as "2:30".
            Units.US -> DateTimeFormatter.ofPattern("h:mm")
            Units.UK, Units.CA, Units.SI -> DateTimeFormatter.ofPattern("H:mm")
        }
        return timeFormatter.format(localDateTime)
    }

    /**
     * Same formatting as the Instant overload, but it parses the zone id string and returns
     * "--:--" for null seconds.
     */
    fun toWallClockTime(seconds: Long?, timeZone: String, userUnits: Units): String = seconds?.let {
        val localDateTime = Instant.ofEpochSecond(it).atZone(ZoneId.of(timeZone)).toLocalDateTime()
        val timeFormatter = when (userUnits) {
            Units.US -> DateTimeFormatter.ofPattern("h:mm")
            Units.UK, Units.CA, Units.SI -> DateTimeFormatter.ofPattern("H:mm")
        }
        timeFormatter.format(localDateTime)
    } ?: "--:--"

    /**
     * Passes text through unchanged and replaces only null with a dash. An empty string is
     * returned as it is.
     */
    fun asIs(string: String?) = string ?: "-"

    /**
     * For example, 20 °C gives 68.0 and -40 gives -40.0.
     */
    fun degreesToFahrenheit(degrees: Double): Double = degrees * 1.8 + 32.0

    /**
     * Blends the red, green and blue channels linearly and truncates each to an int. For example,
     * red from 0 to 200 at 0.25 gives 50. Color.rgb yields a fully opaque colour, so any alpha in
     * the inputs is dropped.
     */
    private fun intermediateColor(colorStart: Int, colorEnd: Int, relativeDistance: Float): Int {
        return Color.rgb(
            (Color.red(colorStart) + (Color.red(colorEnd) - Color.red(colorStart)) * relativeDistance).toInt(),
            (Color.green(colorStart) + (Color.green(colorEnd) - Color.green(colorStart)) * relativeDistance).toInt(),
            (Color.blue(colorStart) + (Color.blue(colorEnd) - Color.blue(colorStart)) * relativeDistance).toInt()
        )
    }

    /**
     * Gives the position of value between the two references, 0 at low and 1 at high. For example,
     * 24 between 20 and 28 gives 0.5. The callers pass distinct references, so the divisor is
     * never zero.
     */
    private fun relativeDistance(lowReference: Float, highReference: Float, value: Float): Float {
        return (value - lowReference) / (highReference - lowReference)
    }

    /**
     * Fixed-offset variant: the offset in seconds stays constant, so unlike the zone-id overload
     * it does not follow daylight-saving changes.
     */
    fun dayNameAndDay(context: Context, seconds: Long?, timeZoneOffsetSeconds: Int): String {
        if (seconds == null) {
            return context.getString(StringRes.noValue)
        }
        val localDateTime =
            Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.ofTotalSeconds(timeZoneOffsetSeconds))
                .toLocalDateTime()

        val dayName = when (localDateTime.dayOfWeek) {
            DayOfWeek.MONDAY -> StringRes.monday
            DayOfWeek.TUESDAY -> StringRes.tuesday
            DayOfWeek.WEDNESDAY -> StringRes.wednesday
            DayOfWeek.THURSDAY -> StringRes.thursday
            DayOfWeek.FRIDAY -> StringRes.friday
            DayOfWeek.SATURDAY -> StringRes.saturday
            else -> StringRes.sunday
        }

        return "${context.getString(dayName)}, ${localDateTime.dayOfMonth}"
    }

    /**
     * Unlike the zone-id overload, null yields the localized noValue string rather than "-".
     */
    fun dayOfMonth(context: Context, seconds: Long?, timeZoneOffsetSeconds: Int) = seconds?.let {
        val localDateTime =
            Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.ofTotalSeconds(timeZoneOffsetSeconds))
                .toLocalDateTime()
        "${localDateTime.dayOfMonth}"
    } ?: context.getString(StringRes.noValue)

    private const val EMPTY = ""
    private const val DASH = "-"
}
