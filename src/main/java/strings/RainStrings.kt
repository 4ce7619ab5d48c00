/*
 * String id of the widget's location-unavailable error.
 */
package strings

import com.torravel.weather.R

object RainStrings {
    const val ERROR_WIDGET_LOCATION_UNAVAILABLE = R.string.error_widget_location_unavailable
}
