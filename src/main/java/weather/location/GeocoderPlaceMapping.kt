/*
 * Maps a geocoder place to a weather location by copying its coordinates, name, id, region and
 * country.
 */
package weather.location

import com.torravel.weather.domain.entities.WeatherLocation
import com.alrofen.transit.shared.mvp.domain.entities.location.GeocoderPlace

internal fun GeocoderPlace.toWeatherLocation() =
    WeatherLocation(
        lat,
        lng,
        name,
        id,
        adminLevel1,
        country
    )
