/*
 * Builds and posts a single weather notification with custom collapsed and expanded layouts.
 * showNotification posts only where the notification permission allows. buildNotification then
 * ensures the channel exists, makes the tap intent that opens WeatherHolderActivity, builds both
 * RemoteViews and picks a small icon from the current temperature. Both layout builders fill the
 * same fields and share the helpers for sun times, local time and icon tint. Every post uses one
 * fixed id, so a new post replaces the old one and cancelNotification removes it.
 */
package com.torravel.weathersubmodule.lib.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.R
import com.torravel.weathersubmodule.domain.entities.TemperatureUnit
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.roundToInt

object WeatherNotifier {

    /**
     * Used both to create the channel and to build each notification. From Android O a
     * notification must name an existing channel, so the two uses have to match.
     */
    private const val CHANNEL_ID = "WEATHER_NOTIFICATIONS_CHANNEL_ID"

    /**
     * showNotification and cancelNotification share this one id, so at most one weather
     * notification from this object is shown at a time.
     */
    private const val NOTIFICATION_ID = 2019

    /**
     * RemoteViews cannot touch views directly. setInt records a call to ImageView.setColorFilter
     * by name, which the system runs on each of the four icons when it inflates the layout.
     */
    private fun tintIcons(context: Context, views: RemoteViews) {
        val color = ContextCompat.getColor(context, R.color.notification_icon_tint)

        views.setInt(R.id.notification_temp_max_icon, "setColorFilter", color)
        views.setInt(R.id.notification_temp_min_icon, "setColorFilter", color)
        views.setInt(R.id.notification_clock_icon, "setColorFilter", color)
        views.setInt(R.id.notification_sun_icon, "setColorFilter", color)
    }

    private fun bindSunTimes(
        context: Context,
        views: RemoteViews,
        data: WeatherData,
        now: Instant
    ) {
        // If either time is missing, the text is blanked and the sun icon keeps whatever the
        // layout declares.
        if (data.todayData?.sunriseUnixTime == null ||
            data.todayData?.sunsetUnixTime == null
        ) {
            views.setTextViewText(R.id.notification_sun_time, "")
            return
        }

        val sunrise = Instant.ofEpochSecond(data.todayData!!.sunriseUnixTime!!)
        val sunset = Instant.ofEpochSecond(data.todayData!!.sunsetUnixTime!!)

        // There are three phases relative to today's sunrise and sunset. Before sunrise it counts
        // down to sunrise, between the two it counts down to sunset, and after sunset it counts up
        // from sunset.
        val sunTimes = when {
            now.isBefore(sunrise) -> {
                views.setImageViewResource(R.id.notification_sun_icon, R.drawable.ic_sunrise)
                // toHours truncates, and removing those whole hours leaves the minute remainder.
                // With now at 05:00 and sunrise at 06:45, the strings passed are "1" and "45".
                val hours = Duration.between(now, sunrise).toHours()
                val minutes = Duration.between(now, sunrise).minusHours(hours).toMinutes()
                context.getString(R.string.time_to_sunrise, hours.toString(), minutes.toString())
            }

            now.isBefore(sunset) -> {
                views.setImageViewResource(R.id.notification_sun_icon, R.drawable.ic_sunset)
                val hours = Duration.between(now, sunset).toHours()
                val minutes = Duration.between(now, sunset).minusHours(hours).toMinutes()
                context.getString(R.string.time_to_sunset, hours.toString(), minutes.toString())
            }

            else -> {
                views.setImageViewResource(R.id.notification_sun_icon, R.drawable.ic_sunset)
                // The arguments are reversed so the duration is positive. With sunset at 20:05 and
                // now at 21:30, this gives "1" and "25".
                val hours = Duration.between(sunset, now).toHours()
                val minutes = Duration.between(sunset, now).minusHours(hours).toMinutes()
                context.getString(R.string.time_since_sunset, hours.toString(), minutes.toString())
            }
        }

        views.setTextViewText(R.id.notification_sun_time, sunTimes)
    }

    private fun bindLocalTime(
        views: RemoteViews,
        localTime: Instant,
        timeZone: String
    ) {
        // The short localized style follows the device locale, so the same time may read 14:30 or
        // 2:30 PM.
        val displayFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        // The time is shown in the weather location's zone, not the device's. An id that ZoneId.of
        // does not recognise makes it throw.
        val localZoned = ZonedDateTime.ofInstant(
            localTime,
            ZoneId.of(timeZone)
        )
        val displayLocal = displayFormatter.format(localZoned.toLocalTime())

        views.setTextViewText(R.id.notification_local_time, displayLocal)
    }

    /**
     * Builds the collapsed layout: location, summary, current and felt temperature, today's range
     * and precipitation, then the shared sun, clock and tint helpers. Setters on RemoteViews only
     * record actions, which the system replays when it draws the notification.
     */
    private fun buildSmallView(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_weather_small).apply {
            setTextViewText(R.id.notification_location, locationName)
            setTextViewText(
                R.id.notification_summary,
                WeatherDataFormatter
                    .asIs(weatherData.nowData?.summary)
            )
            setTextViewText(
                R.id.notification_temperature,
                WeatherDataFormatter
                    .tempFormatter(weatherData.nowData?.temperature, userUnits)
            )
            setTextViewText(
                R.id.notification_feels_like,
                context.getString(
                    R.string.feels_like,
                    WeatherDataFormatter
                        .tempFormatter(weatherData.nowData?.feltTemperature, userUnits)
                )
            )

            setTextViewText(
                R.id.notification_temp_max,
                WeatherDataFormatter
                    .tempFormatter(weatherData.todayData?.tempMax, userUnits)
            )
            setTextViewText(
                R.id.notification_temp_min,
                WeatherDataFormatter
                    .tempFormatter(weatherData.todayData?.tempMin, userUnits)
            )

            // The precipitation view shows only when the probability is above 0.2. For example,
            // 0.35 is shown, while 0.2 or null hides it. GONE lets the layout close the gap.
            val precip = weatherData.todayData?.precipProbability
            if (precip != null && precip > 0.2) {
                setViewVisibility(R.id.notification_precipitation, View.VISIBLE)
                setTextViewText(R.id.notification_precipitation, WeatherDataFormatter.precipitationProbability(precip))
            } else {
                setViewVisibility(R.id.notification_precipitation, View.GONE)
            }
        }

        bindSunTimes(context, views, weatherData, nowInstant)
        bindLocalTime(views, nowInstant, weatherData.timeZone)
        tintIcons(context, views)

        return views
    }

    /**
     * Builds the expanded layout with the same fields and helpers as buildSmallView, but on the
     * large layout. The two builders stay consistent only if they are edited together.
     */
    private fun buildLargeView(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_weather_large).apply {
            setTextViewText(R.id.notification_location, locationName)
            setTextViewText(
                R.id.notification_summary,
                WeatherDataFormatter
                    .asIs(weatherData.nowData?.summary)
            )
            setTextViewText(
                R.id.notification_temperature,
                WeatherDataFormatter
                    .tempFormatter(weatherData.nowData?.temperature, userUnits)
            )
            setTextViewText(
                R.id.notification_feels_like,
                context.getString(
                    R.string.feels_like,
                    WeatherDataFormatter
                        .tempFormatter(weatherData.nowData?.feltTemperature, userUnits)
                )
            )

            setTextViewText(
                R.id.notification_temp_max,
                WeatherDataFormatter
                    .tempFormatter(weatherData.todayData?.tempMax, userUnits)
            )
            setTextViewText(
                R.id.notification_temp_min,
                WeatherDataFormatter
                    .tempFormatter(weatherData.todayData?.tempMin, userUnits)
            )

            val precip = weatherData.todayData?.precipProbability
            if (precip != null && precip > 0.2) {
                setViewVisibility(R.id.notification_precipitation, View.VISIBLE)
                setTextViewText(R.id.notification_precipitation, WeatherDataFormatter.precipitationProbability(precip))
            } else {
                setViewVisibility(R.id.notification_precipitation, View.GONE)
            }
        }

        bindSunTimes(context, views, weatherData, nowInstant)
        bindLocalTime(views, nowInstant, weatherData.timeZone)
        tintIcons(context, views)

        return views
    }

    private fun buildNotification(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String
    ): Notification {
        // Channels exist only from Android O. The channel is created once, and later calls find it
        // and skip creation, so edits to createChannel never reach an already existing channel.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(createChannel(context))
            }
        }

        // A tap opens WeatherHolderActivity with its notification extra, which that activity logs
        // as an analytics event.
        val intent = WeatherHolderActivity.createPendingIntent(context)

        val smallView = buildSmallView(context, weatherData, userUnits, nowInstant, locationName)
        val bigView = buildLargeView(context, weatherData, userUnits, nowInstant, locationName)
        // PRIORITY_MIN takes effect only before Android O. From O on, the channel's IMPORTANCE_LOW
        // decides how the notification is presented.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(getWeatherIconResId(context, weatherData, userUnits))
            .setContentIntent(intent)
            .setTicker("Weather Notification ticker text")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(smallView)
            .setCustomBigContentView(bigView)
            .setCustomHeadsUpContentView(smallView)
            .build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context): NotificationChannel {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Weather Info",
            NotificationManager.IMPORTANCE_LOW
        )

        channel.description = "Local weather info and solunar data"
        return channel
    }

    private fun getWeatherIconResId(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units
    ): Int {
        // Celsius values are rounded directly. For Fahrenheit, the value first goes through
        // WeatherDataFormatter.degreesToFahrenheit and is then rounded. For example, 21.6 in
        // Celsius mode becomes 22.
        return weatherData.nowData?.temperature?.let {
            when (userUnits.temperatureUnit) {
                TemperatureUnit.Celsius -> it.roundToInt()
                TemperatureUnit.Fahrenheit -> WeatherDataFormatter.degreesToFahrenheit(it).roundToInt()
            }
        }?.let {
            // One drawable per whole degree, looked up by name; values outside the range use fixed icons
            when {
                it < -30 -> {
                    R.drawable.weather_t_below_min
                }
                it > 122 -> {
                    R.drawable.weather_t_above_max
                }
                // Below zero the minus sign becomes "tm" in the name, so -5 looks up weather_tm5
                // and 22 looks up weather_t22. A null temperature skips both lets and yields
                // ic_weather_default.
                it < 0 -> context.resources.getIdentifier(
                    "weather_tm${it * -1}",
                    "drawable",
                    context.packageName
                )
                else -> context.resources.getIdentifier(
                    "weather_t$it",
                    "drawable",
                    context.packageName
                )
            }
        } ?: R.drawable.ic_weather_default
    }

    /**
     * Cancels whatever is posted under the shared id, which is the notification showNotification
     * last posted.
     */
    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    fun showNotification(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). Earlier
        // versions post at once; later ones post only if it is granted, and otherwise return
        // without posting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Notifying with the same id replaces the earlier weather notification instead of
            // adding a second one.
            NotificationManagerCompat.from(context).notify(
                NOTIFICATION_ID,
                buildNotification(context, weatherData, userUnits, nowInstant, locationName)
            )
        }
    }
}
