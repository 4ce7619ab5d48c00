/*
 * Loads, caches and shows AdMob app open ads when the app process comes back to the foreground.
 * The constructor registers activity lifecycle callbacks that track the latest started or resumed
 * activity, and it bumps a stored launch counter. initOpenAppAdsProvider then observes the process
 * lifecycle so that each foreground start calls showOpenAdIfAvailable. Showing and refreshing pass
 * through the same gates: the launch counter, a six-hour gap since the last shown ad, and a
 * four-hour expiry on the cached ad. A refresh asked for before initialization is remembered and
 * replayed once initOpenAppAdsProvider runs.
 */
package com.alrofen.ads.lib.dependencies

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import dependencies.PreferencesStore
import com.alrofen.transit.shared.mvp.domain.entities.contracts.ISharedOpenAppAdExcludedActivity
import logging.Logger
import g7.AdsExcludedActivity
import g7.AdsLocalDataStorage
import g7.AdsOpenAppProvider
import configuration.AdsConfiguration
import adconfig.AdsConfigurationProvider
import analytics.Analytics
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Holds all state in plain mutable fields. timeProvider is used only for now(), and that clock
 * drives both the ad expiry and the gap between ads.
 */
class AdmobAppOpenAdsProvider(
    private val application: Application,
    private val adsConfigurationProvider: AdsConfigurationProvider,
    private val timeProvider: PreferencesStore,
    private val adsLocalDataStorageProvider: AdsLocalDataStorage,
    private val admobAppOpenAdUnitsConfig: AdmobAppOpenAdUnitsConfig
) : AdsOpenAppProvider, CoroutineScope {

    /**
     * A supervisor job means a failing fetch coroutine does not cancel the scope or later
     * launches.
     */
    private val job = SupervisorJob()

    /**
     * Coroutines started by fetchAppOpenAd run on the main thread, so the fields they write are
     * written there.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set only by initOpenAppAdsProvider. Until then, refreshCachedOpenAd only records the
     * request.
     */
    private var initialized: Boolean = false
    /**
     * Set by every refreshCachedOpenAd call and never cleared. It is read once, in
     * initOpenAppAdsProvider.
     */
    private var refreshRequested: Boolean = false

    /**
     * The cached ad. It becomes null when a fetch starts, when the ad is found missing or expired,
     * or after it is dismissed or fails to show.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Keeps loads from overlapping. It is set before the coroutine launches and cleared in both
     * load callbacks or when ads are turned off.
     */
    private var loadInProgress = false
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * The activity an ad would be shown on. Null when none is tracked, which blocks showing.
     */
    private var currentActivity: Activity? = null
    /**
     * True from onAdShowedFullScreenContent until the ad is dismissed. It stops a second show
     * while one is on screen.
     */
    private var showingAd: Boolean = false

    /**
     * Read only for the load-latency log. It uses the system clock, not timeProvider.
     */
    private var fetchStartTimeMillis = 0L
    /**
     * The time the ad loaded, in timeProvider's clock. isAdExpired measures the ad's age from this
     * value.
     */
    private var loadTimeMillis = 0L

    init {
        Logger.log("OpenAppAds", "AdmobAppOpenAdsProvider Instantiated")
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger.log("OpenAppAds", "onActivityDestroyed: ${activity.localClassName}")
                // Matches by class name, not by instance, so any destroyed activity of the same
                // class clears the tracked one.
                if (currentActivity?.localClassName == activity.localClassName) {
                    currentActivity = null
                    Logger.log("OpenAppAds", "currentActivity set to null")
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            // Both start and resume assign the activity, so whichever of these events came last
            // decides it.
            override fun onActivityResumed(activity: Activity) {
                Logger.log("OpenAppAds", "onActivityResumed: ${activity.localClassName} (new currentActivity)")
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
                Logger.log("OpenAppAds", "onActivityStarted: ${activity.localClassName} (new currentActivity)")
                currentActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }
        })
        // Increments only while the counter sits between 1 and 4. For example, a stored 3 becomes
        // 4 and then 5 on two later constructions, and from 5 on it stays put. A stored 0 counts
        // as reached and is never incremented here.
        if (!hasMinimalAperturesCounterBeenReached()) {
            adsLocalDataStorageProvider.incrementAperturesCounter()
            Logger.log(
                "OpenAppAds",
                "Apertures counter incremented -> ${adsLocalDataStorageProvider.getAperturesCounter()}"
            )
        }
    }

    /**
     * Returns at once if a load is pending. Otherwise it drops the cached ad before loading, so a
     * stale ad can't be shown while the new one loads.
     */
    private fun fetchAppOpenAd() {
        if (loadInProgress) {
            Logger.log("OpenAppAds", "fetchAppOpenAd - Request already in progress")
            return
        }

        appOpenAd = null

        Logger.log("OpenAppAds", "fetchAppOpenAd - Starting Request")
        loadInProgress = true
        fetchStartTimeMillis = System.currentTimeMillis()

        // Reads the configuration inside the coroutine, so the showAds check happens after
        // loadInProgress is already true.
        launch {
            val adsConfiguration = adsConfigurationProvider.getConfiguration()
            if (!adsConfiguration.showAds()) {
                // Clearing the flag here lets a later refresh try again once ads are enabled.
                loadInProgress = false
                Logger.log("OpenAppAds", "Not fetching due to showAds = false")
                return@launch
            }

            val adRequest = createAdRequest(adsConfiguration)

            loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * It sets [appOpenAd] and [loadTimeMillis], and sets [loadInProgress] to false.
                 *
                 * @param ad the loaded app open ad.
                 */
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loadTimeMillis = timeProvider.now().toEpochMilli()
                    loadInProgress = false
                    Logger.log(
                        "OpenAppAds",
                        "onAppOpenAdLoaded ${System.currentTimeMillis() - fetchStartTimeMillis}ms"
                    )
                    Analytics.logEvent("aoa_request_success")
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * It sets [loadInProgress] variable to false.
                 *
                 * @param loadAdError the error.
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loadInProgress = false
                    // Error code 3 gets the value "3_FREQ_CAP" when its message contains
                    // "frequency cap reached", checked case-insensitively. Every other failure
                    // logs only its numeric code, for example "2".
                    if (loadAdError.code == 3) {
                        if (loadAdError.message.lowercase(Locale.ROOT).contains("frequency cap reached")) {
                            Analytics.logEventWithValue("aoa_request_fail", "${loadAdError.code}_FREQ_CAP")
                        } else {
                            Analytics.logEventWithValue("aoa_request_fail", loadAdError.code.toString())
                        }
                    } else {
                        Analytics.logEventWithValue("aoa_request_fail", loadAdError.code.toString())
                    }

                    Logger.log(
                        "OpenAppAds",
                        "onAppOpenAdFailedToLoad Error ${loadAdError.code}: ${loadAdError.message}"
                    )
                }
            }
            // The callback was just assigned, so this block always runs. The request event is
            // logged right after load is called, not when it completes.
            loadCallback?.let {
                AppOpenAd.load(
                    application.applicationContext,
                    admobAppOpenAdUnitsConfig.getAdUnitId(),
                    adRequest,
                    1,
                    it
                )
                Analytics.logEvent("aoa_request_ad")
            }
        }
    }

    /**
     * Builds a default request. The configuration argument is not read.
     */
    private fun createAdRequest(adsConfiguration: AdsConfiguration): AdRequest =
        AdRequest.Builder().build()

    /**
     * An ad counts as expired once 4 hours have passed since loadTimeMillis. For example, loaded
     * at 10:00 it is still valid at 13:59 and expired from 14:00.
     */
    private fun isAdExpired(): Boolean {
        val dateTimeNow = timeProvider.now()
        return !wasLoadTimeLessThanGivenHoursAgo(4, loadTimeMillis, dateTimeNow.toEpochMilli())
    }

    private fun wasLoadTimeLessThanGivenHoursAgo(
        numHours: Long,
        referenceTimeMillis: Long,
        time: Long
    ): Boolean {
        // abs makes a backward clock change count as positive age. For numHours 4 the limit is
        // 3600 × 1000 × 4 = 14,400,000 ms, and the age must be strictly less than that.
        val adAge = abs(time - referenceTimeMillis)
        val wasLoadTimeLessThanGivenHoursAgo = adAge < 3600 * 1000 * numHours
        Logger.log(
            "OpenAppAds",
            "wasLoadTimeLessThanGivenHoursAgo $numHours, Ad Age is: $adAge ms, $wasLoadTimeLessThanGivenHoursAgo"
        )
        return wasLoadTimeLessThanGivenHoursAgo
    }

    /**
     * Compares the stored last-shown time against now. The gap must be strictly greater than
     * 21,600,000 ms (six hours).
     */
    override fun hasPeriodBetweenAdsReached(): Boolean {
        val dateTimeNow = timeProvider.now()
        val periodInMilis = adsLocalDataStorageProvider.getLastAdShownTime()
        val timeDistanceFromNow = abs(dateTimeNow.toEpochMilli() - periodInMilis)

        // More than 6 hours since the last ad was shown
        val hasPeriodBetweenAdsReached = timeDistanceFromNow > 6 * 3600 * 1000L
        Logger.log(
            "OpenAppAds",
            "hasPeriodBetweenAdsReached: 6, $timeDistanceFromNow ms, $hasPeriodBetweenAdsReached"
        )
        return hasPeriodBetweenAdsReached
    }

    /**
     * Records the request first, so a call made before initialization is replayed later. It then
     * checks the gates cheapest-first and fetches only when no valid ad is cached.
     */
    override fun refreshCachedOpenAd() {
        Logger.log("OpenAppAds", "refreshCachedOpenAd")
        refreshRequested = true
        if (!initialized) {
            Logger.log("OpenAppAds", "Can't refresh, Not yet initializated")
            return
        }
        if (loadInProgress) {
            Logger.log(
                "OpenAppAds",
                "Not necessary to refreshCachedOpenAd, already request in progress"
            )
            return
        }
        if (!hasMinimalAperturesCounterBeenReached()) {
            Logger.log(
                "OpenAppAds",
                "Not necessary to refreshCachedOpenAd, minimal apertures counter not reached"
            )
            return
        }
        if (!hasPeriodBetweenAdsReached()) {
            Logger.log(
                "OpenAppAds",
                "Not necessary to refreshCachedOpenAd, period between ads not reached"
            )
            return
        }
        // isOpenAdAvailable also clears a missing or expired ad, so a fetch that follows starts
        // from null.
        if (isOpenAdAvailable()) {
            Logger.log(
                "OpenAppAds",
                "Not necessary to refreshCachedOpenAd, existing add is not expired"
            )
            return
        }
        fetchAppOpenAd()
    }

    /**
     * The observer's onStart fires when the whole process enters the foreground, not on each
     * activity change. That foreground start is the trigger for showing an ad.
     */
    override fun initOpenAppAdsProvider() {
        initialized = true
        Logger.log("OpenAppAds", "initOpenAppAdsProvider")
        Analytics.logEvent("aoa_cold_start")
        Logger.log("OpenAppAds", "aoa_cold_start")
        val defaultLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Logger.log("OpenAppAds", "onAppForeground currentActivity: $currentActivity")
                showOpenAdIfAvailable()
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(defaultLifecycleObserver)
        // Replays a refresh asked for before this call, now that initialized is true.
        if (refreshRequested) {
            Logger.log("OpenAppAds", "initOpenAppAdsProvider - refreshCachedOpenAd")
            refreshCachedOpenAd()
        }
    }

    /**
     * Both 0 and any value of 5 or more count as reached. Values 1 through 4 block showing and
     * refreshing.
     */
    override fun hasMinimalAperturesCounterBeenReached(): Boolean {
        val minimalAperturesCounterReached =
            adsLocalDataStorageProvider.getAperturesCounter() == 0L || adsLocalDataStorageProvider.getAperturesCounter() >= 5L
        Logger.log("OpenAppAds", "hasMinimalAperturesCounterBeenReached: $minimalAperturesCounterReached")
        return minimalAperturesCounterReached
    }

    /**
     * Has a side effect: an expired ad is discarded here, not just reported.
     */
    override fun isOpenAdAvailable(): Boolean {
        val isOpenAdAvailable = appOpenAd != null && !isAdExpired()
        if (!isOpenAdAvailable) {
            appOpenAd = null
        }
        Logger.log("OpenAppAds", "isOpenAdAvailable: $isOpenAdAvailable")
        return isOpenAdAvailable
    }

    /**
     * Each rejection logs its own analytics event. Only a missing or expired ad triggers a
     * refresh. The refresh repeats the counter and period checks, which already passed here.
     */
    override fun showOpenAdIfAvailable() {
        Logger.log("OpenAppAds", "showOpenAdIfAvailable")
        Analytics.logEvent("aoa_show_if_available")

        // Don't show an app open ad if the activity is in the list of excluded activities. A null
        // activity matches neither type, so the exclusion check passes and the later null check
        // handles it.
        if (currentActivity is AdsExcludedActivity || currentActivity is ISharedOpenAppAdExcludedActivity) {
            Analytics.logEvent("aoa_no_show_excluded_activity")
            Logger.log("OpenAppAds", "aoa_no_show_excluded_activity")
            return
        }

        if (showingAd) {
            Analytics.logEvent("aoa_no_show_already_showing")
            Logger.log("OpenAppAds", "aoa_no_show_already_showing")
            return
        }

        if (!hasMinimalAperturesCounterBeenReached()) {
            Analytics.logEvent("aoa_no_show_min_apertures_not_reached")
            Logger.log("OpenAppAds", "aoa_no_show_min_apertures_not_reached")
            return
        }

        if (!hasPeriodBetweenAdsReached()) {
            Analytics.logEvent("aoa_no_show_period_not_reached")
            Logger.log("OpenAppAds", "aoa_no_show_period_not_reached")
            return
        }

        // Checked before currentActivity so the refresh starts even when no activity is tracked.
        if (appOpenAd == null) {
            Analytics.logEvent("aoa_no_show_null_ad")
            Logger.log("OpenAppAds", "aoa_no_show_null_ad")
            refreshCachedOpenAd()
            return
        }

        if (isAdExpired()) {
            Analytics.logEvent("aoa_no_show_expired")
            Logger.log("OpenAppAds", "aoa_no_show_expired")
            refreshCachedOpenAd()
            return
        }

        if (currentActivity == null) {
            Analytics.logEvent("aoa_no_show_no_activity")
            Logger.log("OpenAppAds", "aoa_no_show_no_activity")
            return
        }

        Analytics.logEvent("aoa_show_try")
        Logger.log("OpenAppAds", "aoa_show_try")

        // The callbacks keep showingAd, the last-shown time and the cache in step with the ad's
        // full-screen lifecycle.
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            // The refresh called here normally stops at the period gate, because
            // onAdShowedFullScreenContent just saved the show time. The next fetch waits six
            // hours.
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isOpenAdAvailable() returns false.
                appOpenAd = null
                showingAd = false
                Logger.log("OpenAppAds", "onAdDismissedFullScreenContent")
                Analytics.logEvent("aoa_show_close")
                refreshCachedOpenAd()
            }

            // No show time was saved, so the period gate can still pass and the refresh can fetch
            // a replacement right away. showingAd is left as it was.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Logger.log("OpenAppAds", "onAdFailedToShowFullScreenContent: " + adError.message)
                Analytics.logEventWithValue("aoa_show_error", adError.code.toString())
                // The ad that failed is dropped and a replacement is loaded.
                appOpenAd = null
                refreshCachedOpenAd()
            }

            // Saving the show time here starts the six-hour gap that both showing and refreshing
            // check.
            override fun onAdShowedFullScreenContent() {
                showingAd = true
                adsLocalDataStorageProvider.saveLastAdShownTime(timeProvider.now().toEpochMilli())
                Logger.log("OpenAppAds", "onAdShowedFullScreenContent")
                Analytics.logEvent("aoa_show_success")
            }

            override fun onAdImpression() {
                Analytics.logEvent("aoa_impression_count")
            }

            override fun onAdClicked() {
                Analytics.logEvent("aoa_user_click")
            }
        }
        // The callback is attached before show so the ad's events reach it.
        appOpenAd?.fullScreenContentCallback = fullScreenContentCallback

        // currentActivity was checked for null above. The safe call still guards against it
        // changing before this line.
        currentActivity?.let { appOpenAd?.show(it) }
    }

}
