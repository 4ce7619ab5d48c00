/*
 * Decides once, when the view model is created, whether a banner ad is shown, which ad unit id it
 * uses and whether it is collapsible, and publishes that through a state flow that starts at
 * Loading. The init coroutine reads the ads configuration and emits AdNotRequired when ads are
 * disabled. Otherwise it reads a collapsible ratio from the placement provider and picks a branch:
 * a fixed key that is always collapsible, a ratio of zero that is never collapsible, or a random
 * draw compared with the ratio. Each branch fetches its id from the same provider.
 */
package ads.viewmodel

import adconfig.AdsConfigurationProvider
import admodel.AdPlacementName
import adconfig.AdPlacementProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import kotlin.random.Random

class BannerViewModel(
    private val adPlacementName: AdPlacementName,
    private val adsConfigurationProvider: AdsConfigurationProvider,
    private val adUnitIdProvider: AdPlacementProvider,
) : ViewModel() {

    private val mutableState = MutableStateFlow<BannerState>(BannerState.Loading)
    val state = mutableState

    init {
        viewModelScope.launch {
            if (adsConfigurationProvider.getConfiguration().adsEnabled) {
                val collapsibleRatio = adUnitIdProvider.getAdCollapsibleRatio()
                Logger.log("collapsibleRatio is: $collapsibleRatio")
                // Branch order matters: the multiplanner key is checked first, so it is
                // collapsible whatever the ratio is.
                when {
                    adPlacementName.key == "ad_banner_multiplanner" -> {
                        Logger.log("${adPlacementName.key} is always collapsible")
                        val adUnitId = adUnitIdProvider.getAdConfig(adPlacementName)
                        mutableState.value = BannerState.AdRequired(
                            adUnitId = adUnitId,
                            isCollapsible = true
                        )
                    }
                    // Without this branch a ratio of 0 would still reach the draw, and a draw of 0
                    // passes `0 <= 0`, so about 1 banner in 101 would become collapsible.
                    collapsibleRatio == 0L -> {// no collapsible ads
                        val adUnitId = adUnitIdProvider.getAdConfig(adPlacementName)
                        mutableState.value = BannerState.AdRequired(
                            adUnitId = adUnitId,
                            isCollapsible = false
                        )
                    }
                    else -> {
                        // The bound is exclusive, so the draw is 0 to 100 inclusive; for a ratio
                        // of 30, the 31 draws 0..30 give collapsible and 31..100 do not.
                        val randomLong = Random.nextLong(101L)
                        when {
                            randomLong <= collapsibleRatio && adPlacementName is AdPlacementName.Custom -> {
                                Logger.log("RandomLong: $randomLong <= $collapsibleRatio -> Collapsible")
                                // A Custom placement reads a separate id whose name is its own
                                // with "_collapsible" appended.
                                val adUnitId = adUnitIdProvider.getAdConfig(
                                    AdPlacementName.Custom(adPlacementName.name + "_collapsible")
                                )
                                mutableState.value = BannerState.AdRequired(
                                    adUnitId = adUnitId,
                                    isCollapsible = true
                                )
                            }
                            randomLong <= collapsibleRatio && adPlacementName is AdPlacementName.Default -> {
                                Logger.log("RandomLong: $randomLong <= $collapsibleRatio -> Collapsible")
                                // Default placements all share one collapsible id under the fixed
                                // name "default_collapsible".
                                val adUnitId = adUnitIdProvider.getAdConfig(
                                    AdPlacementName.Custom("default_collapsible")
                                )
                                mutableState.value = BannerState.AdRequired(
                                    adUnitId = adUnitId,
                                    isCollapsible = true
                                )
                            }
                            else -> {
                                // Draws above the ratio end up here, and so does any draw for a
                                // placement that is neither Custom nor Default; the log text only
                                // covers the first case.
                                Logger.log("RandomLong: $randomLong > $collapsibleRatio -> NOT Collapsible")
                                val adUnitId = adUnitIdProvider.getAdConfig(adPlacementName)
                                mutableState.value = BannerState.AdRequired(
                                    adUnitId = adUnitId,
                                    isCollapsible = false
                                )
                            }
                        }
                    }
                }
            } else {
                mutableState.value = BannerState.AdNotRequired
            }
        }
    }


    /**
     * Loading is emitted until the init coroutine finishes; after that the state is set once and
     * never changes again.
     */
    sealed class BannerState {
        data object Loading : BannerState()
        data object AdNotRequired : BannerState()
        data class AdRequired(val adUnitId: String, val isCollapsible: Boolean) : BannerState()
    }
}
