/*
 * String ids of the no-value placeholder, the weekday names, the rain and feels-like labels and
 * the moon phase names.
 */
package resources

import com.torravel.weather.R

object StringRes {
    const val noValue = R.string.no_value
    /**
     * The weekdays run from Monday to Sunday.
     */
    const val monday = R.string.monday
    const val tuesday = R.string.tuesday
    const val wednesday = R.string.wednesday
    const val thursday = R.string.thursday
    const val friday = R.string.friday
    const val saturday = R.string.saturday
    const val sunday = R.string.sunday
    /**
     * These ids and the moon names below share their resources with res.StringRes, under
     * upper-case names.
     */
    const val RAIN_SOON = R.string.rain_soon
    const val NO_RAIN = R.string.no_rain
    const val FEELS_LIKE = R.string.feels_like
    const val MOON_NEW = R.string.moon_new
    const val MOON_WAXING_CRESCENT = R.string.moon_waxing_crescent
    const val MOON_FIRST_QUARTER = R.string.moon_first_quarter
    const val MOON_WAXING_GIBBOUS = R.string.moon_waxing_gibbous
    const val MOON_FULL = R.string.moon_full
    const val MOON_WANING_GIBBOUS = R.string.moon_waning_gibbous
    const val MOON_LAST_QUARTER = R.string.moon_last_quarter
    const val MOON_WANING_CRESCENT = R.string.moon_waning_crescent
}
