/*
 * Forwards each tick from the ticker flow to the provider's onTick handler.
 */
package com.alrofen.ads.lib.dependencies

import kotlinx.coroutines.flow.FlowCollector

class TickCollector(private val provider: AdmobBannerAdsProvider) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        provider.onTick(value)
    }
}
