/*
 * Holds the small and large weather notification layout resource ids.
 */
package weather

import com.torravel.weather.R

object LayoutRes {
    const val notificationSmall = R.layout.notification_weather_small
    const val notificationLarge = R.layout.notification_weather_large
}
