/*
 * Adapts Firebase Remote Config to the ad and config provider interfaces, sending every ad lookup
 * to one AdConfig instance. Construction installs in-app defaults and fetch settings, then starts
 * fetchAndActivate, all asynchronously. Until a fetch activates, reads come from the defaults or
 * from previously activated values. Fetches time out after 10 seconds.
 */
package app.dependencies

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import adconfig.AdPlacementProvider
import adconfig.AdsConfigurationProvider
import admodel.AdPlacementName
import app.ads.AdsLoader
import com.alrofen.ads.lib.dependencies.AdmobAppOpenAdUnitsConfig
import configuration.AdsConfiguration
import app.weather.sync.RemoteConfigSource
import logging.Logger

class RemoteConfigManager(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val isDebug: Boolean,
) : RemoteConfigSource, AdPlacementProvider, AdsConfigurationProvider, AdsLoader, AdmobAppOpenAdUnitsConfig {
    private val adConfig = AdConfig(firebaseRemoteConfig, isDebug)

    init {
        // Set before fetching so that "ad_collapsible_ratio" reads 100 and "ads_enabled" reads
        // true before any server value has been activated.
        firebaseRemoteConfig.setDefaultsAsync(buildDefaults())

        val builder = FirebaseRemoteConfigSettings.Builder().setFetchTimeoutInSeconds(10)
        // Within this interval, 60 s in debug and 3600 s otherwise, fetches reuse cached values
        // instead of contacting the server.
        if (isDebug) builder.setMinimumFetchIntervalInSeconds(60) else builder.setMinimumFetchIntervalInSeconds(3600)
        firebaseRemoteConfig.setConfigSettingsAsync(builder.build())

        fetchAndActivate()
    }

    /**
     * Only logs the outcome. A successful result of true means newly fetched values were
     * activated, and false means nothing changed.
     */
    private fun onFetchComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val updated = task.result
            Logger.info("Remote config fetchAndActivate from server: $updated")
        } else {
            Logger.error("Remote Config fetchAndActivate Failed", task.exception)
        }
    }

    override fun getAdConfig(adPlacementName: AdPlacementName): String = adConfig.getAdConfig(adPlacementName)

    override fun getAdCollapsibleRatio(): Long = adConfig.getAdCollapsibleRatio()

    /** The app-open ad's unit, "ad_unit_app_open". */
    override fun getAdUnitId(): String = adConfig.getAdConfig(AdPlacementName.Custom("app_open"))

    override suspend fun getConfiguration() = AdsConfiguration(adConfig.isAdsEnabled())

    /**
     * Public so callers can trigger a refresh later. It is still limited by the minimum fetch
     * interval set in init.
     */
    fun fetchAndActivate() {
        firebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener { task ->
                onFetchComplete(task)
            }
    }

    companion object {
        private fun buildDefaults(): Map<String, Any> =
            mapOf(
                "ad_collapsible_ratio" to 100L,
                "ads_enabled" to true,
            )
    }
}
