/*
 * Loads anchored adaptive banners on the main thread and keeps the current one in a state flow.
 * initialize fetches the configuration and screen width. When ads are enabled, it registers a
 * foreground observer and requests a first banner from the default ad unit. Once that request
 * finishes, whatever its outcome, a cascade tries one ad unit per price floor from highest to
 * lowest until one fills, and a one-minute ticker refetches the configuration.
 * AppForegroundObserver and the tick handler read the shared flags below to decide what to start.
 */
package com.alrofen.ads.lib.dependencies

import adconfig.AdsConfigurationProvider
import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import configuration.AdsConfiguration
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import logging.Logger
import provider.AdsProvider
import result.Failure
import result.Result
import result.Success

class AdmobBannerAdsProvider(
    private val application: Application,
    private val configSource: AdsConfigurationProvider,
    private val adUnitProvider: AdUnitProvider
) : AdsProvider, CoroutineScope {

    companion object {
        // Price floors, highest first; the cascade tries one ad unit per floor in this order.
        val floorPrices = listOf(4.00, 3.00, 2.00, 1.50, 1.00, 0.70, 0.50, 0.35, 0.20, 0.10, 0.08, 0.06, 0.04, 0.00)
    }

    private var job = Job()
    /**
     * All work runs on the main thread, and cancelling job cancels all of it together.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job
    /**
     * Written by AppForegroundObserver on each start and stop.
     */
    internal var foreground = false
    internal var initialized = false
    /**
     * Becomes true once the first request ends, whether it filled or failed, so the observer
     * cannot start the ticker before the cascade has begun.
     */
    internal var firstBannerLoaded = false
    /**
     * True from startCascade until a floor fills or the last floor fails; onTick starts a new
     * cascade only while this is false.
     */
    private var cascadeActive = false

    internal lateinit var savedAdsConfiguration: AdsConfiguration
    private val adViewFlow = MutableStateFlow<AdView?>(null)
    private var adWidth: Int = 0

    /**
     * Counts startTicker calls and is only used in log lines.
     */
    private var flowSession = 0
    private var tickerJob: Job? = null

    override fun initialize() {
        initialized = true
        Logger.log("BannerAds", "initBannerAdsProvider")
        launch {
            savedAdsConfiguration = configSource.getConfiguration()
            // Must run before loadFirstBanner, which sizes its view from adWidth; adWidth stays 0
            // until then.
            setAdWidth(calculateAdWidth())
            Logger.log("BannerAds", "Obtained first adsConfiguration: $savedAdsConfiguration")
            if (savedAdsConfiguration.showAds()) {
                // The observer is registered only after savedAdsConfiguration is assigned, so its
                // unchecked reads of that lateinit field find it set.
                ProcessLifecycleOwner.get().lifecycle.addObserver(AppForegroundObserver(this@AdmobBannerAdsProvider))
                loadFirstBanner()
            } else {
                Logger.log("BannerAds", "Show ads false")
            }
        }
    }


    override suspend fun loadBannerForWidth(adWidth: Int): AdView? {
        return null
    }

    private fun loadFirstBanner() {
        Logger.log("BannerAds", "getFirstBanner called")
        val adView = AdView(application)
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, adWidth)
        Logger.log("BannerAds", "AdView Height: ${adSize.height}dp - ${adSize.getHeightInPixels(application.applicationContext)}px")

        adView.setAdSize(adSize)

        adView.adUnitId = adUnitProvider.getAdUnitId()
        Logger.log("BannerAds", "onAd requesting initial ad with floor 0.00")
        launch {
            val request = buildAdRequest()
            val result = requestBanner(adView, request)
            if (result is Success) {
                Logger.log("BannerAds", "Initial Banner success")
                // On failure nothing is published, so the flow stays null until a cascade floor
                // fills.
                adViewFlow.value = result.value
            }
            if (result is Failure) {
                val error = result.error
                Logger.log("BannerAds", "Initial Banner error - ${error.code} - ${error.message}")
            }
            firstBannerLoaded = true
            // The cascade starts even after a successful first banner, so the 4.00 floor is tried
            // at once and replaces that banner if it fills.
            startCascade()
            startTicker()
        }
    }

    // Emits an increasing tick every minute while this provider's scope is active.
    private fun createTickerFlow() = flow {
        var tick = 0
        // isActive resolves to the provider's scope, not the collecting job; cancelling tickerJob
        // ends the loop through the cancellable delay instead.
        while (isActive) {
            ++tick
            // The first tick is emitted before any delay, so every startTicker triggers an onTick
            // straight away.
            emit(tick)
            delay(60000)
        }
    }

    private fun calculateAdWidth(): Int {
        val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val widthPixels = outMetrics.widthPixels.toFloat()
        // For example, 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
        val widthDp = (widthPixels / density).toInt()
        Logger.log("BannerAds", "Calculated First AdWidth: $widthPixels $widthDp")
        return widthDp
    }

    // Suspends until the banner has either loaded or failed to load.
    private suspend fun requestBanner(adView: AdView, adRequest: AdRequest): Result<AdView, LoadAdError> =
        suspendCoroutine { continuation ->
            adView.adListener = AdLoadListener(continuation, adView)
            adView.loadAd(adRequest)
        }

    private fun startCascade() {
        Logger.log("BannerAds", "initCascade called")
        cascadeActive = true
        loadBannerForFloor(0)
    }


    internal fun onTick(tick: Int) {
        Logger.log("BannerAds", "Flow Session $flowSession, Tick $tick")
        launch {
            // Refetched on every tick, so a change to showAds takes effect within about a minute.
            savedAdsConfiguration = configSource.getConfiguration()
            if (!cascadeActive && savedAdsConfiguration.showAds()) {
                startCascade()
            } else {
                if (!savedAdsConfiguration.showAds()) {
                    Logger.log("BannerAds", "Removing Banners, showAds = false")
                    // Cancels only the ticker's collecting job; this separately launched coroutine
                    // still goes on to clear the flow.
                    stopTicker()
                    adViewFlow.emit(null)
                } else {
                    Logger.log("BannerAds", "Not necessary to start cascade")
                }
            }
        }
    }

    internal fun startTicker() {
        Logger.log("BannerAds", "startTicker called")
        flowSession++
        tickerJob?.cancel()
        tickerJob = launch { createTickerFlow().collect(TickCollector(this@AdmobBannerAdsProvider)) }
    }

    internal fun stopTicker() {
        Logger.log("BannerAds", "stopTicker called")
        tickerJob?.cancel()
    }

    private fun buildAdRequest(): AdRequest = AdRequest.Builder().build()

    /**
     * Each failure destroys its own view and launches the next index. For example, if the 4.00 and
     * 3.00 floors fail and 2.00 fills, index 2 becomes the current banner. If index 13, the 0.00
     * floor, also fails, the cascade ends and the current banner stays.
     */
    private fun loadBannerForFloor(index: Int) {
        Logger.log("BannerAds", "getAdViewForFloorIndex $index ${floorPrices[index]}}")
        val adView = AdView(application)
        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, adWidth)
        // getFloorAdUnitIds is indexed in step with floorPrices, so it needs at least as many
        // entries as there are floors.
        adView.adUnitId = adUnitProvider.getFloorAdUnitIds()[index]
        launch {
            val adRequest = buildAdRequest()
            val result = requestBanner(adView, adRequest)

            if (result is Success) {
                Logger.log("BannerAds", "Cascade Success for floor ${floorPrices[index]}")
                cascadeActive = false
                // The banner it replaces is released.
                adViewFlow.value?.destroy()
                adViewFlow.value = adView
            }
            if (result is Failure) {
                val error = result.error
                Logger.log("BannerAds", "Cascade failure for floor ${floorPrices[index]} - ${error.code} - ${error.message}")
                adView.destroy()
                if (index != floorPrices.lastIndex) {
                    loadBannerForFloor(index + 1)
                } else {
                    cascadeActive = false
                }
            }
        }

    }

    /**
     * Only views created after this call use the new width.
     */
    fun setAdWidth(width: Int) {
        this.adWidth = width
    }

}
