// Stand-in for the Places SDK (the place-search server; not served here): a place as the app reads it.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

class AddressComponent(val name: String, val shortName: String?, val types: List<String>) : Serializable

class AddressComponents(val asList: List<AddressComponent>) : Serializable

class Place(
    val id: String?,
    val name: String?,
    val latLng: LatLng?,
    val addressComponents: AddressComponents?,
) : Serializable {
    enum class Field { ID, NAME, LAT_LNG, ADDRESS_COMPONENTS }

    override fun toString() = "Place(id=$id, name=$name, latLng=$latLng)"
}

enum class TypeFilter { CITIES, ADDRESS, REGIONS }
