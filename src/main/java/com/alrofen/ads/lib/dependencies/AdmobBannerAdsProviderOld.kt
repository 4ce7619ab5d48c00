/*
 * Shows a banner ad in the ads container of the resumed AdsActivity by running a price-floor
 * cascade with the AdMob SDK. initBannerAdsProvider fetches configuration and, only when showAds()
 * is true, registers for process and activity lifecycle callbacks. The first resumed AdsActivity
 * sets the width and starts the cascade: an initial banner is attached, then floor indices are
 * tried from 0 upward, each failure moving to the next index. A success replaces currentAdView and
 * reattaches it, and a 20-second timer restarts the cascade when none is running; process stop and
 * start dispose and restart that timer.
 */
package com.alrofen.ads.lib.dependencies

import analytics.AnalyticsTracker
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import banner.BannerAdsProvider
import configuration.AdsConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.ads.AdsActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

private const val TAG = "BannerAds"

class AdmobBannerAdsProviderOld(
  private val application: Application,
  private val configSource: AnalyticsTracker,
  private val adUnitProvider: AdUnitProvider
) : BannerAdsProvider, Application.ActivityLifecycleCallbacks,
  LifecycleObserver, CoroutineScope {
  /**
   * The AdsActivity whose container receives the banner; it is cleared when that activity is
   * destroyed or when another kind of activity resumes.
   */
  private var currentActivity: AdsActivity? = null

  /**
   * Width used for the adaptive banner size; updateCurrentActivity compares it with the activity's
   * own width.
   */
  private var adWidth = 0

  /**
   * Set once a cascade has begun, so onAppForegrounded knows whether to restart the timer.
   */
  private var cascadeStarted: Boolean = false
  /**
   * True from the start of a cascade until a floor loads or the last floor fails; while it is
   * true, ticks do not start another cascade.
   */
  private var cascadeInProgress: Boolean = false

  private var timerDisposable: Disposable? = null
  private var currentAdView: AdView? = null
  /**
   * Assigned inside coroutines; startTimerTick runs only after onActivityResumed has assigned it,
   * so ticks can read it.
   */
  private lateinit var savedAdsConfiguration: AdsConfiguration
  /**
   * Parent of every coroutine launched here; with Dispatchers.Main, fetched configuration and view
   * changes are applied on the main thread.
   */
  private val job = Job()

  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  /**
   * Moves currentAdView into the current activity's container, but does nothing when the widths
   * differ or the activity is finishing. For example, a banner sized for 360 is not attached to an
   * activity that reports 411.
   */
  private fun updateCurrentActivity() {
    val activity = currentActivity ?: return
    Logger.log(TAG, "updateCurrentActivity ${activity.localClassName}")
    val adView = currentAdView
    if (activity.adWidth != adWidth || activity.isFinishing) {
      return
    }
    activity.adsContainer.removeAllViews()
    if (adView != null) {
      // An Android view can have only one parent, so the banner is detached from the previous
      // activity's container before addView.
      if (adView.parent != null) {
        val nonNullParent: ViewGroup = adView.parent as ViewGroup
        nonNullParent.removeView(adView)
      }
      activity.adsContainer.addView(adView)
    }
  }

  /**
   * Captures floorIndex so each callback knows which floor its load belonged to.
   */
  private fun createAdListener(
    floorIndex: Int,
    onFailure: (Int, LoadAdError) -> (Unit),
    onSuccess: (Int) -> (Unit)
  ): AdListener = object : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
      onFailure(floorIndex, error)
    }

    override fun onAdLoaded() {
      onSuccess(floorIndex)
    }
  }

  private fun buildAdRequest(adsConfiguration: AdsConfiguration): AdRequest = AdRequest.Builder().build()

  /**
   * Creates a new AdView per attempt and indexes the ad unit list by floorIndex, so that list must
   * line up with floorValues.
   */
  private fun loadAdForFloor(
    floorIndex: Int,
    config: AdsConfiguration
  ) {
    Logger.log(TAG, "getAdViewForFloorIndex $floorIndex ${floorValues[floorIndex]}}")
    val adView = AdView(application)
    adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, adWidth))
    val adUnitIds = adUnitProvider.getAdUnitIds()
    adView.setAdUnitId(adUnitIds.get(floorIndex))

    adView.setAdListener(createAdListener(
      floorIndex = floorIndex,
      onSuccess = {
        Logger.log(TAG, "Cascade success for floor ${floorValues[it]}")
        cascadeInProgress = false
        currentAdView = adView
        updateCurrentActivity()
      },
      onFailure = { fi, ae ->
        Logger.log(TAG, "Cascade failure for floor ${floorValues[fi]} - ${ae.code} - ${ae.message}")
        if (fi != floorValues.lastIndex) {
          // For example, a failure at index 2 (2.00) retries at index 3 (1.50).
          loadAdForFloor(fi + 1, config)
        } else {
          // Index 13 (0.00) also failed; the shown banner stays and the flag is cleared so the
          // next tick can start again from floor 0.
          cascadeInProgress = false
        }
      }
    ))
    adView.loadAd(buildAdRequest(config))
  }

  /**
   * Uses the single ad unit from getAdUnitId and attaches the view before its load completes. Its
   * listener callbacks only log, so they never change cascade state.
   */
  private fun loadInitialBanner(config: AdsConfiguration) {
    Logger.log(TAG, "getInitialBanner")
    val adView = AdView(application)
    adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(application, adWidth))
    adView.setAdUnitId(adUnitProvider.getAdUnitId())
    adView.setAdListener(createAdListener(
      floorIndex = floorValues.lastIndex,
      onSuccess = { Logger.log(TAG, "Initial Banner success") },
      onFailure = { _, adError ->
        Logger.log(TAG, "Initial Banner error - ${adError.code} - ${adError.message}")
      }
    ))
    adView.loadAd(buildAdRequest(config))
    Logger.log(TAG, "onAd requesting initial ad with floor 0.00")
    currentAdView = adView
    updateCurrentActivity()
  }

  /**
   * The flag is set before any load starts, the initial banner is shown first, and cascadeStarted
   * lets later foregrounding restart the timer.
   */
  private fun initCascadeAdView(config: AdsConfiguration) {
    Logger.log(TAG, "initCascadeAdView")
    cascadeInProgress = true
    loadInitialBanner(config)
    cascadeStarted = true
    loadAdForFloor(0, config)
    startTimerTick()
  }

  private fun startTimerTick() {
    Logger.log(TAG, "initTimerTick")
    // Disposing the previous subscription first keeps repeated calls from running two timers at
    // once.
    timerDisposable?.dispose()
    timerDisposable = sf.g_2.k(
      20000L,
      TimeUnit.MILLISECONDS
    )
      .f()
      .d(AndroidSchedulers.mainThread())
      .h {
        Logger.log(TAG, "TICK")
        // When showAds() turns false, the timer disposes itself and empties the container. Ticks
        // then resume only if onAppForegrounded calls startTimerTick again.
        if (!cascadeInProgress && currentActivity != null && savedAdsConfiguration.showAds()) {
          cascadeInProgress = true
          loadAdForFloor(0, savedAdsConfiguration)
        } else {
          if (!savedAdsConfiguration.showAds()) {
            Logger.log(TAG, "Disposing timerTick")
            timerDisposable?.dispose()
            currentActivity?.adsContainer?.removeAllViews()
          } else {
            Logger.log(TAG, "Not necessary to start cascade")
          }
        }

      }
  }

  /**
   * Always returns null; the banner is delivered through the activity's container instead.
   */
  override suspend fun loadAdView(adWidth: Int): AdView? {
    return null
  }

  fun setAdWidth(adWidth: Int) {
    this.adWidth = adWidth
  }

  /**
   * Registration happens only if the first fetched configuration allows ads; otherwise the
   * provider never reacts to lifecycle events.
   */
  override fun initBannerAdsProvider() {
    Logger.log(TAG, "initBannerAdsProvider")
    launch {
      savedAdsConfiguration = configSource.fetchConfiguration()
      Logger.log(TAG, "Obtained first adsConfiguration: $savedAdsConfiguration")
      if (savedAdsConfiguration.showAds()) {
        Logger.log(TAG, "Show Ads TRUE")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@AdmobBannerAdsProviderOld)
        application.registerActivityLifecycleCallbacks(this@AdmobBannerAdsProviderOld)
      } else {
        Logger.log(TAG, "Show Ads False")
      }
    }
  }

  /**
   * The container is emptied on pause; on resume, updateCurrentActivity attaches the banner again.
   */
  override fun onActivityPaused(activity: Activity) {
    if (activity is AdsActivity) {
      activity.adsContainer.removeAllViews()
    }
  }

  /**
   * Refetches configuration on every resume. The first AdsActivity with ads enabled starts the
   * cascade, and later ones only take over the banner.
   */
  override fun onActivityResumed(activity: Activity) {
    launch {
      savedAdsConfiguration = configSource.fetchConfiguration()
      Logger.log(TAG, "Updated savedAdsConfiguration $savedAdsConfiguration")
      if (currentActivity == null && activity is AdsActivity) {
        if (savedAdsConfiguration.showAds()) {
          Logger.log(TAG, "First onActivityStarted Ads Activity ${activity.localClassName}")
          currentActivity = activity

          setAdWidth(activity.adWidth)
          initCascadeAdView(savedAdsConfiguration)
          return@launch
        }
      }
      if (activity is AdsActivity) {
        if (savedAdsConfiguration.showAds()) {
          Logger.log(TAG, "New Activity ${activity.localClassName}")
          currentActivity = activity
          updateCurrentActivity()
          return@launch
        }
      }
      // For an AdsActivity, this point is reached only when showAds() is false.
      if (activity is AdsActivity) {
        if (!savedAdsConfiguration.showAds()) {
          Logger.log(TAG, "Removing Ads from New Activity ${activity.localClassName}")
          activity.adsContainer.removeAllViews()
        } else {
          Logger.log(TAG, "Not a SimpleAdsActivity")
          currentActivity = null
        }
      } else {
        Logger.log(TAG, "Not a SimpleAdsActivity")
        // Because currentActivity becomes null here, the next AdsActivity to resume takes the
        // first branch again and calls initCascadeAdView again.
        currentActivity = null
      }
    }
  }

  override fun onActivityStarted(activity: Activity) {
    // no-op
  }

  override fun onActivityDestroyed(activity: Activity) {
    // The destroyed activity is not kept.
    if (activity === currentActivity) currentActivity = null
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    // no-op
  }

  override fun onActivityStopped(activity: Activity) {
    // no-op
  }

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    // no-op
  }

  /**
   * Clearing the flag lets the first tick after returning to the foreground start a new cascade.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onAppBackgrounded() {
    Logger.log(TAG, "onAppBackgrounded")
    timerDisposable?.dispose()
    timerDisposable = null
    cascadeInProgress = false
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onAppForegrounded() {
    Logger.log(TAG, "onAppForegrounded")
    if (cascadeStarted) {
      startTimerTick()
    }
  }

  companion object {
    // Floor prices of the cascade, tried from the highest down
    val floorValues =
      listOf(4.00, 3.00, 2.00, 1.50, 1.00, 0.70, 0.50, 0.35, 0.20, 0.10, 0.08, 0.06, 0.04, 0.00)
  }


}
