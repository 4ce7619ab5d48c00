/*
 * Immutable snapshot of the preformatted values and loading flag the weather widget displays.
 */
package app.ui.widget

import com.torravel.weather.domain.entities.WeatherLocation

data class SimpleWeatherWidgetState(
  val weatherLocation: WeatherLocation,
  val temperature: String,
  val temperatureMax: String,
  val temperatureMin: String,
  val isLoading: Boolean,
  val icon: Int,
  val lastUpdated: String,
)
