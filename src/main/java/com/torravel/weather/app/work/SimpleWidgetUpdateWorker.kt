/*
 * Refreshes every placed instance of the simple weather widget in the background. It lists the
 * widget's Glance ids, and for each one reads the saved location from that widget's preferences
 * and fetches weather for it. It then writes either the rendered data or a failure timestamp back
 * into those preferences before redrawing. The companion builds and enqueues the job, either once
 * or hourly, and both requests wait for a connected network. Dependencies are injected lazily
 * through Koin, so Koin must be started before doWork runs.
 */
package com.torravel.weather.app.work

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.torravel.weather.app.ui.widget.SimpleWeatherWidget
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import dependencies.PreferencesStore
import logging.Logger
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import weather.WeatherDataSource
import result.Failure
import result.Success
import app.weather.sync.UnitsStore
import app.weather.sync.WidgetUpdater

class SimpleWidgetUpdateWorker(
    context: Context, params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    /**
     * Supplies the current instant and zone used for the last-updated stamp in both the success
     * and failure branches.
     */
    private val timeProvider: PreferencesStore by inject()
    private val unitsStore: UnitsStore by inject()
    private val weatherRepository: WeatherDataSource by inject()
    private val widgetRenderer: WidgetUpdater by inject()

    override suspend fun doWork(): Result {
        Logger.log("Executing doWork")
        val context = applicationContext
        val manager = GlanceAppWidgetManager(context)
        val glanceIds =
            manager.getGlanceIds(SimpleWeatherWidget::class.java)

        glanceIds.forEach { glanceId ->
            Logger.log("GlanceId $glanceId")
            // The fetch runs inside the state-edit block, so widgets are fetched one after another
            // and each result is written to that widget's own preferences.
            updateAppWidgetState(applicationContext, glanceId) { prefs ->
                val state = SimpleWeatherWidget.fromPreferences(prefs)
                val location = state.weatherLocation

                val result = weatherRepository.getWeatherData(location.lat, location.lng)

                if(result is Success){
                    val weatherData = result.value
                    // Falls back to SI when no units have been saved; the failure branch below
                    // uses the same fallback.
                    val units = unitsStore.getUnits() ?: Units.SI
                    Logger.log("Success")
                    widgetRenderer.updateGlanceWidget(
                        prefs,
                        glanceId,
                        location,
                        weatherData,
                        units,
                        WeatherDataFormatter.toWallClockTime(
                            timeProvider.now(),
                            timeProvider.zoneId(),
                            units
                        )
                    )
                }
                // On failure the copied state keeps its earlier weather fields; only isLoading is
                // cleared and lastUpdated is set to the attempt time.
                if (result is Failure){
                    Logger.log(result.error)
                    val units = unitsStore.getUnits() ?: Units.SI
                    val currentState = state.copy(
                        isLoading = false,
                        lastUpdated = WeatherDataFormatter.toWallClockTime(
                            timeProvider.now(),
                            timeProvider.zoneId(),
                            units
                        )
                    )
                    SimpleWeatherWidget.toPreferences(prefs, currentState)
                }
            }
            // Redraws only after the state block has returned, so the widget reads the preferences
            // just written.
            SimpleWeatherWidget().update(context, glanceId)
        }
        Logger.log("End doWork")
        // Returns success even when every fetch failed, so WorkManager does not retry; a failure
        // shows only through the refreshed lastUpdated.
        return Result.success()
    }

    companion object {
        private fun createOneTimeRequest(): WorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            return OneTimeWorkRequest.Builder(SimpleWidgetUpdateWorker::class.java)
                .setConstraints(constraints)
                .addTag("SingleWidgetUpdateWorker")
                .build()
        }

        private fun createPeriodicRequest(): PeriodicWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Repeats every hour, deferred while the battery is low or no network is connected.
            return PeriodicWorkRequest.Builder(SimpleWidgetUpdateWorker::class.java, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("SingleWidgetUpdateWorker")
                .build()
        }
        /**
         * Uses plain enqueue rather than unique work, so repeated calls can queue several one-time
         * refreshes side by side.
         */
        fun enqueueOneTime(context: Context) {
            WorkManager.getInstance(context)
                .enqueue(createOneTimeRequest())
        }

        fun enqueuePeriodic(context: Context) {
            // REPLACE cancels any periodic work already under this name and schedules the new
            // request, which restarts the hourly period on each call.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    "SingleWidgetUpdateWorker",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    createPeriodicRequest()
                )
        }
    }
}
