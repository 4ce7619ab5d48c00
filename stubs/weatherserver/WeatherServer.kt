// Replacement for the app's own weather backend (the hosts in the code are placeholders of a server that can't
// be had here). Listens on 127.0.0.1 and computes every answer from its request: a small weather model over
// place and time (temperature by latitude, hour and season; moving rain and cloud bands; wind, humidity and
// pressure fields), the sun times from the app's own astronomy. Of rain and snow, the kind that doesn't fall
// (snow above 0 °C, rain below) is left out (null), as the app reads `rain ?: snow`.
//   GET /globalWeather?lat&lng&appId&lang    the WeatherData document of that place, now (401 without a Bearer token)
//   GET /weatherTiles?o&x&y&z&t&appId        a 256x256 PNG tile of layer o at time t (epoch seconds)
// Start: WeatherServer().start() returns its base URL; the system property "weather.backend" points the app at
// it. `mvn exec:java` style start: main() prints the URL and serves until stopped.
package weatherserver

import app.weather.provider.SunAndMoonDataProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.torravel.weather.domain.entities.DayData
import com.torravel.weather.domain.entities.HourData
import com.torravel.weather.domain.entities.MinuteData
import com.torravel.weather.domain.entities.NextDaysData
import com.torravel.weather.domain.entities.NextHoursData
import com.torravel.weather.domain.entities.NextMinutesData
import com.torravel.weather.domain.entities.NowData
import com.torravel.weather.domain.entities.SunAndMoonData
import com.torravel.weather.domain.entities.WeatherData
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlinx.serialization.json.Json

/**
 * Serves each request through respond, which decodes the query into a map, records the URI and
 * token even when the request is then rejected, and answers 401 unless the Authorization header
 * starts with "Bearer " and carries a non-empty token. Any exception the handler throws, such as a
 * missing parameter or a bad number, becomes a 400 whose body is its message. forecast rounds
 * longitude to 15-degree steps to pick a fixed-offset zone, caches sun data per local date, and
 * builds 60 minutes, 48 hours and 8 days from the same model functions. tile inverts Web Mercator
 * at each pixel centre and colours it by layer.
 */
class WeatherServer(private val clock: Clock = Clock.systemUTC()) {
    private var server: HttpServer? = null

    /** Each request served: its path and query, and its token. */
    val requests = java.util.concurrent.CopyOnWriteArrayList<Pair<String, String?>>()
    private val sun = SunAndMoonDataProvider()

    /** Starts on a free port of 127.0.0.1 and returns the base URL. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/globalWeather") { respond(it) { q -> json(forecast(q)) } }
        http.createContext("/weatherTiles") { respond(it) { q -> tile(q) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() = server?.stop(0)

    private class Reply(val code: Int, val type: String, val body: ByteArray)

    private fun json(data: WeatherData) =
        Reply(200, "application/json", Json.encodeToString(WeatherData.serializer(), data).toByteArray())

    private fun respond(exchange: HttpExchange, handler: (Map<String, String>) -> Reply) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        val token = authorization?.removePrefix("Bearer ")?.trim()
        requests += exchange.requestURI.toString() to token
        val reply = when {
            token.isNullOrEmpty() || authorization?.startsWith("Bearer ") != true ->
                Reply(401, "text/plain", "Missing bearer token".toByteArray())
            else -> runCatching { handler(query) }.getOrElse { Reply(400, "text/plain", "${it.message}".toByteArray()) }
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    // The model: smooth fields over place (degrees) and time (hours since the epoch).
    private fun wave(lat: Double, lng: Double, hours: Double, k: Double) =
        0.6 * sin(lat * 0.21 * k + lng * 0.17 + hours / (5.0 + k)) + 0.4 * sin(lng * 0.13 * k - lat * 0.11 + hours / (2.3 * k))

    private fun hours(t: Instant) = t.epochSecond / 3600.0

    private fun temperature(lat: Double, lng: Double, t: Instant): Double {
        val localHour = ((hours(t) + lng / 15.0) % 24 + 24) % 24
        val dayOfYear = t.atZone(ZoneId.of("UTC")).dayOfYear
        val season = cos(2 * PI * (dayOfYear - 196) / 365.0) * (if (lat >= 0) 1 else -1) * abs(lat) / 6.0
        return 28.0 - 0.45 * abs(lat) + season + 6.0 * sin(2 * PI * (localHour - 9.0) / 24.0) + 3.0 * wave(lat, lng, hours(t), 1.0)
    }

    private fun rain(lat: Double, lng: Double, t: Instant) = ((wave(lat, lng, hours(t), 1.9) - 0.35) * 6.0).coerceAtLeast(0.0)
    private fun cloud(lat: Double, lng: Double, t: Instant) = (0.5 + 0.6 * wave(lat, lng, hours(t), 1.4)).coerceIn(0.0, 1.0)
    private fun wind(lat: Double, lng: Double, t: Instant) = 4.0 + 4.0 * wave(lat, lng, hours(t), 2.7)
    private fun bearing(lat: Double, lng: Double, t: Instant) = ((lat * 7 + lng * 3 + hours(t) * 2) % 360 + 360) % 360
    private fun humidity(lat: Double, lng: Double, t: Instant) =
        (65.0 + 25.0 * wave(lat, lng, hours(t), 3.1) + (if (rain(lat, lng, t) > 0) 15.0 else 0.0)).coerceIn(5.0, 100.0)
    private fun pressure(lat: Double, lng: Double, t: Instant) = 1013.0 + 12.0 * wave(lat, lng, hours(t), 4.3)
    private fun probability(intensity: Double) = if (intensity <= 0.0) 0.05 else (0.4 + intensity / 4).coerceAtMost(1.0)

    private fun icon(temp: Double, rain: Double, cloud: Double, wind: Double, humidity: Double, day: Boolean) = when {
        rain > 5 -> "thunderstorm"
        rain > 0.1 && temp < 0 -> "snow"
        rain > 0.1 && temp < 2 -> "sleet"
        rain > 0.1 -> "rain"
        humidity > 97 -> "fog"
        wind > 11 -> "wind"
        cloud > 0.8 -> "cloudy"
        cloud > 0.4 -> if (day) "partly-cloudy-day" else "partly-cloudy-night"
        else -> if (day) "clear-day" else "clear-night"
    }

    private fun summary(icon: String, rain: Double) = when (icon) {
        "thunderstorm" -> "Thunderstorm"
        "snow" -> "Snow"
        "sleet" -> "Sleet"
        "rain" -> if (rain < 1) "Light rain" else if (rain < 4) "Rain" else "Heavy rain"
        "fog" -> "Fog"
        "wind" -> "Windy"
        "cloudy" -> "Cloudy"
        "partly-cloudy-day", "partly-cloudy-night" -> "Partly cloudy"
        else -> "Clear"
    }

    private fun forecast(q: Map<String, String>): WeatherData {
        val lat = q.getValue("lat").toDouble()
        val lng = q.getValue("lng").toDouble()
        val offset = (lng / 15.0).roundToInt()
        val zoneId = if (offset == 0) "Etc/GMT" else if (offset > 0) "Etc/GMT-$offset" else "Etc/GMT+${-offset}"
        val zone = ZoneId.of(zoneId)
        val now = clock.instant()
        // Sunrise and sunset depend on the local day only: worked out once a day.
        val sunByDay = mutableMapOf<LocalDate, SunAndMoonData>()
        fun sunOf(t: Instant) = t.atZone(zone).let { sunByDay.getOrPut(it.toLocalDate()) { sun.getSunAndMoonData(it, lat, lng, zoneId) } }
        fun isDay(t: Instant) = sunOf(t).let {
            t >= it.sunRiseUtcDate.toInstant() && t < it.sunSetUtcDate.toInstant()
        }
        fun hour(t: Instant): HourData {
            val temp = temperature(lat, lng, t)
            val r = rain(lat, lng, t)
            return HourData(
                unixTime = t.epochSecond, iconId = icon(temp, r, cloud(lat, lng, t), wind(lat, lng, t), humidity(lat, lng, t), isDay(t)),
                temperature = temp, precipProbability = probability(r), precipIntensity = r,
                rain = r.takeIf { temp >= 0 }, snow = r.takeIf { temp < 0 }, windSpeed = wind(lat, lng, t)
            )
        }
        val nowTemp = temperature(lat, lng, now)
        val nowRain = rain(lat, lng, now)
        val nowWind = wind(lat, lng, now)
        val nowHumidity = humidity(lat, lng, now)
        val nowIcon = icon(nowTemp, nowRain, cloud(lat, lng, now), nowWind, nowHumidity, isDay(now))
        val nowData = NowData(
            unixTime = now.epochSecond, summary = summary(nowIcon, nowRain), iconId = nowIcon, temperature = nowTemp,
            feltTemperature = nowTemp - 0.7 * nowWind + 0.05 * (nowHumidity - 50),
            humidity = nowHumidity, windSpeed = nowWind, windBearing = bearing(lat, lng, now),
            pressure = pressure(lat, lng, now), precipProbability = probability(nowRain), precipIntensity = nowRain,
            rain = nowRain.takeIf { nowTemp >= 0 }, snow = nowRain.takeIf { nowTemp < 0 }
        )
        val minuteStart = now.epochSecond / 60 * 60
        val minutes = (0 until 60).map {
            val t = Instant.ofEpochSecond(minuteStart + it * 60L)
            MinuteData(t.epochSecond, rain(lat, lng, t))
        }
        val firstWet = minutes.indexOfFirst { (it.precipIntensity ?: 0.0) > 0 }
        val minutesSummary = when {
            firstWet < 0 -> "No rain for the next hour"
            firstWet == 0 -> minutes.indexOfFirst { (it.precipIntensity ?: 0.0) <= 0 }
                .let { if (it < 0) "Rain for the hour" else "Rain stopping in $it min" }
            else -> "Rain starting in $firstWet min"
        }
        val hourStart = now.epochSecond / 3600 * 3600
        val hours = (0 until 48).map { hour(Instant.ofEpochSecond(hourStart + it * 3600L)) }
        val wetHours = hours.count { (it.precipIntensity ?: 0.0) > 0 }
        val today = ZonedDateTime.ofInstant(now, zone).toLocalDate()
        val days = (0 until 8).map { index ->
            val start = today.plusDays(index.toLong()).atStartOfDay(zone).toInstant()
            val samples = (0 until 24).map { hour(start.plusSeconds(it * 3600L)) }
            val noon = start.plusSeconds(12 * 3600L)
            val sunData = sunOf(noon)
            val maxRain = samples.maxOf { it.precipIntensity ?: 0.0 }
            val dayIcon = icon(temperature(lat, lng, noon), maxRain, samples.map { cloud(lat, lng, Instant.ofEpochSecond(it.unixTime!!)) }.average(),
                wind(lat, lng, noon), humidity(lat, lng, noon), true)
            DayData(
                unixTime = start.epochSecond, summary = summary(dayIcon, maxRain), iconId = dayIcon,
                tempMax = samples.maxOf { it.temperature!! }, tempMin = samples.minOf { it.temperature!! },
                humidity = samples.map { humidity(lat, lng, Instant.ofEpochSecond(it.unixTime!!)) }.average(),
                windSpeed = samples.map { it.windSpeed!! }.average(), windBearing = bearing(lat, lng, noon),
                pressure = pressure(lat, lng, noon), precipProbability = probability(maxRain),
                precipIntensity = samples.map { it.precipIntensity!! }.average(), rain = samples.mapNotNull { it.rain }.takeIf { it.isNotEmpty() }?.sum(),
                snow = samples.mapNotNull { it.snow }.takeIf { it.isNotEmpty() }?.sum(), sunriseUnixTime = sunData.sunRiseUtcDate.toEpochSecond(),
                sunsetUnixTime = sunData.sunSetUtcDate.toEpochSecond()
            )
        }
        val wetDays = days.count { (it.rain ?: 0.0) + (it.snow ?: 0.0) > 0 }
        return WeatherData(
            latitude = "$lat", longitude = "$lng", timeZone = zoneId, unixTime = now.epochSecond, nowData = nowData,
            todayData = days.first(),
            nextMinutesData = NextMinutesData(minutesSummary, minutes),
            nextHoursData = NextHoursData(if (wetHours == 0) "Dry for the next two days" else "Rain in $wetHours of the next 48 hours", hours),
            nextDaysData = NextDaysData(if (wetDays == 0) "No rain this week" else "Rain on $wetDays of the next 8 days", days)
        )
    }

    private fun tile(q: Map<String, String>): Reply {
        val layer = q.getValue("o")
        val (x, y, z) = listOf("x", "y", "z").map { q.getValue(it).toInt() }
        val t = Instant.ofEpochSecond(q["t"]?.toLongOrNull() ?: clock.instant().epochSecond)
        val image = BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB)
        val n = (1 shl z).toDouble()
        for (py in 0 until TILE) {
            val lat = Math.toDegrees(atan(kotlin.math.sinh(PI * (1 - 2 * (y + (py + 0.5) / TILE) / n))))
            for (px in 0 until TILE) {
                val lng = (x + (px + 0.5) / TILE) / n * 360.0 - 180.0
                image.setRGB(px, py, colour(layer, lat, lng, t))
            }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Reply(200, "image/png", out.toByteArray())
    }

    /** The layer's value at a point as a colour: blue to red for temperatures, blue shades for water, grey for cloud. */
    private fun colour(layer: String, lat: Double, lng: Double, t: Instant): Int {
        fun argb(a: Double, r: Double, g: Double, b: Double) =
            ((a * 255).roundToLong().toInt() shl 24) or ((r * 255).toInt() shl 16) or ((g * 255).toInt() shl 8) or (b * 255).toInt()
        fun ramp(v: Double) = v.coerceIn(0.0, 1.0).let { argb(0.55, it, 0.3 + 0.4 * sin(PI * it), 1 - it) }
        return when (layer) {
            "TA2", "TS0", "TS10", "TD2" -> ramp((temperature(lat, lng, t) + 20) / 60)
            "WND", "WS10" -> ramp(wind(lat, lng, t) / 12)
            "CL" -> cloud(lat, lng, t).let { argb(0.7 * it, 0.85, 0.85, 0.9) }
            "HRD0" -> ramp(humidity(lat, lng, t) / 100)
            "APM" -> ramp((pressure(lat, lng, t) - 995) / 36)
            else -> rain(lat, lng, t).let { if (it <= 0) 0 else argb(0.3 + 0.5 * (1 - exp(-it)), 0.1, 0.4, 1.0) }
        }
    }

    companion object {
        private const val TILE = 256

        @JvmStatic
        fun main(args: Array<String>) {
            val url = WeatherServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("Weather server at $url")
            Thread.currentThread().join()
        }
    }
}
