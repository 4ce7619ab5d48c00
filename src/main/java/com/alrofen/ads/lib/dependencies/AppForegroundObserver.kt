/*
 * Ties the banner ticker to process visibility: it restarts the ticker on start and cancels it on
 * stop, recording the foreground state on the provider each time.
 */
package com.alrofen.ads.lib.dependencies

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger

class AppForegroundObserver(private val provider: AdmobBannerAdsProvider) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        provider.foreground = true
        Logger.log("BannerAds", "AdmobAdsProvider onAppForegrounded, isInitialized: ${provider.initialized}")
        if (provider.initialized) {
            // When registration happens while the app is already started, onStart fires at once
            // with firstBannerLoaded still false, and the provider starts the ticker itself.
            if (provider.savedAdsConfiguration.showAds() && provider.firstBannerLoaded) {
                provider.startTicker()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        provider.foreground = false
        Logger.log("BannerAds", "AdmobAdsProvider onAppBackgrounded")
        provider.stopTicker()
    }
}
