/*
 * Gathers drawable resource ids for the default, sunrise, sunset and temperature icons as
 * constants of one object.
 */
package weather

import com.torravel.weather.R

object DrawableRes {
    const val noTemperatureIcon = R.drawable.ic_weather_default
    const val sunriseIcon = R.drawable.ic_sunrise
    const val sunsetIcon = R.drawable.ic_sunset
    const val temperatureTooHighIcon = R.drawable.weather_t_above_max
    const val temperatureTooLowIcon = R.drawable.weather_t_below_min
}
