/*
 * Runs MainActivity's forecast screen against a local weather server built on a fixed clock and
 * checks what the screen shows. start() stores an optional place and brings the activity up.
 * serverData() calls the backend address held in the weather.backend system property, so expected
 * values come from the same data the screen got. The sun and moon test first searches equator
 * longitudes for places where each body is steadily down or up, then reloads the screen through
 * the swipe-refresh listener. Other tests stop and restart the server, deny permissions or leave
 * no place stored.
 */
package com.torravel.weather.app.ui

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.work.WorkManager
import app.dependencies.WeatherLocationStore
import com.google.android.material.snackbar.Snackbar
import com.torravel.weather.R
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weather.domain.entities.WeatherLocation
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import java.net.URL
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppRule
import testing.answerPermission
import app.weather.provider.SunAndMoonDataProvider
import com.torravel.weather.domain.entities.SunAndMoonData
import java.time.ZonedDateTime
import astronomy.SunMoonCalculator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import weatherserver.WeatherServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rGB")
class CurrentWeatherFragmentTest {
    /**
     * A fixed instant in UTC is handed to the server, so its responses do not move with the real
     * time.
     */
    private val clock = Clock.fixed(Instant.parse("2026-12-17T12:00:00Z"), ZoneOffset.UTC)

    @get:Rule
    val rule = AppRule(WeatherServer(clock))

    private fun start(place: WeatherLocation?) = run {
        // With null, nothing is stored; the no-place test starts this way.
        place?.let { WeatherLocationStore(rule.app).setLocation(it) }
        // idle(60) gives the forecast load time to finish before the activity is returned.
        Robolectric.buildActivity(MainActivity::class.java).setup().also { rule.idle(60) }.get()
    }

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Decodes with the app's own WeatherData serializer; the property is read on each call, so a
     * restarted server's new address is picked up.
     */
    private fun serverData(lat: Double, lng: Double) = Json.decodeFromString(WeatherData.serializer(),
        URL("${System.getProperty("weather.backend")}/globalWeather?lat=$lat&lng=$lng&appId=x&lang=en").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer t") }.getInputStream().reader().readText())

    @Test
    fun storedPlaceShowsItsForecastFromTheServer() {
        val main = start(WeatherLocation(48.85, 2.35, "Paris", "p", "IDF", "FR"))
        val data = serverData(48.85, 2.35)
        assertEquals("Paris, IDF, FR", main.text(R.id.locationNameTv))
        // Expected texts use the same formatter with UK units, matching the en-rGB qualifier.
        assertEquals(WeatherDataFormatter.tempFormatter(data.nowData!!.temperature, Units.UK), main.text(R.id.nowTemperatureTv))
        assertEquals(data.nowData!!.summary, main.text(R.id.nowSummaryTv))
        assertEquals(WeatherDataFormatter.time(data.todayData!!.sunriseUnixTime, data.timeZone), main.text(R.id.todaySunriseTv))
        assertEquals("Rain soon", main.text(R.id.nextRainMinutesTitleTv))
        assertTrue(main.visible(R.id.nextRainMinutesSection))
        assertTrue(main.text(R.id.sunriseTv).matches(Regex("\\d\\d:\\d\\d")))
        // Eight items are expected in the next-days list for this server's data.
        assertEquals(8, main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.nextDaysRv).adapter!!.itemCount)
        // The load must also have enqueued work under the widget update tag.
        assertTrue(WorkManager.getInstance(rule.app).getWorkInfosByTag("SingleWidgetUpdateWorker").get().isNotEmpty())

        // Back from another tab, the rain-minutes bars are bound again before layout: they still get a width.
        main.findViewById<View>(R.id.tab_locations).performClick()
        rule.idle()
        main.findViewById<View>(R.id.tab_forecast).performClick()
        rule.idle(60)
        // The extra 100 ms lets the pending layout pass run before bar widths are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val bars = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.nextRainMinutesRv)
        assertTrue(bars.childCount > 0 && bars.getChildAt(0).width > 0)
    }

    /**
     * Longitudes on the equator where [up] (the sun's or the moon's visibility, as the app works it out in the
     * zone that the weather server gives) is false now and for the next half hour, and where it is true.
     */
    private fun downAndUp(up: (SunAndMoonData) -> Boolean): Pair<Double, Double> {
        // Longitudes -170 to 170 in steps of 10 (35 places) are grouped by visibility now and 30
        // minutes on; distinct().singleOrNull() gives null when the two differ, so places that
        // change within the half hour land in a null group and are never picked.
        val places = (-170..170 step 10).map { it.toDouble() }.groupBy { lng ->
            val zone = serverData(0.0, lng).timeZone
            listOf(0L, 30L).map { minutes ->
                up(SunAndMoonDataProvider().getSunAndMoonData(ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(minutes), 0.0, lng, zone))
            }.distinct().singleOrNull()
        }
        // getValue throws NoSuchElementException if no longitude gave false, or none gave true, at
        // this moment.
        return places.getValue(false).first() to places.getValue(true).first()
    }

    @Test
    fun sunAndMoonShowWhenUpAfterALoadWhereTheyWereDown() {
        val sun = downAndUp { SunMoonCalculator.isSunVisible(it, it.utcDateTime) }
        val moon = downAndUp { SunMoonCalculator.isMoonVisible(it, it.utcDateTime) }
        fun equator(lng: Double) = WeatherLocation(0.0, lng, "Equator", null, null, null)
        // Starts where the sun is down, so the sun icon must be hidden first.
        val main = start(equator(sun.first))
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        fun load(lng: Double) {
            // The new place is stored first; then the refresh listener, read from
            // SwipeRefreshLayout's private mListener by reflection, is called directly, as a pull
            // would call it.
            WeatherLocationStore(rule.app).setLocation(equator(lng))
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as
                SwipeRefreshLayout.OnRefreshListener).onRefresh()
            rule.idle(60)
        }
        // After each load, the icon must match the body's state at the new place.
        assertTrue(!main.visible(R.id.sunIv))
        load(sun.second)
        assertTrue(main.visible(R.id.sunIv))
        load(moon.first)
        assertTrue(!main.visible(R.id.moonIv))
        load(moon.second)
        assertTrue(main.visible(R.id.moonIv))
    }

    @Test
    fun snowyPlaceShowsItsSnowAmount() {
        val main = start(WeatherLocation(59.91, 10.75, "Oslo", null, null, "NO"))
        // The server is expected to report snow here; without snow, the test fails before the text
        // is checked.
        val now = serverData(59.91, 10.75).nowData!!
        assertTrue(now.snow!! > 0)
        assertEquals(WeatherDataFormatter.precipitation(now.snow, now.precipProbability, Units.UK), main.text(R.id.nowPrecipitationIntensityTv))
    }

    @Test
    fun failedLoadShowsRetryAndRetryLoads() {
        // The server is stopped before start, so the first load fails: the retry button shows and
        // the progress indicator is hidden.
        rule.server.stop()
        val main = start(WeatherLocation(41.39, 2.17, "Barcelona", null, null, "ES"))
        assertTrue(main.visible(R.id.retry_bt))
        assertTrue(!main.visible(R.id.forecastProgressIndicator))
        // start returns the restarted server's address, which goes into the property that
        // serverData reads.
        System.setProperty("weather.backend", rule.server.start())
        main.findViewById<View>(R.id.retry_bt).performClick()
        rule.idle(60)
        assertTrue(!main.visible(R.id.retry_bt))
        // A real temperature ends with ° and is not the -° placeholder.
        assertTrue(main.text(R.id.nowTemperatureTv).endsWith("°") && main.text(R.id.nowTemperatureTv) != "-°")
    }

    @Test
    fun withoutAPlaceTheSelectButtonOpensTheLocationsTab() {
        val main = start(null)
        // With no stored place, the forecast tab offers a select button under the retryButton id.
        main.findViewById<View>(R.id.tab_forecast).performClick()
        rule.idle(20)
        assertTrue(main.visible(R.id.retryButton))
        main.findViewById<View>(R.id.retryButton).performClick()
        rule.idle()
        // The locations list being present and the app bar hidden together show that the locations
        // tab is open.
        assertTrue(main.findViewById<View>(R.id.locations_recycler_view) != null)
        assertTrue(!main.visible(R.id.appBar))
    }

    @Test
    fun notificationButtonAsksThePermission() {
        // Denied up front, so the first tap on refreshFab leads to a permission request.
        shadowOf(rule.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start(WeatherLocation(41.39, 2.17, "Barcelona", null, null, "ES"))
        assertTrue(main.visible(R.id.refreshFab))

        main.findViewById<View>(R.id.refreshFab).performClick()
        rule.idle()
        // A refusal shows the snackbar, and its action opens the app's details settings.
        answerPermission(rule, main, granted = false)
        val snackbar = main.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        assertEquals("Notifications are not allowed", snackbar.text.toString())
        (snackbar.parent.parent as Snackbar.SnackbarLayout).findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        rule.idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)

        main.findViewById<View>(R.id.refreshFab).performClick()
        rule.idle()
        // After a grant, the button is hidden.
        answerPermission(rule, main, granted = true)
        assertTrue(!main.visible(R.id.refreshFab))
    }
}
