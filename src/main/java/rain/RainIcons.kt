/*
 * Drawable id of the rain notification's icon.
 */
package rain

import com.torravel.weather.R

object RainIcons {
    const val rainNotificationIcon = R.drawable.ic_rain_notification
}
