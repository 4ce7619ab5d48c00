package app.weather.sync

import com.torravel.weather.domain.entities.WeatherLocation
import result.Result

interface WeatherRepository {
    suspend fun saveLocations(
        uid: String,
        weatherLocations: List<WeatherLocation>,
    )
    /**
     * Locations are saved and loaded per uid; loading returns a Result.
     */
    suspend fun loadLocations(uid: String): Result<List<WeatherLocation>, String>
}
