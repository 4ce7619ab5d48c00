/*
 * Drawable ids of the weather condition icons and of the moon phase icons.
 */
package resources

import com.torravel.weather.R

object DrawableRes {
    const val iconUndefined = R.drawable.ic_weather_undefined
    const val iconWindy = R.drawable.ic_weather_windy
    const val iconFog = R.drawable.ic_weather_fog
    const val iconRain = R.drawable.ic_weather_rain
    const val iconSleet = R.drawable.ic_weather_sleet
    const val iconSnow = R.drawable.ic_weather_snow
    const val iconThunderStorm = R.drawable.ic_weather_thunderstorm
    const val iconCloudy = R.drawable.ic_weather_cloudy
    /**
     * Few clouds and clear sky each have a day and a night icon, while every other condition has a
     * single icon.
     */
    const val iconFewCloudsDay = R.drawable.ic_weather_few_clouds_day
    const val iconFewCloudsNight = R.drawable.ic_weather_few_clouds_night
    const val iconClearSkyDay = R.drawable.ic_weather_clear_sky_day
    const val iconClearSkyNight = R.drawable.ic_weather_clear_sky_night
    /**
     * These moon ids name the same drawables as res.DrawableRes, under upper-case names.
     */
    const val MOON_NEW = R.drawable.ic_moon_new
    const val MOON_WAXING_CRESCENT = R.drawable.ic_moon_waxing_crescent
    const val MOON_FIRST_QUARTER = R.drawable.ic_moon_first_quarter
    const val MOON_WAXING_GIBBOUS = R.drawable.ic_moon_waxing_gibbous
    const val MOON_FULL = R.drawable.ic_moon_full
    const val MOON_WANING_GIBBOUS = R.drawable.ic_moon_waning_gibbous
    const val MOON_LAST_QUARTER = R.drawable.ic_moon_last_quarter
    const val MOON_WANING_CRESCENT = R.drawable.ic_moon_waning_crescent
}
