package app.weather.sync

import com.torravel.weather.domain.entities.WeatherLocation
import w6.e_2

interface WeatherRepository {
    suspend fun saveLocations(
        uid: String,
        weatherLocations: List<WeatherLocation>,
    )
    /**
     * Locations are saved and loaded per uid; loading returns an e_2 result.
     */
    suspend fun loadLocations(uid: String): e_2<List<WeatherLocation>, String>
}
