/*
 * Fetches weather once when created and exposes it to a small widget through read-only LiveData.
 * The state starts as Loading, and only a Success result moves it to WidgetState.Success with the
 * user's units.
 */
package app.weather.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import kotlinx.coroutines.launch
import provider.WeatherProvider
import result.Failure
import result.Success

class WeatherMiniWidgetViewModel(
    private val weatherProvider: WeatherProvider
) : ViewModel() {

    private val uiState = MutableLiveData<WidgetState>(WidgetState.Loading)
    val state: LiveData<WidgetState> get() = uiState

    init {
        refreshWeather()
    }

    private fun refreshWeather() {
        viewModelScope.launch {
            val weatherData = weatherProvider.getWeather()
            if (weatherData is Success) {
                uiState.value =
                    WidgetState.Success(weatherData.data, weatherProvider.getUserUnits())
            }
            // A Failure leaves the widget at Loading, because there is no error state and
            // refreshWeather runs only from init.
            if (weatherData is Failure) {
                uiState.value = WidgetState.Loading
            }
        }
    }

    sealed class WidgetState() {
        object Loading : WidgetState()
        data class Success(val weatherData: WeatherData, val userUnits: Units) : WidgetState()
    }
}
