/*
 * Holds the notification icon tint colour resource id as a constant.
 */
package weather

import com.torravel.weather.R

object ColorRes {
    const val notificationIconTint = R.color.notification_icon_tint
}
