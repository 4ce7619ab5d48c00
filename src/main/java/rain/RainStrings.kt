/*
 * String ids of the rain notification's text and of its minutes and hours wording.
 */
package rain

import com.torravel.weather.R

object RainStrings {
    const val rainInMinutes = R.string.rain_in_minutes
    const val rainInHours = R.string.rain_in_hours
    const val rainNotificationText = R.string.rain_notification_text
}
