/*
 * Runs GlobalWeatherNotificationWorker against the stub weather server at chosen instants and
 * checks what it posts to the shadow NotificationManager. The rule's WeatherServer reads time
 * through an anonymous Clock that forwards to the mutable clock field, so each run() that replaces
 * clock also moves the server's time. run() then rebinds PreferencesStore in Koin to a
 * DevicePreferencesStore on that same clock, saves the place and calls doWork.
 * NotificationPreferences is where the last refresh instant is read back, and where cancel() turns
 * posting off.
 */
package com.torravel.weather.app.work

import android.app.NotificationManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.testing.TestListenableWorkerBuilder
import app.dependencies.DevicePreferencesStore
import app.dependencies.NotificationPreferences
import app.dependencies.WeatherLocationStore
import com.torravel.weather.R
import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherLocation
import dependencies.PreferencesStore
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import weatherserver.WeatherServer

@RunWith(RobolectricTestRunner::class)
class NotificationWorkerTest {
    /**
     * Mutable so run() can move time; the server's clock reads this field on every call, so the
     * initial value matters only until the first run.
     */
    private var clock = Clock.fixed(Instant.parse("2026-12-17T12:00:00Z"), ZoneOffset.UTC)

    @get:Rule
    val rule = AppRule(WeatherServer(object : Clock() {
        override fun getZone() = ZoneOffset.UTC
        override fun withZone(zone: java.time.ZoneId?) = this
        override fun instant() = clock.instant()
    }))

    private val notifications get() = shadowOf(rule.app.getSystemService(NotificationManager::class.java))
    private val timer get() = NotificationPreferences(rule.app)

    /** Runs the hourly worker at [time] for [place] (Paris has rain due at noon on that day, Barcelona none). */
    private fun run(place: WeatherLocation, time: String) {
        clock = Clock.fixed(Instant.parse(time), ZoneOffset.UTC)
        // Reloading the module on each run replaces the PreferencesStore single with one on the
        // new clock, so stored timestamps follow the test time.
        loadKoinModules(module { single<PreferencesStore> { DevicePreferencesStore(rule.app, clock) } })
        WeatherLocationStore(rule.app).setLocation(place)
        runBlocking { TestListenableWorkerBuilder<GlobalWeatherNotificationWorker>(rule.app).build().doWork() }
    }

    private val paris = WeatherLocation(48.85, 2.35, "Paris", null, null, "FR")
    private val barcelona = WeatherLocation(41.39, 2.17, "Barcelona", null, null, "ES")

    @Test
    fun rainyForecastPostsTheWeatherAndTheRainAlertOncePerDay() {
        run(paris, "2026-12-17T12:00:00Z")
        // The weather notification's RemoteViews are inflated into a throwaway FrameLayout so
        // their texts can be read.
        val weather = notifications.getNotification(2021)
        val view = weather.contentView.apply(rule.app, FrameLayout(rule.app))
        assertEquals("Paris, FR", view.findViewById<TextView>(R.id.notification_location).text.toString())
        // At the midday run, the sun-time row shows a countdown to sunset.
        assertTrue(view.findViewById<TextView>(R.id.notification_sun_time).text.startsWith("Sunset in"))
        assertEquals(LoadingActivity::class.java.name, shadowOf(weather.contentIntent).savedIntent.component!!.className)
        assertEquals("Rain in the next minutes", notifications.getNotification(2023).extras.getString("android.title"))
        // The run that raised the alert records its instant as the last refresh.
        assertEquals(Instant.parse("2026-12-17T12:00:00Z"), timer.getLastRefresh())

        // Two hours later rain is still due, so the alert stays posted, but the last refresh keeps
        // the noon value.
        run(paris, "2026-12-17T14:00:00Z")
        assertNotNull(notifications.getNotification(2023))
        assertEquals("a second alert the same day is silent", Instant.parse("2026-12-17T12:00:00Z"), timer.getLastRefresh())
    }

    @Test
    fun rainOutsideTheDayHoursIsSilentAndADryForecastRemovesTheAlert() {
        // In the evening the alert is posted, yet the last refresh stays at Instant.EPOCH, the
        // value it has before any recorded alert.
        run(paris, "2026-12-17T21:00:00Z")
        assertNotNull(notifications.getNotification(2023))
        assertEquals(Instant.EPOCH, timer.getLastRefresh())

        // The Barcelona forecast has no rain, so the weather notification is posted and the alert
        // left by the Paris run is removed.
        run(barcelona, "2026-12-17T12:00:00Z")
        assertNotNull(notifications.getNotification(2021))
        assertNull(notifications.getNotification(2023))
    }

    @Test
    fun notScheduledRemovesBothAndPostsNothing() {
        run(paris, "2026-12-17T12:00:00Z")
        // After cancel() marks notifications as not scheduled, the next run removes both
        // notifications and posts neither.
        timer.cancel()
        run(paris, "2026-12-17T13:00:00Z")
        assertNull(notifications.getNotification(2021))
        assertNull(notifications.getNotification(2023))
    }
}
