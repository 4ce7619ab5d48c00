/*
 * Layout id of the weather location view holder.
 */
package resources

import com.torravel.weather.R

object LayoutIds {
    const val item_weather_location = R.layout.view_holder_weather_location
}
