/*
 * Renders the simple weather widget from state kept in Preferences DataStore and converts between
 * those preferences and SimpleWeatherWidgetState. provideGlance reads the current preferences,
 * rebuilds the state with fromPreferences and draws WidgetContent inside GlanceTheme. The
 * companion helpers are also called from outside the widget, for example inside
 * updateAppWidgetState in the refresh callback. A change made that way shows only after update()
 * is called on the widget.
 */
package com.torravel.weather.app.ui.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.LocalGlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.torravel.weather.domain.entities.WeatherLocation
import drawables.DrawableRes
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import layouts.LayoutIds
import logging.Logger
import app.ui.widget.WidgetContent
import app.ui.widget.SimpleWeatherWidgetState

class SimpleWeatherWidget : GlanceAppWidget(LayoutIds.errorLayout) {
    /**
     * Content is composed for one size instead of one layout per available size.
     */
    override val sizeMode = SizeMode.Single

    /**
     * The stored state is Preferences, which is the type currentState and the companion helpers
     * expect.
     */
    override val stateDefinition = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Holds whatever was last written through updateAppWidgetState for this widget id.
            val prefs = currentState<Preferences>()
            val widgetState = fromPreferences(prefs)

            Logger.log("Simple widget Content called ${widgetState.weatherLocation.name} ${LocalGlanceId.current}")

            GlanceTheme {
                WidgetContent(
                    state = widgetState
                )
            }
        }
    }

    companion object {

        /**
         * Reads every field from fixed string keys. LOCATION_KEY must exist and hold valid JSON
         * for WeatherLocation, otherwise the !! or the decoding throws. Other missing keys fall
         * back to placeholders: no TEMPERATURE_KEY gives "---", no LOADING_KEY gives false, and no
         * LAST_UPDATED_KEY gives "--:--".
         */
        fun fromPreferences(prefs: Preferences): SimpleWeatherWidgetState {
            return SimpleWeatherWidgetState(
                weatherLocation = Json.decodeFromString<WeatherLocation>(
                    prefs[stringPreferencesKey("LOCATION_KEY")]!!
                ),
                temperature = prefs[stringPreferencesKey("TEMPERATURE_KEY")] ?: "---",
                temperatureMax = prefs[stringPreferencesKey("TEMPERATURE_MAX_KEY")] ?: "---",
                temperatureMin = prefs[stringPreferencesKey("TEMPERATURE_MIN_KEY")] ?: "---",
                isLoading = prefs[booleanPreferencesKey("LOADING_KEY")] ?: false,
                icon = prefs[intPreferencesKey("ICON_KEY")] ?: DrawableRes.defaultIcon,
                lastUpdated = prefs[stringPreferencesKey("LAST_UPDATED_KEY")] ?: "--:--"
            )
        }

        /**
         * Writes each field under the same key that fromPreferences reads, so a write followed by
         * a read returns the same values. The location is stored as JSON text.
         */
        fun toPreferences(prefs: MutablePreferences, state: SimpleWeatherWidgetState) {
            prefs[stringPreferencesKey("LOCATION_KEY")] = Json.encodeToString(state.weatherLocation)
            prefs[booleanPreferencesKey("LOADING_KEY")] = state.isLoading
            prefs[stringPreferencesKey("TEMPERATURE_KEY")] = state.temperature
            prefs[stringPreferencesKey("TEMPERATURE_MAX_KEY")] = state.temperatureMax
            prefs[stringPreferencesKey("TEMPERATURE_MIN_KEY")] = state.temperatureMin
            prefs[stringPreferencesKey("LAST_UPDATED_KEY")] = state.lastUpdated
            prefs[intPreferencesKey("ICON_KEY")] = state.icon
        }

    }
}
