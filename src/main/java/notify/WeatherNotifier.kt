/*
 * Builds and posts a low-priority weather notification that shows current conditions in custom
 * RemoteViews. showNotification builds the notification and posts it under a fixed ID, so each
 * call replaces the previous one. buildNotification makes sure the channel exists and fills a
 * small and a large layout with the same fields: place, summary, temperatures, an optional
 * precipitation chance, sunrise or sunset timing, and local time. It then tints the icons. The
 * status-bar icon is a per-degree drawable looked up by name from the rounded current temperature
 * in the user's unit.
 */
package notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.TemperatureUnit
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlin.math.roundToInt

import weather.ColorRes
import weather.DrawableRes
import weather.IdRes
import weather.LayoutRes
import weather.StringRes

object WeatherNotifier {

    /**
     * Removes only the weather notification, because the rain alert uses a different ID.
     */
    fun cancelNotification(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)

        notificationManager.cancel(WEATHER_NOTIFICATION_ID)
    }

    fun showNotification(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String,
    ) {

        // nowInstant is used both for the sun countdown and for the clock text, so both describe
        // the same moment.
        val notificationManager = NotificationManagerCompat.from(context)

        val notification =
            buildNotification(
                context,
                weatherData,
                userUnits,
                nowInstant,
                locationName,
            )

        notificationManager.notify(WEATHER_NOTIFICATION_ID, notification)
    }

    private fun buildNotification(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String,
    ): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created only if missing, on API 26 and later. Its low importance,
        // together with PRIORITY_MIN for older versions, keeps this notification from sounding or
        // popping up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(WEATHER_NOTIFICATIONS_CHANNEL_ID) == null) {
                val channel = createChannel(context)
                notificationManager.createNotificationChannel(channel)
            }
        }

        val pendingIntent = LoadingActivity.createPendingIntent(context)

        // Both views are built from the same inputs. Only the layout resource differs, so changing
        // one field means changing both create methods.
        val smallView = createSmallView(context, weatherData, userUnits, nowInstant, locationName)

        val bigView = createLargeView(context, weatherData, userUnits, nowInstant, locationName)

        // DecoratedCustomViewStyle keeps the system header and app icon around the custom layouts.
        // The small view serves as both the collapsed view and the heads-up view, and the large
        // view is shown when the notification is expanded.
        val notification =
            NotificationCompat.Builder(
                context,
                WEATHER_NOTIFICATIONS_CHANNEL_ID
            )
                .setSmallIcon(
                    getWeatherIconRes(
                        context,
                        weatherData,
                        userUnits,
                    )
                )
                .setContentIntent(
                    pendingIntent
                )
                .setTicker(
                    "Weather Notification ticker text"
                )
                .setPriority(
                    NotificationCompat.PRIORITY_MIN
                )
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView)
                .setCustomHeadsUpContentView(smallView)
                .build()
        return notification
    }

    private fun createLargeView(
        context: Context, weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String,
    ): RemoteViews {
        // Each setter records an action on the RemoteViews, and the actions run later in the
        // process that draws the notification. Only view IDs that exist in the large layout can be
        // targeted.
        val bigView = RemoteViews(
            context.packageName,
            LayoutRes.notificationLarge
        )

        bigView.setTextViewText(
            IdRes.locationName,
            locationName,
        )

        // Missing current or daily values are passed on as null, and the formatter decides what
        // text they produce.
        bigView.setTextViewText(
            IdRes.summary,
            WeatherDataFormatter.asIs(weatherData.nowData?.summary),
        )

        bigView.setTextViewText(
            IdRes.temperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.nowData?.temperature,
                userUnits,
            ),
        )

        bigView.setTextViewText(
            IdRes.feltTemperature,
            context.getString(
                StringRes.feelsLike,
                WeatherDataFormatter.tempFormatter(
                    weatherData.nowData?.feltTemperature,
                    userUnits,
                ),
            ),
        )

        bigView.setTextViewText(
            IdRes.maxTemperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.todayData?.tempMax,
                userUnits,
            ),
        )

        bigView.setTextViewText(
            IdRes.minTemperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.todayData?.tempMin,
                userUnits,
            ),
        )

        // The comparison is strict. A chance of 0.2 hides the view and 0.25 shows it. A null
        // chance also hides the view, and GONE frees its space in the layout.
        val rainProbability = weatherData.todayData?.precipProbability

        if (rainProbability != null && rainProbability > PRECIP_PROBABILITY_THRESHOLD_SHOW_WARNING) {
            bigView.setViewVisibility(
                IdRes.precipProbability,
                View.VISIBLE,
            )

            bigView.setTextViewText(
                IdRes.precipProbability,
                WeatherDataFormatter.precipitationProbability(rainProbability),
            )
        } else {
            bigView.setViewVisibility(
                IdRes.precipProbability,
                View.GONE,
            )
        }

        // This runs before tintIcons, so the sun icon is already swapped in when the tint is
        // applied.
        updateSunTimes(context, bigView, weatherData, nowInstant)

        // The clock uses the forecast's time zone, not the device's, so a distant location shows
        // its own local time.
        setLocalTime(bigView, nowInstant, weatherData.timeZone)

        tintIcons(context, bigView)
        return bigView
    }

    /**
     * Fills the small layout exactly as createLargeView fills the large one.
     */
    private fun createSmallView(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
        nowInstant: Instant,
        locationName: String,
    ): RemoteViews {

        val smallView =
            RemoteViews(
                context.packageName,
                LayoutRes.notificationSmall
            )

        smallView.setTextViewText(
            IdRes.locationName,
            locationName,
        )
        smallView.setTextViewText(
            IdRes.summary,
            WeatherDataFormatter.asIs(weatherData.nowData?.summary),
        )
        smallView.setTextViewText(
            IdRes.temperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.nowData?.temperature,
                userUnits,
            ),
        )
        smallView.setTextViewText(
            IdRes.feltTemperature,
            context.getString(
                StringRes.feelsLike,
                WeatherDataFormatter.tempFormatter(
                    weatherData.nowData?.feltTemperature,
                    userUnits,
                ),
            ),
        )
        smallView.setTextViewText(
            IdRes.maxTemperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.todayData?.tempMax,
                userUnits,
            ),
        )
        smallView.setTextViewText(
            IdRes.minTemperature,
            WeatherDataFormatter.tempFormatter(
                weatherData.todayData?.tempMin,
                userUnits,
            ),
        )

        val rainProbability = weatherData.todayData?.precipProbability

        if (rainProbability != null && rainProbability > PRECIP_PROBABILITY_THRESHOLD_SHOW_WARNING) {
            smallView.setViewVisibility(
                IdRes.precipProbability,
                View.VISIBLE,
            )

            smallView.setTextViewText(
                IdRes.precipProbability,
                WeatherDataFormatter.precipitationProbability(rainProbability),
            )
        } else {
            smallView.setViewVisibility(
                IdRes.precipProbability,
                View.GONE,
            )
        }

        updateSunTimes(context, smallView, weatherData, nowInstant)

        setLocalTime(smallView, nowInstant, weatherData.timeZone)

        tintIcons(context, smallView)
        return smallView
    }

    /**
     * setInt calls ImageView.setColorFilter(int) on each listed view when the views are applied.
     * Each of these IDs must exist in both layouts and be an ImageView.
     */
    private fun tintIcons(context: Context, remoteViews: RemoteViews) {
        val color = ContextCompat.getColor(context, ColorRes.notificationIconTint)
        remoteViews.setInt(IdRes.maxTemperatureIcon, "setColorFilter", color)
        remoteViews.setInt(IdRes.minTemperatureIcon, "setColorFilter", color)
        remoteViews.setInt(IdRes.localTimeIcon, "setColorFilter", color)
        remoteViews.setInt(IdRes.sunIcon, "setColorFilter", color)
    }

    private fun setLocalTime(
        remoteViews: RemoteViews,
        nowInstant: Instant,
        timeZone: String,
    ) {
        // ZoneId.of throws if timeZone is not a valid zone ID. The SHORT localized style follows
        // the device locale, for example 14:05 or 2:05 PM.
        remoteViews.setTextViewText(
            IdRes.localTime,
            nowInstant
                .atZone(ZoneId.of(timeZone))
                .toLocalTime()
                .format(
                    DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
                ),
        )
    }

    /**
     * smallView is the parameter name, but this method is called with both the small and the large
     * view.
     */
    private fun updateSunTimes(
        context: Context,
        smallView: RemoteViews,
        weatherData: WeatherData,
        now: Instant
    ) {

        when {
            // If either time is missing, the text is cleared and the icon is left as the layout
            // set it.
            weatherData.todayData?.sunriseUnixTime == null ||
                    weatherData.todayData?.sunsetUnixTime == null -> {
                smallView.setTextViewText(
                    IdRes.sunText,
                    ""
                )
            }

            else -> {
                // Both times are Unix seconds for the current day's sunrise and sunset.
                val sunDate =
                    Instant.ofEpochSecond(
                        weatherData.todayData!!.sunriseUnixTime!!
                    )
                val sunsetDate =
                    Instant.ofEpochSecond(
                        weatherData.todayData!!.sunsetUnixTime!!
                    )

                // Three cases: before sunrise shows time to sunrise, between sunrise and sunset
                // shows time to sunset, and after sunset shows time since sunset. No case counts
                // down to the next day's sunrise.
                val sunMessage = when {
                    now.isBefore(sunDate) -> {
                        smallView.setImageViewResource(
                            IdRes.sunIcon,
                            DrawableRes.sunriseIcon
                        )
                        // Hours and minutes are split from one duration. For 2 h 35 min, toHours
                        // gives 2, and minusHours(2).toMinutes() gives 35. Leftover seconds are
                        // dropped.
                        val hours = Duration.between(
                            now,
                            sunDate
                        )
                            .toHours()
                        val minutes =
                            Duration.between(
                                now,
                                sunDate
                            )
                                .minusHours(hours)
                                .toMinutes()

                        context.getString(
                            StringRes.timeToSunrise,
                            hours.toString(),
                            minutes.toString()
                        )
                    }

                    // At exactly sunrise, the first check is false, so the time to sunset is
                    // shown.
                    now.isBefore(sunsetDate) -> {
                        smallView.setImageViewResource(
                            IdRes.sunIcon,
                            DrawableRes.sunsetIcon
                        )
                        val hours = Duration.between(
                            now,
                            sunsetDate
                        )
                            .toHours()
                        val minutes =
                            Duration.between(
                                now,
                                sunsetDate
                            )
                                .minusHours(hours)
                                .toMinutes()

                        context.getString(
                            StringRes.timeToSunset,
                            hours.toString(),
                            minutes.toString()
                        )
                    }

                    else -> {
                        smallView.setImageViewResource(
                            IdRes.sunIcon,
                            DrawableRes.sunsetIcon
                        )
                        // The order is reversed here so the elapsed time comes out positive. For
                        // example, at 21:10 after a 19:40 sunset this gives 1 and 30.
                        val hours = Duration.between(
                            sunsetDate,
                            now
                        )
                            .toHours()
                        val minutes =
                            Duration.between(
                                sunsetDate,
                                now
                            )
                                .minusHours(hours)
                                .toMinutes()

                        context.getString(
                            StringRes.timeSinceSunset,
                            hours.toString(),
                            minutes.toString()
                        )
                    }
                }
                smallView.setTextViewText(
                    IdRes.sunText,
                    sunMessage
                )
            }
        }
    }

    private fun getWeatherIconRes(
        context: Context,
        weatherData: WeatherData,
        userUnits: Units,
    ): Int {
        // Without a current temperature, a fixed icon is used and no unit conversion happens.
        val temperature = weatherData.nowData?.temperature ?: return DrawableRes.noTemperatureIcon

        // The icon tracks the number the user sees. For example, -4.6 in Celsius rounds to -5, and
        // the lookup becomes weather_tm5.
        val temperatureInt =
            when (userUnits.temperatureUnit) {
                TemperatureUnit.Celsius -> temperature.roundToInt()
                TemperatureUnit.Fahrenheit ->
                    WeatherDataFormatter
                        .degreesToFahrenheit(temperature)
                        .roundToInt()
            }
        // Temperature icons are named weather_t<n>, negative values weather_tm<n>
        return when {
            // Values from -30 to 122 inclusive are looked up by name. Anything outside that range
            // uses the two fixed icons.
            temperatureInt < -30 -> DrawableRes.temperatureTooLowIcon
            temperatureInt > 122 -> DrawableRes.temperatureTooHighIcon
            // Negating the value gives the unsigned number in the name, so -5 becomes tm5 and 0
            // becomes t0. getIdentifier returns 0 when no drawable has that name.
            temperatureInt < 0 ->
                context.resources.getIdentifier(
                    "weather_tm${temperatureInt * -1}",
                    "drawable",
                    context.packageName,
                )
            else ->
                context
                    .resources.getIdentifier(
                        "weather_t$temperatureInt",
                        "drawable",
                        context.packageName,
                    )
        }
    }

    /**
     * With low importance the notification makes no sound and does not pop up, and Android keeps
     * these settings once the channel exists.
     */
    internal fun createChannel(context: Context): NotificationChannel {
        val channel =
            NotificationChannel(
                WEATHER_NOTIFICATIONS_CHANNEL_ID,
                "Weather Info",
                NotificationManager.IMPORTANCE_LOW,
            )
        channel.description =
            "Local weather info and solunar data"
        return channel
    }

    /**
     * This ID differs from RainNotifier's, so cancelling or replacing one notification never
     * affects the other.
     */
    private const val WEATHER_NOTIFICATION_ID = 2021

    private const val WEATHER_NOTIFICATIONS_CHANNEL_ID = "WEATHER_NOTIFICATIONS_CHANNEL_ID"

    /**
     * Precipitation chances are compared as fractions, so 0.2 is the cut-off used by both create
     * methods.
     */
    private const val PRECIP_PROBABILITY_THRESHOLD_SHOW_WARNING = 0.2
}
