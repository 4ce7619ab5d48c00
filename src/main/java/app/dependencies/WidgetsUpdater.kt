/*
 * Turns weather data into a formatted SimpleWeatherWidgetState, writes it into Glance widget
 * preferences and then asks the widget to redraw. updateWidgetData finds the placed widget ids and
 * passes the newest one to updateSimpleWidgetData, which opens its own updateAppWidgetState block.
 * updateGlanceWidget instead writes into preferences and an id that its caller supplies. Both
 * paths build the same state with isLoading false, and both store it before calling update.
 */
package app.dependencies

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.torravel.weather.app.ui.widget.SimpleWeatherWidget
import app.ui.widget.SimpleWeatherWidgetState
import app.weather.sync.WidgetUpdater
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weather.domain.entities.WeatherLocation
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter

/**
 * The only state kept is the Context, which the manager lookup, the state write and every redraw
 * call use.
 */
class WidgetsUpdater(private val context: Context) : WidgetUpdater {

    override suspend fun updateWidgetData(
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        val manager = GlanceAppWidgetManager(context)
        // The list holds ids for every placed SimpleWeatherWidget and is empty when none are on
        // the home screen.
        val glanceIds: List<GlanceId> = manager.getGlanceIds(SimpleWeatherWidget::class.java)
        // Only the last, newest SimpleWeatherWidget id (the one being configured) gets new data; any
        // other instances keep their old state, and with no instances nothing is written.
        val simpleWidgetGlanceId = glanceIds.lastOrNull() ?: return

        updateSimpleWidgetData(simpleWidgetGlanceId, weatherLocation, weatherData, userUnits, lastUpdated)
    }

    /**
     * This path opens no state transaction of its own, so when prefs are saved depends on the
     * caller, while the redraw below runs right after the write.
     */
    override suspend fun updateGlanceWidget(
        prefs: MutablePreferences,
        glanceId: GlanceId,
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        // nowData and todayData are nullable, and a missing block passes null into the formatter
        // rather than skipping that field.
        val state = SimpleWeatherWidgetState(
            weatherLocation = weatherLocation,
            temperature = WeatherDataFormatter.tempFormatter(weatherData.nowData?.temperature, userUnits),
            temperatureMax = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMax, userUnits),
            temperatureMin = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMin, userUnits),
            isLoading = false,
            icon = WeatherDataFormatter.icon(weatherData.nowData?.iconId),
            lastUpdated = lastUpdated
        )
        SimpleWeatherWidget.toPreferences(prefs, state)
        // The redraw is limited to the given glanceId, even though a fresh widget object is
        // created for it.
        SimpleWeatherWidget().update(context, glanceId)
    }

    /**
     * This method is public, so callers can target one specific id instead of the newest one.
     */
    suspend fun updateSimpleWidgetData(
        glanceId: GlanceId,
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        // 1. Update the state in persistent storage
        updateAppWidgetState(context, glanceId) { preferences ->
            val state = SimpleWeatherWidgetState(
                weatherLocation = weatherLocation,
                temperature = WeatherDataFormatter.tempFormatter(weatherData.nowData?.temperature, userUnits),
                temperatureMax = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMax, userUnits),
                temperatureMin = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMin, userUnits),
                isLoading = false,
                icon = WeatherDataFormatter.icon(weatherData.nowData?.iconId),
                lastUpdated = lastUpdated
            )
            // The write happens inside the updateAppWidgetState lambda so that all keys of the
            // state are saved together when the block ends.
            SimpleWeatherWidget.toPreferences(preferences, state)
        }

        // 2. Use the specific widget class to trigger the update
        SimpleWeatherWidget().update(context, glanceId)
    }
}
