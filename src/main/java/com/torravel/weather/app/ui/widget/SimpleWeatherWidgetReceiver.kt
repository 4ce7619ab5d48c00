/*
 * Connects SimpleWeatherWidget to the system's app widget broadcasts through Glance. Each
 * lifecycle override calls the superclass first and then only logs the event.
 */
package com.torravel.weather.app.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import logging.Logger

class SimpleWeatherWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Builds a new SimpleWeatherWidget on each access. Its state is kept in preferences, not in
     * the instance.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = SimpleWeatherWidget()


    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Logger.log("onOptionsChanged")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Logger.log("onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        Logger.log("onEnabled")
    }
}
