/*
 * Contract to read and store one weather location; reading may return null.
 */
package app.weather.sync

import com.torravel.weather.domain.entities.WeatherLocation

interface LocationStore {
    fun getLocation(): WeatherLocation?
    fun setLocation(weatherLocation: WeatherLocation)
}
