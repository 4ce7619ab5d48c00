package provider

import com.google.android.gms.ads.AdView

/** Loads the app's banners. */
interface AdsProvider {
    fun initialize()
    suspend fun loadBannerForWidth(adWidth: Int): AdView?
}
