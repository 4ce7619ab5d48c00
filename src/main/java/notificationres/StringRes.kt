/*
 * String ids of the messages for notifications switched on or off.
 */
package notificationres

import com.torravel.weather.R

object StringRes {
    const val notificationsEnabled = R.string.notifications_enabled
    const val notificationsDisabled = R.string.notifications_disabled
}
