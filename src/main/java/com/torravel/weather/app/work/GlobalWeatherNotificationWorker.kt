/*
 * Runs an hourly background job that fetches weather for the stored location and posts the weather
 * and rain notifications. The companion schedules or cancels a single unique periodic request
 * under one fixed name. Each run pulls its collaborators from Koin. If the refresh timer is not
 * scheduled, the run clears both notifications and stops; otherwise it fetches data and passes it
 * to both notifiers. Each return reports success to WorkManager, so errors are only logged.
 */
package com.torravel.weather.app.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.torravel.weathersubmodule.domain.entities.Units
import dependencies.PreferencesStore
import logging.Logger
import notify.RainNotifier
import notify.WeatherNotifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import result.Failure
import result.Success
import weather.WeatherDataSource
import app.weather.sync.LocationStore
import app.weather.sync.RefreshTimer
import app.weather.sync.UnitsStore
import java.util.concurrent.TimeUnit

class GlobalWeatherNotificationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {
    companion object {
        fun cancelWork(context: Context) {
            // The unique name must match the one used in enqueueWork, or this call would not
            // cancel the scheduled request.
            WorkManager.getInstance(context).cancelUniqueWork("GlobalWeatherNotificationWorker")
        }

        fun enqueueWork(context: Context) {
            // CANCEL_AND_REENQUEUE replaces any request already under this name, so calling this
            // again restarts the hourly cycle rather than adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "GlobalWeatherNotificationWorker",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                buildPeriodicWorkRequest(),
            )
        }

        private fun buildPeriodicWorkRequest(): PeriodicWorkRequest {
            // WorkManager holds each run until the device has a network connection and the battery
            // is not low.
            val constraints = Constraints
                .Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            return PeriodicWorkRequest.Builder(
                GlobalWeatherNotificationWorker::class.java,
                repeatInterval = 1,
                TimeUnit.HOURS,
            )
                .setConstraints(constraints)
                .addTag("GlobalWeatherNotificationWorker")
                .build()
        }
    }

    override suspend fun doWork(): Result {
        // Each delegate resolves from Koin only when it is first read.
        val refreshTimer: RefreshTimer by inject()
        val locationStore: LocationStore by inject()
        val unitsSettingsSource: UnitsStore by inject()
        val weatherRepositorySource: WeatherDataSource by inject()
        val clockSource: PreferencesStore by inject()
        val notificationSource: NotificationSource by inject()

        // An unscheduled timer is treated as notifications being off, so both notifications are
        // removed and nothing is fetched.
        if (!refreshTimer.isScheduled()) {
            WeatherNotifier.cancelNotification(applicationContext)
            RainNotifier.cancelNotification(applicationContext)
            return Result.success()
        }

        notificationSource.prepare()

        val currentLocation = locationStore.getLocation()
        // A missing location becomes a Failure, so it is logged the same way as a failed fetch.
        val result = if (currentLocation == null) {
            Failure("No Weather Location Selected")
        } else {
            weatherRepositorySource.getWeatherData(
                currentLocation.lat,
                currentLocation.lng,
            )
        }
        if (result is Success) {
            val weatherData = result.value

            // The location cannot be null here, because a null location always yields Failure.
            // Units fall back to SI when none are saved.
            WeatherNotifier.showNotification(
                applicationContext,
                weatherData,
                unitsSettingsSource.getUnits() ?: Units.SI,
                clockSource.now(),
                currentLocation?.displayName ?: "-----",
            )

            RainNotifier.showNotification(
                applicationContext,
                weatherData,
                refreshTimer,
                clockSource,
            )
            Logger.info("WeatherNotificationWorker success")
        }
        if (result is Failure) {
            Logger.error("WeatherNotificationWorker failed: ${result.error}")
        }
        // Returning success after a Failure keeps the periodic schedule without retry backoff, and
        // the next hourly run tries again.
        return Result.success()
    }
}
