package app.dependencies

import android.content.Context
import b2.a_2
import com.torravel.weather.app.ui.widget.SimpleWeatherWidget
import app.ui.widget.WidgetState
import app.weather.sync.WidgetUpdater
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weather.domain.entities.WeatherLocation
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import i2.p_2
import k2.k0_2

class WidgetsUpdater(private val context: Context) : WidgetUpdater {

    override suspend fun updateLastSimpleWidgetData(
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        val manager = k0_2(context)
        val glanceIds: List<p_2> = manager.i(SimpleWeatherWidget::class.java)
        // Only the first SimpleWeatherWidget id gets new data; any other instances keep their old
        // state, and with no instances nothing is written.
        val simpleWidgetGlanceId = glanceIds.firstOrNull() ?: return

        updateSimpleWidgetData(simpleWidgetGlanceId, weatherLocation, weatherData, userUnits, lastUpdated)
    }

    /**
     * Writes into the prefs the caller passes in, rather than opening storage for glanceId as
     * updateSimpleWidgetData does.
     */
    override suspend fun updateGlanceWidget(
        prefs: a_2,
        glanceId: p_2,
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        // This WidgetState mapping is repeated in updateSimpleWidgetData; change both together or
        // the two update paths will show different values.
        val state = WidgetState(
            weatherLocation = weatherLocation,
            weatherTemp = WeatherDataFormatter.tempFormatter(weatherData.nowData?.temperature, userUnits),
            maxTemp = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMax, userUnits),
            minTemp = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMin, userUnits),
            isDayTime = false,
            weatherIconId = WeatherDataFormatter.icon(weatherData.nowData?.iconId),
            lastUpdated = lastUpdated
        )
        SimpleWeatherWidget.toPreferences(prefs, state)
        SimpleWeatherWidget().k(context, glanceId)
    }

    suspend fun updateSimpleWidgetData(
        glanceId: p_2,
        weatherLocation: WeatherLocation,
        weatherData: WeatherData,
        userUnits: Units,
        lastUpdated: String
    ) {
        // 1. Update the state in persistent storage
        o2.a(context, glanceId) { preferences ->
            val state = WidgetState(
                weatherLocation = weatherLocation,
                weatherTemp = WeatherDataFormatter.tempFormatter(weatherData.nowData?.temperature, userUnits),
                maxTemp = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMax, userUnits),
                minTemp = WeatherDataFormatter.tempFormatter(weatherData.todayData?.tempMin, userUnits),
                isDayTime = false,
                weatherIconId = WeatherDataFormatter.icon(weatherData.nowData?.iconId),
                lastUpdated = lastUpdated
            )
            SimpleWeatherWidget.toPreferences(preferences, state)
        }

        // 2. Use the specific widget class to trigger the update
        SimpleWeatherWidget().k(context, glanceId)
    }
}
