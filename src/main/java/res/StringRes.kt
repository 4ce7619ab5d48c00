/*
 * String ids for the feels-like label, the next-hour rain messages, notification status messages
 * and the eight moon phase names.
 */
package res

import com.torravel.weather.R

object StringRes {
    const val feelsLike = R.string.feels_like
    const val rainInNextHour = R.string.rain_soon
    const val noRainInNextHour = R.string.no_rain
    const val notificationsEnabled = R.string.notifications_enabled
    const val notificationsDisabled = R.string.notifications_disabled
    /**
     * The same resource as commonres.CommonStrings.errorMessage.
     */
    const val notificationsError = R.string.notification_error_message
    /**
     * The moon phase names follow the order of the moon icons in res.DrawableRes.
     */
    const val moonPhaseNew = R.string.moon_new
    const val moonPhaseWaxingCrescent = R.string.moon_waxing_crescent
    const val moonPhaseFirstQuarter = R.string.moon_first_quarter
    const val moonPhaseWaxingGibbous = R.string.moon_waxing_gibbous
    const val moonPhaseFull = R.string.moon_full
    const val moonPhaseWaningGibbous = R.string.moon_waning_gibbous
    const val moonPhaseLastQuarter = R.string.moon_last_quarter
    const val moonPhaseWaningCrescent = R.string.moon_waning_crescent
}
