package weather

import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import result.Result

/**
 * The source of the forecast: the weather of a place and the units to show it in.
 */
interface WeatherDataSource {
    fun units(): Units

    suspend fun getWeatherData(lat: String, lng: String): Result<WeatherData, String>

    suspend fun fetchWeatherDataUnsupported(): Result<WeatherData, String>
}
