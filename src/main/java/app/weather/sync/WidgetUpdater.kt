/*
 * Contract for pushing a location's weather data, the user's units and a last-updated label to a
 * widget. One form takes only that data; the other also takes the Glance preferences and the
 * widget id to write to.
 */
package app.weather.sync

import androidx.glance.GlanceId
import androidx.datastore.preferences.core.MutablePreferences
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weather.domain.entities.WeatherLocation
import com.torravel.weathersubmodule.domain.entities.Units

/**
 * Updates the widget with new weather data.
 */
interface WidgetUpdater {
    suspend fun updateWidgetData(
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String,
    )

    suspend fun updateGlanceWidget(
        prefs: MutablePreferences,
        glanceId: GlanceId,
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String,
    )
}
