/*
 * Handles a refresh tap on the simple weather widget by setting the stored loading flag, redrawing
 * the widget, waiting, and then queuing a one-time background update.
 */
package com.torravel.weather.app.ui.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import com.torravel.weather.app.work.SimpleWidgetUpdateWorker
import kotlinx.coroutines.delay

class RefreshSimpleWeatherWidgetCallBack: ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // Mark the stored state as loading and redraw the widget
        updateAppWidgetState(context, glanceId) { preferences ->
            val currentState = SimpleWeatherWidget.fromPreferences(preferences)
            // Only isLoading changes; every other stored field is carried over as read, and
            // fromPreferences needs LOCATION_KEY to be present.
            SimpleWeatherWidget.toPreferences(preferences, currentState.copy(isLoading = true))
        }
        // Runs after the state write, so this redraw reads isLoading = true.
        SimpleWeatherWidget().update(context, glanceId)
        delay(1500)
        SimpleWidgetUpdateWorker.enqueueOneTime(context)
    }
}
