/*
 * Remembers one last-used WeatherLocation as a JSON string in SharedPreferences. Each setLocation
 * replaces the previous value.
 */
package app.dependencies

import android.content.Context
import android.content.SharedPreferences
import app.weather.sync.LocationStore
import com.torravel.weather.domain.entities.WeatherLocation
import kotlinx.serialization.json.Json

class WeatherLocationStore(context: Context) : LocationStore {
    @get:JvmName("lazyPreferences")
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(LAST_WEATHER_LOCATION_PREFS_FILE, Context.MODE_PRIVATE)
    }

    private fun getPreferences(): SharedPreferences = preferences

    override fun setLocation(weatherLocation: WeatherLocation) {
        val value = Json.encodeToString(WeatherLocation.serializer(), weatherLocation)
        // apply updates the in-memory map at once, so getLocation sees the new value immediately
        // while the disk write finishes in the background.
        getPreferences().edit().putString(LAST_LOCATION_KEY, value).apply()
    }

    /**
     * Returns null when nothing has been stored. A stored string that does not decode makes
     * decodeFromString throw, and it is not caught here.
     */
    override fun getLocation(): WeatherLocation? {
        val value = getPreferences().getString(LAST_LOCATION_KEY, null)

        return if (value != null) {
            Json.decodeFromString(WeatherLocation.serializer(), value)
        } else {
            null
        }
    }

    companion object {
        private const val LAST_WEATHER_LOCATION_PREFS_FILE = "LAST_WEATHER_LOCATION_PREFS_FILE"
        private const val LAST_LOCATION_KEY = "LAST_LOCATION_KEY"
    }
}
