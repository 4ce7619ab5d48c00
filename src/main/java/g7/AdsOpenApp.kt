package g7

/** A screen that the app-open ad is never shown over. */
interface AdsExcludedActivity

/** What the app-open ads remember between launches: how often the app was opened, when an ad was last shown. */
interface AdsLocalDataStorage {
    fun incrementAperturesCounter()
    fun getAperturesCounter(): Long
    fun getLastAdShownTime(): Long
    fun saveLastAdShownTime(timeMillis: Long)
}

/** The app-open ad shown when the app comes to the foreground. */
interface AdsOpenAppProvider {
    fun initOpenAppAdsProvider()
    fun refreshCachedOpenAd()
    fun showOpenAdIfAvailable()
    fun isOpenAdAvailable(): Boolean
    fun hasPeriodBetweenAdsReached(): Boolean
    fun hasMinimalAperturesCounterBeenReached(): Boolean
}
