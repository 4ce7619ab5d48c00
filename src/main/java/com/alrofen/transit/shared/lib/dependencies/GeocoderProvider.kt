/*
 * Place lookup contracts: both geocoder calls suspend and return a Result with a String error.
 * AutocompleteResult separates a user cancelling from a chosen place, and the current location may
 * be null.
 */
package com.alrofen.transit.shared.lib.dependencies

import com.alrofen.transit.shared.mvp.domain.entities.location.GeoPoint
import com.alrofen.transit.shared.mvp.domain.entities.location.GeocoderPlace
import result.Result

sealed class AutocompleteResult {
    object Cancelled : AutocompleteResult()
    data class Selected(val place: GeocoderPlace) : AutocompleteResult()
}

/** Finds places: by the user's search, or by coordinates. */
interface GeocoderProvider {
    suspend fun getAutocompletePlace(): Result<AutocompleteResult, String>
    suspend fun reverseGeocode(point: GeoPoint): Result<GeocoderPlace, String>
}

/** The device's current location. */
interface LocationsProvider {
    suspend fun getBalancedPowerLocationSingleLocation(): GeoPoint?
}
