/*
 * Bridges the ad SDK's load callbacks to a suspended coroutine, resuming it with a Failure holding
 * the load error or a Success holding the view it was built with.
 */
package com.alrofen.ads.lib.dependencies

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import result.Failure
import result.Result
import result.Success

/**
 * Use one instance per load, because a continuation can be resumed only once.
 */
class AdLoadListener(
    private val continuation: Continuation<Result<AdView, LoadAdError>>,
    private val adView: AdView
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        continuation.resume(Failure(adError))
    }

    override fun onAdLoaded() {
        continuation.resume(Success(adView))
    }

}
