/*
 * Drawable id of the default weather icon.
 */
package drawables

import com.torravel.weather.R

object DrawableRes {
    const val defaultIcon = R.drawable.ic_weather_default
}
