/*
 * Maps a Places SDK place to the domain GeocoderPlace, reading state, type and country from its
 * address components.
 */
package com.alrofen.transit.shared.lib.mapping

import com.alrofen.transit.shared.mvp.domain.entities.location.GeocoderPlace
import com.google.android.libraries.places.api.model.Place

/** The place's coordinates, name, first administrative level and country code. */
fun toGeocoderPlace(place: Place): GeocoderPlace {
    // A place without address components gives an empty list, so state, type and iso come out
    // null.
    val components = place.addressComponents?.asList.orEmpty()
    return GeocoderPlace(
        lat = place.latLng?.latitude ?: 0.0,
        lng = place.latLng?.longitude ?: 0.0,
        name = place.name,
        state = components.firstOrNull { "administrative_area_level_1" in it.types }?.name,
        type = components.firstOrNull()?.types?.firstOrNull(),
        iso = components.firstOrNull { "country" in it.types }?.shortName,
        id = place.id,
    )
}
