package common

import com.torravel.weather.R

object CommonStrings {
    const val NOTIFICATION_PERMISSION_NOT_GRANTED = R.string.notification_permission_not_granted
    const val OPEN_SETTINGS = R.string.open_settings
}
