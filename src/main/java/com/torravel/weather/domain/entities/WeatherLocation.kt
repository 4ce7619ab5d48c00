/*
 * Keeps a weather location as a serializable value with single-letter JSON keys and coordinates
 * stored as pre-rounded strings. Equality, serialization and display therefore all work on the
 * same text. displayName builds a label from whichever place fields are present.
 */
package com.torravel.weather.domain.entities

import java.text.DecimalFormat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeatherLocation(
    @SerialName("t")
    val lat: String,
    @SerialName("g")
    val lng: String,
    @SerialName("n")
    val name: String?,
    @SerialName("i")
    val id: String?,
    @SerialName("a")
    val adminLevel1: String?,
    @SerialName("c")
    val country: String?
) {
    /**
     * Rounds each coordinate to at most two decimals without trailing zeros, so 51.5074 becomes
     * "51.51" and 2.0 becomes "2".
     */
    constructor(lat: Double, lng: Double, name: String?, id: String?, adminLevel1: String?, country: String?) : this(
        latLongStringConverter(lat),
        latLongStringConverter(lng),
        name,
        id,
        adminLevel1,
        country
    )

    /**
     * Checks run in order; without a name, country plus coordinates wins and adminLevel1 is
     * ignored. For example, name "Lyon" with a null country gives "Lyon [45.76°N 4.84°E]".
     */
    val displayName: String get() {
        if (name != null && adminLevel1 != null && country != null) return "$name, $adminLevel1, $country"
        if (name != null && adminLevel1 == null && country != null) return "$name, $country"
        if (name != null && country == null) return "$name ${latLngFormatter(lat, lng)}"
        if (name == null && country != null) return "$country ${latLngFormatter(lat, lng)}"
        return latLngFormatter(lat, lng)
    }

    companion object {
        private fun latLongStringConverter(coordinate: Double): String {
            return DecimalFormat("#.##").format(coordinate)
        }

        private fun latFormatter(lat: String): String {
            // Hemisphere comes only from a leading minus sign, so "-33.87" gives "33.87°S".
            return if (lat.startsWith("-")) "${lat.removePrefix("-")}°S" else "${lat}°N"
        }

        private fun lngFormatter(lng: String): String {
            return if (lng.startsWith("-")) "${lng.removePrefix("-")}°W" else "${lng}°E"
        }

        private fun latLngFormatter(lat: String, lng: String): String {
            return "[${latFormatter(lat)} ${lngFormatter(lng)}]"
        }
    }
}
