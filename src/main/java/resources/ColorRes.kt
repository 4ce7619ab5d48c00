/*
 * Color ids of the rain intensity scale and of the temperature scale.
 */
package resources

import com.torravel.weather.R

object ColorRes {
    /**
     * Rain colors run in thirteen steps, from trace up to extreme.
     */
    const val rainTrace = R.color.rain_trace
    const val rainVeryLight = R.color.rain_very_light
    const val rainLight = R.color.rain_light
    const val rainLightModerate = R.color.rain_light_moderate
    const val rainModerate = R.color.rain_moderate
    const val rainModerateHeavy = R.color.rain_moderate_heavy
    const val rainHeavy = R.color.rain_heavy
    const val rainHeavier = R.color.rain_heavier
    const val rainVeryHeavy = R.color.rain_very_heavy
    const val rainIntense = R.color.rain_intense
    const val rainVeryIntense = R.color.rain_very_intense
    const val rainTorrential = R.color.rain_torrential
    const val rainExtreme = R.color.rain_extreme
    /**
     * Temperature colors run in six steps, from extreme hot down to cold.
     */
    const val tempExtremeHot = R.color.temp_extreme_hot
    const val tempHot = R.color.temp_hot
    const val tempWarm = R.color.temp_warm
    const val tempMild = R.color.temp_mild
    const val tempCool = R.color.temp_cool
    const val tempCold = R.color.temp_cold
}
