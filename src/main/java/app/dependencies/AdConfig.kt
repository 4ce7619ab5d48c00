package app.dependencies

import admodel.AdPlacementName
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The ad values of the remote configuration: "ad_unit_<placement key>" (in debug builds "<...>_debug"),
 * "ad_collapsible_ratio" and "ads_enabled".
 */
class AdConfig(private val remoteConfig: FirebaseRemoteConfig, private val isDebug: Boolean) {
    fun getAdConfig(adPlacementName: AdPlacementName): String =
        remoteConfig.getString("ad_unit_${adPlacementName.key}" + if (isDebug) "_debug" else "")

    fun getAdCollapsibleRatio(): Long = remoteConfig.getLong("ad_collapsible_ratio")

    fun isAdsEnabled(): Boolean = remoteConfig.getBoolean("ads_enabled")
}
