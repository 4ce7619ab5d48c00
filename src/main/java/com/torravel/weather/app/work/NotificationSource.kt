package com.torravel.weather.app.work

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import notify.RainNotifier
import notify.WeatherNotifier

/**
 * Gets the device ready for the notifications that the worker posts.
 */
interface NotificationSource {
    fun prepare()
}

/** Creates the weather and rain channels as each notifier defines them. */
class NotificationChannelsSource(private val context: Context) : NotificationSource {
    override fun prepare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannels(
                listOf(WeatherNotifier.createChannel(context), RainNotifier.createChannel(context))
            )
        }
    }
}
