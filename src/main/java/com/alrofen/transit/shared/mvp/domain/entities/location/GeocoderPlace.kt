package com.alrofen.transit.shared.mvp.domain.entities.location

/**
 * A place found by the geocoder: its state (first administrative level), type and ISO country code,
 * and its id where the search gives one.
 */
data class GeocoderPlace(
    val lat: Double,
    val lng: Double,
    val name: String?,
    val state: String?,
    val type: String?,
    val iso: String?,
    val id: String? = null,
) {
    val adminLevel1: String? get() = state
    val country: String? get() = iso
}
