/*
 * Keeps notification state for RefreshTimer in a private SharedPreferences file. schedule and
 * cancel flip an enabled flag that isScheduled reads. The last refresh time is stored as epoch
 * seconds. Writes use apply, so they reach memory at once and disk in the background.
 */
package app.dependencies

import android.content.Context
import android.content.SharedPreferences
import app.weather.sync.RefreshTimer
import java.time.Instant

class NotificationPreferences(private val context: Context) : RefreshTimer {
    @get:JvmName("lazyPreferences")
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(WEATHER_NOTIFICATION_PREFS_FILE, Context.MODE_PRIVATE)
    }

    fun getContext() = context
    private fun getPreferences(): SharedPreferences = preferences

    override fun cancel() {
        getPreferences()
            .edit()
            .putBoolean(WEATHER_NOTIFICATION_IS_ENABLED_KEY, false)
            .apply()
    }

    /**
     * Defaults to true, so a flag that was never written counts as scheduled.
     */
    override fun isScheduled() = getPreferences().getBoolean(WEATHER_NOTIFICATION_IS_ENABLED_KEY, true)

    override fun schedule() {
        getPreferences()
            .edit()
            .putBoolean(WEATHER_NOTIFICATION_IS_ENABLED_KEY, true)
            .apply()
    }

    /**
     * Before the first setLastRefresh this yields 0 seconds, which is Instant.EPOCH.
     */
    override fun getLastRefresh(): Instant {
        val seconds = getPreferences().getLong(
            WEATHER_NOTIFICATION_SOUND_RAIN_NOTIFICATION_INSTANT_KEY,
            0L,
        )
        return Instant.ofEpochSecond(seconds)
    }

    override fun setLastRefresh(value: Instant) {
        // Only whole seconds are kept, so an instant at 12.7 s past a second boundary reads back
        // as 12 s.
        getPreferences().edit().putLong(WEATHER_NOTIFICATION_SOUND_RAIN_NOTIFICATION_INSTANT_KEY, value.epochSecond).apply()
    }

    companion object {
        private const val WEATHER_NOTIFICATION_PREFS_FILE = "WEATHER_NOTIFICATION_PREFS_FILE"
        private const val WEATHER_NOTIFICATION_IS_ENABLED_KEY = "WEATHER_NOTIFICATION_IS_ENABLED_KEY"
        private const val WEATHER_NOTIFICATION_SOUND_RAIN_NOTIFICATION_INSTANT_KEY =
            "WEATHER_NOTIFICATION_SOUND_RAIN_NOTIFICATION_INSTANT_KEY"
    }
}
