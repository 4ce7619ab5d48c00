/*
 * Drives MainActivity under Robolectric through its bottom navigation, ad banner, Premium tab and
 * Share tab, with AppRule supplying the stub weather server and the idling helpers. Each test
 * builds a fresh activity through main(). The tab, shown and text extensions act and then idle, so
 * assertions see the settled screen. Remote Config server values and the test entitlement on
 * Purchases live in process-wide singletons, so resetServices clears both after every test and no
 * test's ads or subscription carry into the next.
 */
package com.torravel.weather.app.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.dependencies.WeatherLocationStore
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import com.torravel.weather.R
import com.torravel.weather.domain.entities.WeatherLocation
import org.junit.After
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

/** The main screen's tabs, the banner, and the Premium and Share tabs. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Runs after every test, because values set on these shared singletons would otherwise outlive
     * the activity that read them.
     */
    @After
    fun resetServices() {
        Purchases.sharedInstance.setActiveEntitlementForTest(null)
        FirebaseRemoteConfig.getInstance().serverValues.clear()
    }

    /**
     * setup() takes the activity to resumed; the idle that follows lets work posted back to the
     * main looper from background threads finish before anything is asserted.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { rule.idle() }
    private fun MainActivity.tab(id: Int) = findViewById<View>(id).performClick().also { rule.idle() }
    /**
     * The safe call makes a view that is absent from the hierarchy count as not shown rather than
     * throwing.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tabsSwitchScreensAndTheAppBarAndBackSendsTheTaskBack() {
        val main = main()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Locations is the tab selected at launch, and it is the only screen here shown without
        // the app bar.
        assertEquals(R.id.tab_locations, bar.selectedItemId)
        assertFalse(main.shown(R.id.appBar))
        // Each pair is a tab and a view that only that tab's screen contains; after every click
        // both that view and the app bar must be visible.
        for ((tab, view) in listOf(R.id.tab_forecast to R.id.swipeRefresh, R.id.tab_premium to R.id.subscriptionStatusText,
            R.id.tab_settings to R.id.settings_root, R.id.tab_share to R.id.secondButton)) {
            main.tab(tab)
            assertTrue(main.shown(view) && main.shown(R.id.appBar))
        }
        // Share was the last tab clicked in the loop, so its fragment already exists; clicking
        // Share again must keep that same instance (checked with ===) rather than add a new one.
        val share = main.supportFragmentManager.findFragmentByTag("ShareTab")
        main.tab(R.id.tab_share)
        assertTrue(share === main.supportFragmentManager.findFragmentByTag("ShareTab") && share!!.isVisible)
        main.tab(R.id.tab_locations)
        assertTrue(main.shown(R.id.locations_recycler_view) && !main.shown(R.id.appBar))

        // From the Locations tab, back must move the whole task to the background and must not
        // finish the activity.
        @Suppress("DEPRECATION")
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack && !main.isFinishing)
    }

    @Test
    fun bannerLoadsIntoItsContainerOrCollapsesWhenAdsAreOff() {
        // Both keys are read when the activity starts, so they are activated before main() builds
        // it; the unit id is later compared verbatim with the one on the AdView.
        FirebaseRemoteConfig.getInstance().serverValues["ad_unit_default"] = "ca-app-pub-0000000000000000/0000000001"
        FirebaseRemoteConfig.getInstance().serverValues["ad_collapsible_ratio"] = 0L
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val withAds = main()
        // The banner is expected as the container's first child, and it must have loaded with the
        // configured unit.
        val banner = withAds.findViewById<FrameLayout>(R.id.adsContainer).getChildAt(0) as AdView
        assertTrue(banner.isLoaded && banner.adUnitId == "ca-app-pub-0000000000000000/0000000001")
        // The first activity is finished so that the second build is a separate instance that
        // reads the updated config.
        withAds.finish()

        // With ads_enabled false, the container is hidden and no AdView is added to it.
        FirebaseRemoteConfig.getInstance().serverValues["ads_enabled"] = false
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val withoutAds = main()
        assertEquals(View.GONE, withoutAds.findViewById<View>(R.id.adsContainer).visibility)
        assertEquals(0, withoutAds.findViewById<FrameLayout>(R.id.adsContainer).childCount)
    }

    @Test
    fun premiumShowsTheSubscriptionAndLinksThePurchases() {
        val main = main()
        main.tab(R.id.tab_premium)
        // A fresh test has no entitlement, so the status reads as not subscribed.
        assertEquals("You are not subscribed to Premium", main.text(R.id.subscriptionStatusText))
        assertTrue(main.text(R.id.offeringText).startsWith("Weather Premium: no ads"))
        // Before a Google credential is linked to the current user, linking is refused with a
        // sign-in message.
        main.findViewById<View>(R.id.linkButton).performClick()
        rule.idle()
        assertEquals("Premium is not available: Sign in to link your purchases", main.text(R.id.linkResultText))

        // With a Google credential on the user, the link reaches the purchases check, and with no
        // entitlement it reports SubscriptionNotFound.
        FirebaseAuth.getInstance().currentUser!!.linkWithCredential(GoogleAuthProvider.getCredential("ana", null))
        main.findViewById<View>(R.id.linkButton).performClick()
        rule.idle()
        assertEquals("SubscriptionNotFound", main.text(R.id.linkResultText))

        // The entitlement is set after the Premium screen was drawn, so switching away and back
        // makes that screen read the status again.
        Purchases.sharedInstance.setActiveEntitlementForTest("premium")
        main.tab(R.id.tab_share)
        main.tab(R.id.tab_premium)
        assertEquals("You are subscribed to Premium", main.text(R.id.subscriptionStatusText))
        // The first link with an active entitlement succeeds; the second click reports
        // AlreadyLinked, so the link is remembered between clicks.
        main.findViewById<View>(R.id.linkButton).performClick()
        rule.idle()
        assertEquals("LinkSuccess", main.text(R.id.linkResultText))
        main.findViewById<View>(R.id.linkButton).performClick()
        rule.idle()
        assertEquals("AlreadyLinked", main.text(R.id.linkResultText))
    }

    @Test
    fun shareOffersWhatsAppOnlyWhenInstalledAndEachButtonStartsItsIntent() {
        WeatherLocationStore(rule.app).setLocation(WeatherLocation(41.39, 2.17, "Barcelona", null, null, null))
        val without = main()
        without.tab(R.id.tab_share)
        // Without the messaging package installed, the first button stays hidden.
        assertFalse(without.shown(R.id.firstButton))
        without.findViewById<View>(R.id.secondButton).performClick()
        rule.idle()
        // The second button starts a chooser whose wrapped intent carries share text ending in the
        // app's own package id.
        val chooser = shadowOf(without).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.torravel.weather"))
        without.finish()

        // The package is installed on the shadow package manager before main(), so the Share
        // screen built afterwards finds it and shows the first button.
        shadowOf(rule.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val with = main()
        with.tab(R.id.tab_share)
        assertTrue(with.shown(R.id.firstButton))
        with.findViewById<View>(R.id.firstButton).performClick()
        rule.idle()
        val whatsapp = shadowOf(with).nextStartedActivity
        // The first button sends ACTION_SEND straight to that package rather than through a
        // chooser.
        assertEquals(Intent.ACTION_SEND, whatsapp.action)
        assertEquals("com.whatsapp", whatsapp.`package`)
    }
}
