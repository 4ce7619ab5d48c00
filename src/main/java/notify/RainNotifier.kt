/*
 * Shows, updates or clears a single rain alert from a WeatherData snapshot. showNotification
 * classifies the forecast as rain within the minute list, rain or snow within the next three
 * hourly entries, or none, and clears the alert when there is none. Otherwise it builds a
 * high-priority notification whose title depends on that class. The silent flag is shared state:
 * it reads and writes a last-alert instant on the RefreshTimer, so at most one audible alert is
 * made per local day, and only between 8:00 and 19:59.
 */
package notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import rain.RainIcons
import rain.RainStrings

import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherData

import app.weather.sync.RefreshTimer
import dependencies.PreferencesStore

import java.time.LocalDateTime
import java.time.ZoneId


object RainNotifier {

    /**
     * Also reached from showNotification when no rain is found, so an earlier alert is removed
     * once the forecast clears.
     */
    fun cancelNotification(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)

        notificationManager.cancel(RAIN_NOTIFICATION_ID)
    }

    fun showNotification(
        context: Context,
        weatherData: WeatherData,
        notificationSettingsProvider: RefreshTimer,
        timeProvider: PreferencesStore,
    ) {

        // Both rain branches post under the same ID, so a new alert replaces the current one
        // instead of adding a second.
        when (getRainStatus(weatherData)) {
            RainStatus.None -> cancelNotification(context)
            RainStatus.Minutes -> {
                // shouldNotify runs while the notification is being built and may store the
                // current time as the last alert. Because of that, calling showNotification again
                // on the same day gives a silent alert.
                val notification =
                    buildNotification(
                        context = context,
                        rainStatus = RainStatus.Minutes,
                        silent = shouldNotify(
                            timeZone = weatherData.timeZone,
                            notificationSettingsProvider =
                            notificationSettingsProvider,
                            timeProvider = timeProvider,
                        ),
                    )
                val notificationManager = NotificationManagerCompat.from(context)

                notificationManager.notify(RAIN_NOTIFICATION_ID, notification)
            }

            RainStatus.Hours -> {
                val notification =
                    buildNotification(
                        context = context,
                        rainStatus = RainStatus.Hours,
                        silent = shouldNotify(
                            timeZone = weatherData.timeZone,
                            notificationSettingsProvider =
                            notificationSettingsProvider,
                            timeProvider = timeProvider,
                        ),
                    )
                val notificationManager = NotificationManagerCompat.from(context)

                notificationManager.notify(RAIN_NOTIFICATION_ID, notification)
            }
        }
    }

    /**
     * The minute list is checked first, so rain in both lists reports Minutes.
     */
    private fun getRainStatus(weatherData: WeatherData): RainStatus =
        if (hasRainInNextMinutes(weatherData)) {
            RainStatus.Minutes
        } else if (hasRainInNextHours(weatherData)) {
            RainStatus.Hours
        } else {
            RainStatus.None
        }

    /**
     * Only the first three hourly entries count, and snow counts as well as rain. Null amounts are
     * read as 0.0. Example: entries with rain null, 0.0 and 0.4 give true from the third entry,
     * and a fourth entry with rain is ignored. A null list gives false.
     */
    private fun hasRainInNextHours(weatherData: WeatherData): Boolean {
        val list = weatherData.nextHoursData?.list

        return list != null &&
            list.take(3)
                .any {
                    (
                        it.rain ?: 0.0
                    ) > 0.0 ||
                        (it.snow ?: 0.0) > 0.0
                }
    }

    /**
     * Every entry in the minute list is checked, not a fixed window. A null or empty list, or one
     * where all intensities are null or 0.0, gives false.
     */
    private fun hasRainInNextMinutes(weatherData: WeatherData): Boolean {
        val list = weatherData.nextMinutesData?.list

        return list != null &&
            list.any { (it.precipIntensity ?: 0.0) > 0.0 }
    }

    private fun buildNotification(
        context: Context,
        rainStatus: RainStatus,
        silent: Boolean,
    ): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. The channel is created on first use and then reused.
        // Android keeps the sound and vibration a channel was created with, so later edits to
        // createChannel do not reach a channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(RAIN_NOTIFICATIONS_CHANNEL_ID) == null) {
                val channel = createChannel(context)
                notificationManager.createNotificationChannel(channel)
            }
        }

        // Tapping the alert opens LoadingActivity, and setAutoCancel removes the alert after the
        // tap.
        val pendingIntent = LoadingActivity.createPendingIntent(context)

        // On API 26 and later the channel decides sound and vibration, and setSound and setVibrate
        // apply to older versions. When silent is true, setSilent suppresses them for this one
        // notification only.
        val notification =
            NotificationCompat.Builder(
                context,
                RAIN_NOTIFICATIONS_CHANNEL_ID
            )
                .setSmallIcon(RainIcons.rainNotificationIcon)
                .setContentTitle(
                    when (rainStatus) {
                        RainStatus.Minutes -> context.getString(RainStrings.rainInMinutes)
                        RainStatus.Hours -> context.getString(RainStrings.rainInHours)
                        else -> context.getString(RainStrings.rainInHours)
                    }
                )
                .setContentText(context.getString(RainStrings.rainNotificationText))
                .setContentIntent(
                    pendingIntent
                )
                .setPriority(
                    NotificationCompat.PRIORITY_HIGH
                )
                .setSilent(
                    silent
                )
                .setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    AudioManager.STREAM_NOTIFICATION,
                )
                .setVibrate(
                    longArrayOf(
                        200,
                        200,
                        200,
                        200,
                        200,
                    )
                )
                .setAutoCancel(true)
                .build()

        return notification
    }

    // True when the notification should be silent: outside 8:00-20:00 local time or
    // already alerted today. Otherwise the current time is stored as the last alert.
    private fun shouldNotify(
        timeZone: String,
        notificationSettingsProvider: RefreshTimer,
        timeProvider: PreferencesStore,
    ): Boolean {
        // The hour is read in the forecast's own time zone, not the device's. The range 8..19
        // includes both ends, so 19:59 is inside it, while 20:00 and 7:59 are outside.
        val localTime = timeProvider.getCurrentTime(timeZone)
        val now = localTime.hour in 8..19
        val silent =
            !now || isSameDay(timeZone, notificationSettingsProvider, timeProvider)

        // The time is stored only when the alert will make a sound. The first audible alert of a
        // day therefore sets the stamp, and later rain alerts that same day stay silent.
        if (!silent) {
            notificationSettingsProvider.setLastRefresh(localTime.toInstant())
        }
        return silent
    }

    // True unless today's date in the given zone is after the date of the last alert.
    private fun isSameDay(
        timeZone: String,
        notificationSettingsProvider: RefreshTimer,
        timeProvider: PreferencesStore,
    ) =
        !LocalDateTime
            .ofInstant(
                timeProvider.now(),
                ZoneId.of(timeZone)
            )
            .toLocalDate()
            .isAfter(
                LocalDateTime
                    .ofInstant(
                        notificationSettingsProvider.getLastRefresh(),
                        ZoneId.of(timeZone)
                    )
                    .toLocalDate(),
            )

    /**
     * Default importance lets the channel play its sound. Sound and vibration are set here because
     * from API 26 the channel, not the builder, controls them.
     */
    internal fun createChannel(context: Context): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel =
            NotificationChannel(
                    RAIN_NOTIFICATIONS_CHANNEL_ID,
                    "Rain Info",
                    importance,
                )
                .apply {
                    description = "Local rain info"
                    setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes
                            .Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build(),
                    )
                    // Android reads the values as alternating off and on durations, starting with
                    // a delay. Here that is wait 200 ms, vibrate 200, pause 200, vibrate 200, then
                    // a trailing 200 ms pause.
                    vibrationPattern =
                        longArrayOf(
                            200,
                            200,
                            200,
                            200,
                            200,
                        )
                    // Setting vibrationPattern alone does not turn vibration on for the channel,
                    // so this call is also required.
                    enableVibration(true)
                }
        return channel
    }

    /**
     * This ID differs from WeatherNotifier's, so the rain alert and the weather notification never
     * replace each other.
     */
    private const val RAIN_NOTIFICATION_ID = 2023

    private const val RAIN_NOTIFICATIONS_CHANNEL_ID = "RAIN_NOTIFICATIONS_CHANNEL_ID"
}

/**
 * Used only inside this file to choose which branch showNotification takes and which title the
 * notification gets.
 */
private enum class RainStatus {
    None,
    Minutes,
    Hours,
}
