// Stand-in for Google Mobile Ads (the ad service; not served here): the request, size, listener and error
// types that the app uses with AdView.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.TypedValue

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}

open class AdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads")

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = mutableMapOf<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle) = apply { extras[adapter] = bundle }
        fun build() = AdRequest(extras.toMap())
    }

    /**
     * Only two error codes are defined here, whereas the SDK's AdRequest also has
     * ERROR_CODE_NETWORK_ERROR (2) and ERROR_CODE_NO_FILL (3).
     */
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}

class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context) = dp(context, height)
    fun getWidthInPixels(context: Context) = dp(context, width)

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        /** An anchored adaptive banner: the given width (dp), 15 % of it high within 50..90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15).toInt().coerceIn(50, 90))

        private fun dp(context: Context, value: Int) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
    }
}
