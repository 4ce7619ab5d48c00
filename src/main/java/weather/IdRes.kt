/*
 * Maps the view ids of the weather notification layouts to short constant names. They cover the
 * location, summary, current, felt, maximum and minimum temperatures with their icons,
 * precipitation, the sun icon and text, and local time with its icon.
 */
package weather

import com.torravel.weather.R

object IdRes {
    const val locationName = R.id.notification_location
    const val summary = R.id.notification_summary
    const val temperature = R.id.notification_temperature
    const val feltTemperature = R.id.notification_feels_like
    const val maxTemperature = R.id.notification_temp_max
    const val maxTemperatureIcon = R.id.notification_temp_max_icon
    const val minTemperature = R.id.notification_temp_min
    const val minTemperatureIcon = R.id.notification_temp_min_icon
    const val precipProbability = R.id.notification_precipitation
    const val sunIcon = R.id.notification_sun_icon
    const val sunText = R.id.notification_sun_time
    const val localTime = R.id.notification_local_time
    const val localTimeIcon = R.id.notification_clock_icon
}
