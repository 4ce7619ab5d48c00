/*
 * Exercises the Glance home-screen widget end to end. placeWidget registers the provider and binds
 * an id on the shadow AppWidgetManager, configure launches the configuration activity for the
 * current widgetId, and state reads the widget's stored preferences back into a state object.
 * widgetId is shared between placeWidget and configure, so a widget is normally placed before it
 * is configured. The tests then check what configuration, the refresh action and
 * SimpleWidgetUpdateWorker each write into that per-widget state: place, temperature, loading flag
 * and update time.
 */
package com.torravel.weather.app.ui.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallbackBroadcastReceiver
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import app.dependencies.WeatherLocationStore
import app.ui.widget.SimpleWeatherWidgetState
import com.torravel.weather.R
import com.torravel.weather.app.ui.SimpleWidgetConfigurationActivity
import com.torravel.weather.app.work.SimpleWidgetUpdateWorker
import com.torravel.weather.domain.entities.WeatherLocation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule
    val rule = AppRule()

    private val place = WeatherLocation(41.39, 2.17, "Barcelona", null, "Catalonia", "ES")
    private val manager get() = AppWidgetManager.getInstance(rule.app)
    /**
     * Holds the id of the most recently placed widget; configure and the refresh broadcast both
     * read it, and it is 0 until placeWidget runs.
     */
    private var widgetId = 0

    /** Places a widget of the app on the home screen, as the launcher does. */
    private fun placeWidget(id: Int = 7): GlanceId {
        val provider = ComponentName(rule.app, SimpleWeatherWidgetReceiver::class.java)
        // The provider must be installed before an id can be bound to it.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply {
            this.provider = provider
            initialLayout = R.layout.layout_simple_weather_widget_initial
        })
        widgetId = id
        shadowOf(manager).bindAppWidgetId(widgetId, provider)
        // Turns the platform widget id into the GlanceId that the state APIs take.
        return GlanceAppWidgetManager(rule.app).getGlanceIdBy(widgetId)
    }

    /**
     * runBlocking is needed because getAppWidgetState suspends; fromPreferences turns the raw
     * preferences into the state that the tests assert on.
     */
    private fun state(id: GlanceId) = runBlocking {
        SimpleWeatherWidget.fromPreferences(getAppWidgetState(rule.app, PreferencesGlanceStateDefinition, id))
    }

    private fun configure(): Activity {
        // The id travels as EXTRA_APPWIDGET_ID, as the launcher sends it; without an earlier
        // placeWidget this is 0.
        val intent = Intent(rule.app, SimpleWidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(SimpleWidgetConfigurationActivity::class.java, intent).setup().get()
        rule.idle()
        return activity
    }

    @Test
    fun configurationLoadsTheWeatherIntoTheWidgetAndReturnsItsId() {
        WeatherLocationStore(rule.app).setLocation(place)
        val id = placeWidget()
        val activity = configure()
        // Right after setup, the spinner is showing and the activity has not finished, so the
        // result is only set once loading is done.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingIndicator).visibility)
        assertFalse(activity.isFinishing)
        // Advances the main looper clock by three seconds so delayed main-thread work runs, then
        // idles for the background loading.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        rule.idle()
        // The result must carry the same widget id back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertEquals(place, state(id).weatherLocation)
        // "---" is the placeholder before weather arrives; a real temperature ends with the degree
        // sign.
        assertTrue(state(id).temperature.endsWith("°") && state(id).temperature != "---")
        // Configuring also enqueues unique work under this name.
        assertFalse(WorkManager.getInstance(rule.app).getWorkInfosForUniqueWork("SingleWidgetUpdateWorker").get().isEmpty())

        // A second widget, for another place, gets its own place; the first keeps its own after the worker runs.
        val oslo = WeatherLocation(59.91, 10.75, "Oslo", null, null, "NO")
        WeatherLocationStore(rule.app).setLocation(oslo)
        val second = placeWidget(8)
        configure()
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        rule.idle()
        // Running the worker by hand must update each widget from its own stored place, not from
        // the place saved last.
        runBlocking { TestListenableWorkerBuilder<SimpleWidgetUpdateWorker>(rule.app).build().doWork() }
        assertEquals(place, state(id).weatherLocation)
        assertEquals(oslo, state(second).weatherLocation)
    }

    @Test
    fun configurationWithoutAPlaceIsCancelled() {
        // With no place saved and no widget placed, the activity cancels and tells the user
        // through a toast.
        val activity = configure()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("Choose a place in the app first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshSetsLoadingQueuesTheWorkerWhichUpdatesTheWidget() = runBlocking {
        val id = placeWidget()
        // Seeds placeholders with isLoading false, so the checks below show exactly what the
        // refresh tap and the worker change.
        updateAppWidgetState(rule.app, id) {
            SimpleWeatherWidget.toPreferences(it, SimpleWeatherWidgetState(place, "---", "---", "---", false, 0, "--:--"))
        }
        // The refresh row's tap, as the widget sends it: a broadcast to Glance's action receiver.
        rule.app.sendBroadcast(Intent(rule.app, ActionCallbackBroadcastReceiver::class.java)
            .putExtra("ActionCallbackBroadcastReceiver:callbackClass", RefreshSimpleWeatherWidgetCallBack::class.java.name)
            .putExtra("ActionCallbackBroadcastReceiver:appWidgetId", widgetId)
            .putExtra("ActionCallbackBroadcastReceiver:parameters", Bundle()))
        // The broadcast is delivered through the looper, so the state is read only after idling.
        rule.idle()
        // Loading turns on as soon as the tap is handled, before any worker has run.
        assertTrue(state(id).isLoading)
        // The callback queues the worker 1.5 s after the tap.
        assertTrue(rule.idleUntil(30) { WorkManager.getInstance(rule.app).getWorkInfosByTag("SingleWidgetUpdateWorker").get().isNotEmpty() })

        // The queued request is only checked for existence; the worker itself is run directly
        // here.
        TestListenableWorkerBuilder<SimpleWidgetUpdateWorker>(rule.app).build().doWork()
        val updated = state(id)
        // After a successful run, loading is cleared and both the temperature placeholder and the
        // zero icon are replaced.
        assertFalse(updated.isLoading)
        assertNotEquals("---", updated.temperature)
        assertNotEquals(0, updated.icon)
    }

    @Test
    fun failedUpdateEndsLoadingAndStampsTheTime() = runBlocking {
        val id = placeWidget()
        updateAppWidgetState(rule.app, id) {
            // Seeds real values with isLoading true, as if a refresh were under way.
            SimpleWeatherWidget.toPreferences(it, SimpleWeatherWidgetState(place, "12°", "14°", "8°", true, 0, "--:--"))
        }
        // Stopping the stub server makes the worker's weather fetch fail.
        rule.server.stop()
        TestListenableWorkerBuilder<SimpleWidgetUpdateWorker>(rule.app).build().doWork()
        val updated = state(id)
        assertFalse(updated.isLoading)
        // On failure the old temperature is kept, loading ends and lastUpdated receives a time in
        // place of the "--:--" placeholder.
        assertEquals("12°", updated.temperature)
        assertNotEquals("--:--", updated.lastUpdated)
    }
}
