/*
 * Opens WeatherHolderActivity the way its notification would, by building it from the intent saved
 * inside createPendingIntent after a place is stored. It then checks the forecast screen, its
 * notification switch, the denied-permission path and back navigation; the last test calls
 * WeatherNotifier directly. open() keeps the controller so a test can drive later lifecycle steps
 * such as pause. Notification permission is granted or denied on the shadow application before
 * open(), because the switch's state depends on it.
 */
package com.torravel.weathersubmodule.lib.ui

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import app.dependencies.NotificationPreferences
import app.dependencies.WeatherLocationStore
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torravel.weather.R
import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import testing.answerPermission

@RunWith(RobolectricTestRunner::class)
class WeatherHolderTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Kept so backAsTaskRootOpensTheApp can pause the activity after back is pressed.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<WeatherHolderActivity>

    private fun open(): WeatherHolderActivity {
        WeatherLocationStore(rule.app).setLocation(WeatherLocation(41.39, 2.17, "Barcelona", null, "Catalonia", "ES"))
        // The PendingIntent's saved intent is the exact intent the notification would fire.
        val intent = shadowOf(WeatherHolderActivity.createPendingIntent(rule.app)).savedIntent
        controller = Robolectric.buildActivity(WeatherHolderActivity::class.java, intent).setup()
        // Idles 60 rounds, more than the default 20, so the forecast has time to load.
        return controller.get().also { rule.idle(60) }
    }

    @Test
    fun screenShowsTheForecastAndItsSwitchTurnsNotificationsOffAndOn() {
        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open()
        assertEquals("Barcelona, Catalonia, ES", activity.findViewById<TextView>(R.id.locationNameTv).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.nowTemperatureTv).text.endsWith("°"))
        val switch = activity.findViewById<SwitchMaterial>(R.id.notificationSwitch)
        // With the permission granted, the switch starts checked, and each click flips
        // NotificationPreferences' scheduled flag.
        assertTrue(switch.isChecked)
        switch.performClick()
        rule.idle()
        assertFalse(NotificationPreferences(rule.app).isScheduled())
        switch.performClick()
        rule.idle()
        assertTrue(NotificationPreferences(rule.app).isScheduled() && switch.isChecked)
    }

    @Test
    fun deniedPermissionDisablesTheSwitch() {
        shadowOf(rule.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open()
        // The activity asks for the permission through a separate PermissionsActivity;
        // answerPermission denies it there, and the switch then ends disabled.
        answerPermission(rule, activity, granted = false)
        assertFalse(activity.findViewById<View>(R.id.notificationSwitch).isEnabled)
    }

    @Test
    fun backAsTaskRootOpensTheApp() {
        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open()
        // As the task root, back finishes the activity and opens LoadingActivity; the test pauses
        // the activity before reading the started intent.
        shadowOf(activity).setIsTaskRoot(true)
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.pause()
        assertEquals(LoadingActivity::class.java.name, shadowOf(rule.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun notifierPostsAndRemovesItsNotification() {
        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Fetches real data from the stub server through the Koin-registered data source; any
        // result other than Success fails the cast here.
        val data = kotlinx.coroutines.runBlocking {
            (org.koin.core.context.GlobalContext.get().get<weather.WeatherDataSource>().getWeatherData("41.39", "2.17") as result.Success).value
        }
        val notifications = shadowOf(rule.app.getSystemService(NotificationManager::class.java))
        // Posting adds exactly one notification, and cancelNotification removes it again.
        WeatherNotifier.showNotification(rule.app, data, com.torravel.weathersubmodule.domain.entities.Units.SI, java.time.Instant.now(), "Barcelona")
        assertEquals(1, notifications.allNotifications.size)
        WeatherNotifier.cancelNotification(rule.app)
        assertEquals(0, notifications.allNotifications.size)
    }
}
