/*
 * Layout id of the weather widget's error view.
 */
package layouts

import com.torravel.weather.R

object LayoutIds {
    const val errorLayout = R.layout.layout_weather_widget_error
}
