/*
 * Holds string resource ids for the feels-like label and the sunrise and sunset time texts.
 */
package weather

import com.torravel.weather.R

object StringRes {
    const val feelsLike = R.string.feels_like
    const val timeToSunrise = R.string.time_to_sunrise
    const val timeToSunset = R.string.time_to_sunset
    const val timeSinceSunset = R.string.time_since_sunset
}
