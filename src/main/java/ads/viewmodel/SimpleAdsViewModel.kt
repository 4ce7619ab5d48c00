/*
 * Loads an ad for a width the UI reports and exposes it as a state flow that holds null until a
 * load finishes.
 */
package ads.viewmodel

import admob.AdmobAd
import adprovider.AdmobAdsProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SimpleAdsViewModel(
    private val admobAdsProvider: AdmobAdsProvider,
) : ViewModel() {
    private val mutableState = MutableStateFlow<AdmobAd?>(null)
    val state = mutableState.asStateFlow()

    /**
     * Each call starts a new load, and the state ends up holding whichever call finishes last.
     */
    fun onWidthObtained(width: Int) {
        viewModelScope.launch {
            mutableState.update { admobAdsProvider.loadAd(width) }
        }
    }

}
