package testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLooper
import weatherserver.WeatherServer

/**
 * Runs each test against the weather server of stubs/ (the "weather.backend" setting points the app at it),
 * with WorkManager's test support, and leaves no Koin, user or server behind.
 */
class AppRule(val server: WeatherServer = WeatherServer()) : ExternalResource() {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        System.setProperty("weather.backend", server.start())
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    override fun after() {
        server.stop()
        FirebaseAuth.getInstance().signOut()
        stopKoin()
    }

    /** Lets the main looper and background work settle, a few rounds (the weather is loaded on IO threads). */
    fun idle(rounds: Int = 20) = repeat(rounds) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }

    /** Idles a round at a time until [done] says so or [seconds] have passed; returns what [done] last said. */
    fun idleUntil(seconds: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done()) if (System.currentTimeMillis() < deadline) idle(1) else return false
        return true
    }
}

/** Answers the permission request that PermissionsActivity, the next activity started, makes of the system. */
fun answerPermission(rule: AppRule, from: android.app.Activity, granted: Boolean) {
    val intent = org.robolectric.Shadows.shadowOf(from).nextStartedActivity
    val activity = org.robolectric.Robolectric.buildActivity(
        com.alrofen.transit.shared.lib.ui.PermissionsActivity::class.java, intent).setup().get()
    val request = org.robolectric.Shadows.shadowOf(activity).lastRequestedPermission
    if (granted) org.robolectric.Shadows.shadowOf(rule.app).grantPermissions(*request.requestedPermissions)
    else org.robolectric.Shadows.shadowOf(rule.app).denyPermissions(*request.requestedPermissions)
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
    rule.idle()
}
