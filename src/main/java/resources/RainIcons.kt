/*
 * Drawable ids for the high and low temperature, location, refresh and search icons and for the
 * widget backgrounds.
 */
package resources

import com.torravel.weather.R

object RainIcons {
    const val maxTemperatureIcon = R.drawable.ic_temp_max
    const val minTemperatureIcon = R.drawable.ic_temp_min
    const val locationIcon = R.drawable.ic_location
    const val refreshIcon = R.drawable.ic_refresh
    /**
     * The widget background comes in a current form and a legacy form.
     */
    const val widgetBackground = R.drawable.widget_background
    const val widgetBackgroundLegacy = R.drawable.widget_background_legacy
    const val ic_search_round = R.drawable.ic_search_round
    const val ic_baseline_my_location_24 = R.drawable.ic_baseline_my_location_24
    const val ic_baseline_private_location_24 = R.drawable.ic_baseline_private_location_24
}
