/*
 * Resolves a banner's ad unit id once, at creation, with no collapsible choice, and publishes the
 * result as a read-only state flow that starts at Loading. The init coroutine checks the ads
 * configuration and emits AdNotRequired or AdRequired with the id for the given placement. The
 * state changes once and then stays fixed.
 */
package ads.viewmodel

import adconfig.AdsConfigurationProvider
import admodel.AdPlacementName
import adconfig.AdPlacementProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CollapsibleBannerViewModel(
    private val adPlacementName: AdPlacementName,
    private val adsConfigurationProvider: AdsConfigurationProvider,
    private val adUnitIdProvider: AdPlacementProvider,
) : ViewModel() {

    private val mutableState = MutableStateFlow<CollapsibleBannerState>(CollapsibleBannerState.Loading)
    val state = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            if (adsConfigurationProvider.getConfiguration().adsEnabled) {
                // The placement name is passed unchanged, so the id is whatever the provider
                // stores for it, with no suffix added.
                val adUnitId = adUnitIdProvider.getAdConfig(adPlacementName)
                mutableState.update {
                    CollapsibleBannerState.AdRequired(
                        adUnitId = adUnitId
                    )
                }
            } else {
                mutableState.update { CollapsibleBannerState.AdNotRequired }
            }
        }
    }


    sealed class CollapsibleBannerState {
        data object Loading : CollapsibleBannerState()
        data object AdNotRequired : CollapsibleBannerState()
        data class AdRequired(val adUnitId: String) : CollapsibleBannerState()
    }
}
