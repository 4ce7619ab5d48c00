/*
 * Holds whether ads are on; showAds returns that flag unchanged.
 */
package configuration

data class AdsConfiguration(val adsEnabled: Boolean) {
    fun showAds() = adsEnabled
}
