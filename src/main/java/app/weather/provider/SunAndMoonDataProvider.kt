/*
 * Day events come from sampling: sunPosition and moonPosition evaluate short series in days since
 * J2000, equatorial rotates them into right ascension and declination, and altitude or azimuth
 * turn that into local sky coordinates. getSunAndMoonData wraps altitude in per-instant functions
 * and hands them to crossing, which scans the local day in ten-minute steps and then bisects to
 * the second, and to highest, which picks the best whole minute. Nothing is kept between calls,
 * and every returned time is in UTC.
 */
package app.weather.provider

import com.torravel.weather.domain.entities.SunAndMoonData
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * Sun and moon of a place on the local day that contains [time]: rise, set and twilights, transit and
 * highest elevation, distance, the moon's age. Low-precision ephemerides (about a minute for the sun,
 * a few minutes for the moon). An event that does not happen that day (polar day or night, a day without
 * moonrise) falls on the day's start or end.
 */
class SunAndMoonDataProvider {

    fun getSunAndMoonData(time: ZonedDateTime, latitude: Double, longitude: Double, zoneId: String): SunAndMoonData {
        // The day is taken in zoneId, not in the zone of time, so 23:30 UTC with zone
        // Europe/Berlin gives the events of the next local date.
        val dayStart = time.withZoneSameInstant(ZoneId.of(zoneId)).toLocalDate().atStartOfDay(ZoneId.of(zoneId)).toInstant()
        val dayEnd = dayStart.plus(Duration.ofDays(1))
        val sun = { t: Instant -> altitude(sunPosition(t), t, latitude, longitude) }
        val moon = { t: Instant -> altitude(moonPosition(t), t, latitude, longitude) }
        // This is the altitude threshold the moon must cross; with the mean parallax 0.9508° it is
        // 0.7275 × 0.9508 − 0.5667 ≈ 0.125°.
        fun moonHorizon(t: Instant) = 0.7275 * moonPosition(t).parallax - 0.5667
        // Subtracting h turns each threshold into a zero crossing, so one search serves rise, set
        // and each twilight, for example −6.0 for civil twilight.
        fun sunEvent(h: Double, rising: Boolean) = crossing(dayStart, { sun(it) - h }, rising) ?: if (rising) dayStart else dayEnd
        // crossing keeps only the first upward and the first downward crossing, so on some days
        // moonSet comes before moonRise.
        val moonRise = crossing(dayStart, { moon(it) - moonHorizon(it) }, true) ?: dayStart
        val moonSet = crossing(dayStart, { moon(it) - moonHorizon(it) }, false) ?: dayEnd
        // The transit is the whole minute of highest altitude, so the maximum elevation is read at
        // that minute rather than interpolated.
        val sunTransit = highest(dayStart, sun)
        val moonTransit = highest(dayStart, moon)
        val now = time.toInstant()
        val sunNow = sunPosition(now)
        val moonNow = moonPosition(now)
        // moonAgePercent is the moon's lead over the sun in ecliptic longitude as a share of 360°;
        // a lead of 90° gives 25, and a full moon gives about 50.
        return SunAndMoonData(
            utcDateTime = utc(now),
            sunRiseUtcDate = utc(sunEvent(-0.833, true)),
            sunSetUtcDate = utc(sunEvent(-0.833, false)),
            civilSunRiseUtcDate = utc(sunEvent(-6.0, true)),
            civilSunSetUtcDate = utc(sunEvent(-6.0, false)),
            nauticalSunRiseUtcDate = utc(sunEvent(-12.0, true)),
            nauticalSunSetUtcDate = utc(sunEvent(-12.0, false)),
            astronomicalSunRiseUtdDate = utc(sunEvent(-18.0, true)),
            astronomicalSunSetUtcDate = utc(sunEvent(-18.0, false)),
            sunTransit = utc(sunTransit),
            sunMaxElevDegrees = sun(sunTransit),
            sunDistAu = sunNow.distance,
            moonRiseUtcDate = utc(moonRise),
            moonSetUtcDate = utc(moonSet),
            moonRiseAzDegrees = azimuth(moonPosition(moonRise), moonRise, latitude, longitude),
            moonSetAzDegrees = azimuth(moonPosition(moonSet), moonSet, latitude, longitude),
            moonTransit = utc(moonTransit),
            moonMaxElevDegrees = moon(moonTransit),
            moonAgePercent = norm(moonNow.longitude - sunNow.longitude) / 360.0 * 100.0,
            moonDistanceKm = moonNow.distance
        )
    }

    /** Right ascension and declination (degrees), ecliptic longitude, distance (AU or km), parallax (degrees). */
    private class Position(val ra: Double, val dec: Double, val longitude: Double, val distance: Double, val parallax: Double)

    /**
     * This is the number of days since 2000-01-01T12:00Z. 2440587.5 is the Julian date of the Unix
     * epoch and 2451545.0 that of J2000, so epochSecond 946728000 gives 10957.5 + 2440587.5 −
     * 2451545.0 = 0.
     */
    private fun days(t: Instant) = t.epochSecond / 86400.0 + 2440587.5 - 2451545.0

    private fun sunPosition(t: Instant): Position {
        val d = days(t)
        // g is the mean anomaly and l the ecliptic longitude in degrees; the distance in AU swings
        // with cos g between about 0.983 and 1.017.
        val g = rad(357.529 + 0.98560028 * d)
        val l = norm(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g))
        val distance = 1.00014 - 0.01671 * cos(g) - 0.00014 * cos(2 * g)
        return equatorial(l, 0.0, d, distance, 0.0)
    }

    private fun moonPosition(t: Instant): Position {
        val d = days(t)
        // c counts Julian centuries since J2000; s and k take a phase in degrees and a rate in
        // degrees per century.
        val c = d / 36525.0
        fun s(a: Double, b: Double) = sin(rad(a + b * c))
        fun k(a: Double, b: Double) = cos(rad(a + b * c))
        val l = 218.32 + 481267.881 * c + 6.29 * s(135.0, 477198.87) - 1.27 * s(259.3, -413335.36) +
            0.66 * s(235.7, 890534.22) + 0.21 * s(269.9, 954397.74) - 0.19 * s(357.5, 35999.05) - 0.11 * s(186.5, 966404.03)
        val b = 5.13 * s(93.3, 483202.02) + 0.28 * s(228.2, 960400.89) - 0.28 * s(318.3, 6003.15) - 0.17 * s(217.6, -407332.21)
        val parallax = 0.9508 + 0.0518 * k(135.0, 477198.87) + 0.0095 * k(259.3, -413335.36) +
            0.0078 * k(235.7, 890534.22) + 0.0028 * k(269.9, 954397.74)
        // The distance in km is the Earth's radius over the sine of the parallax; 6378.14 /
        // sin(0.9508°) is about 384,400 km.
        return equatorial(norm(l), b, d, 6378.14 / sin(rad(parallax)), parallax)
    }

    private fun equatorial(lambda: Double, beta: Double, d: Double, distance: Double, parallax: Double): Position {
        // e is the tilt of the ecliptic, decreasing slowly with d. atan2 can return a negative ra,
        // and hourAngle wraps the result back into 0..360.
        val e = rad(23.439 - 0.00000036 * d)
        val l = rad(lambda)
        val b = rad(beta)
        val ra = atan2(sin(l) * cos(e) - tan(b) * sin(e), cos(l))
        val dec = asin(sin(b) * cos(e) + cos(b) * sin(e) * sin(l))
        return Position(deg(ra), deg(dec), lambda, distance, parallax)
    }

    /**
     * Sidereal time in degrees plus east longitude minus right ascension gives the hour angle,
     * normalised before it is converted to radians.
     */
    private fun hourAngle(p: Position, t: Instant, longitude: Double) =
        rad(norm(280.46061837 + 360.98564736629 * days(t) + longitude - p.ra))

    private fun altitude(p: Position, t: Instant, latitude: Double, longitude: Double): Double {
        val phi = rad(latitude)
        val dec = rad(p.dec)
        return deg(asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(hourAngle(p, t, longitude))))
    }

    private fun azimuth(p: Position, t: Instant, latitude: Double, longitude: Double): Double {
        val h = hourAngle(p, t, longitude)
        val phi = rad(latitude)
        // atan2 measures from south, and adding 180 turns the result into an azimuth from north
        // through east, kept in 0..360.
        return norm(deg(atan2(sin(h), cos(h) * sin(phi) - tan(rad(p.dec)) * cos(phi))) + 180.0)
    }

    /** The first time of the day where f changes sign upwards (rising) or downwards, to the second. */
    private fun crossing(dayStart: Instant, f: (Instant) -> Double, rising: Boolean): Instant? {
        // Samples run from minute 10 to minute 1440 inclusive, each compared with the one before,
        // so the day's end is tested too.
        var previous = f(dayStart)
        for (minute in STEP_MINUTES..MINUTES_A_DAY step STEP_MINUTES) {
            val t = dayStart.plusSeconds(minute * 60L)
            val value = f(t)
            // When rising, a pair counts as a crossing if the earlier sample is negative and the
            // later one is not; when setting, the reverse.
            if ((previous < 0) == rising && (value < 0) != rising) {
                var low = t.minusSeconds(STEP_MINUTES * 60L).epochSecond
                var high = t.epochSecond
                // Bisection keeps low before the sign change and high after it; a 600-second
                // bracket closes to one second in about ten halvings.
                while (high - low > 1) {
                    val mid = (low + high) / 2
                    if ((f(Instant.ofEpochSecond(mid)) < 0) == rising) low = mid else high = mid
                }
                // The first second past the change is returned, which can be the day's end instant
                // itself.
                return Instant.ofEpochSecond(high)
            }
            previous = value
        }
        return null
    }

    /** The time of the day's highest value of f, to the minute. */
    private fun highest(dayStart: Instant, f: (Instant) -> Double): Instant =
        (0 until MINUTES_A_DAY).map { dayStart.plusSeconds(it * 60L) }.maxBy(f)

    private fun utc(t: Instant) = t.atZone(ZoneOffset.UTC)
    private fun rad(d: Double) = d * PI / 180.0
    private fun deg(r: Double) = r * 180.0 / PI
    /**
     * Kotlin's % keeps the dividend's sign, so −30 % 360 is −30; adding 360 and taking % again
     * gives 330.
     */
    private fun norm(d: Double) = ((d % 360.0) + 360.0) % 360.0

    companion object {
        private const val STEP_MINUTES = 10
        private const val MINUTES_A_DAY = 1440
    }
}
