// Stand-in for Google Mobile Ads' app-open ads (the ad service; not served here): an ad that "loads" unless its
// ad unit id is empty and, when shown, reports that it was shown, seen and then closed; over an activity that is
// finishing or gone it fails to show.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor(val adUnitId: String) {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    var fullScreenContentCallback: FullScreenContentCallback? = null
    var shownOn: Activity? = null
        private set

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The activity is gone"))
            return
        }
        shownOn = activity
        fullScreenContentCallback?.run {
            onAdShowedFullScreenContent()
            onAdImpression()
            Handler(Looper.getMainLooper()).post { onAdDismissedFullScreenContent() }
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isEmpty()) callback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"))
                else callback.onAdLoaded(AppOpenAd(adUnitId))
            }
        }
    }
}
