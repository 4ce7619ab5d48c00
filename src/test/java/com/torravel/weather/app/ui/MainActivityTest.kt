/*
 * Checks how the app starts from the launcher and when the app-open ad is shown. The launcher
 * tests bring up LoadingActivity, take the activity it started and build MainActivity from that
 * intent, once with the weather server up and once with it stopped. The ad test moves the process
 * lifecycle by hand. After each return to the foreground, it reads the provider's private cached
 * ad by reflection and checks which activity the ad was shown on.
 */
package com.torravel.weather.app.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.alrofen.gdpr.lib.ui.ConsentActivity
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import g7.AdsLocalDataStorage
import g7.AdsOpenAppProvider
import org.koin.core.context.GlobalContext
import android.view.View
import android.widget.TextView
import app.dependencies.WeatherLocationStore
import com.torravel.weather.R
import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun launcherOpensTheMainScreenOnTheForecastOfTheStoredPlace() {
        WeatherLocationStore(rule.app).setLocation(WeatherLocation(41.39, 2.17, "Barcelona", "1", "Catalonia", "ES"))
        val loading = Robolectric.buildActivity(LoadingActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        rule.idle()
        // The intent is taken from the loading activity; the app's queue being empty afterwards
        // shows that nothing else was started.
        val next = shadowOf(loading.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(loading.get().isFinishing)
        assertNull(shadowOf(rule.app).nextStartedActivity)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // idle(60) lets the forecast load before the place name and app bar are read.
        rule.idle(60)
        val place = main.get().findViewById<TextView>(R.id.locationNameTv)
        assertEquals("Barcelona, Catalonia, ES", place.text.toString())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.appBar).visibility)
    }

    @Test
    fun launcherWithTheServerDownOpensTheMainScreenOnTheErrorAndRetry() {
        rule.server.stop()
        WeatherLocationStore(rule.app).setLocation(WeatherLocation(41.39, 2.17, "Barcelona", "1", "Catalonia", "ES"))
        val loading = Robolectric.buildActivity(LoadingActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        rule.idle()
        // Gives delayed main-looper work 200 ms to run before the loading screen is expected to be
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertTrue(loading.get().isFinishing)
        val next = shadowOf(rule.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        rule.idle(60)
        // With the server stopped, the main screen ends on its retry button.
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.retry_bt).visibility)
    }

    @Test
    fun appOpenAdLoadsOnAForegroundAndShowsOnTheNextButNotOverTheConsentScreen() {
        // The app-open ad unit is read from remote config, so it is set and activated before the
        // activity is built.
        FirebaseRemoteConfig.getInstance().serverValues["ad_unit_app_open"] = "ca-app-pub-0000000000000000/0000000000"
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.idle()
        // The fifth opening of the app: the ad waits for it.
        repeat(3) { GlobalContext.get().get<AdsLocalDataStorage>().incrementAperturesCounter() }
        val ads = GlobalContext.get().get<AdsOpenAppProvider>()
        // The process lifecycle is moved by hand: ON_STOP followed by ON_START counts as one
        // return to the foreground.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        fun foreground() {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            rule.idle()
        }

        // Reads the provider's private appOpenAd field; the cast throws if no ad is cached.
        fun cached() = ads.javaClass.getDeclaredField("appOpenAd").apply { isAccessible = true }.get(ads) as AppOpenAd
        foreground()
        // The first return only loads an ad, which is kept here for the identity checks below.
        val ad = cached()
        // With the consent rationale screen on top, the next return must not show the cached ad.
        Robolectric.buildActivity(ConsentActivity::class.java,
            Intent(rule.app, ConsentActivity::class.java).putExtra("EXTRA_SHOW_CONSENT_RATIONALE", true)).setup()
        foreground()
        assertNull(ad.shownOn)
        // Over a screen that is closing, the ad fails to show: another is loaded in its place.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().finish()
        foreground()
        val next = cached()
        // A new ad object has replaced the one that failed to show.
        assertNotSame(ad, next)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        foreground()
        // Over a live MainActivity, the cached ad is finally shown there.
        assertSame(main, next.shownOn)
    }
}
