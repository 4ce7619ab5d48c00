/*
 * Drawable ids of the eight moon phase icons, in order from new moon through full to waning
 * crescent.
 */
package res

import com.torravel.weather.R

object DrawableRes {
    const val moonNew = R.drawable.ic_moon_new
    const val moonWaxingCrescent = R.drawable.ic_moon_waxing_crescent
    const val moonFirstQuarter = R.drawable.ic_moon_first_quarter
    const val moonWaxingGibbous = R.drawable.ic_moon_waxing_gibbous
    const val moonFull = R.drawable.ic_moon_full
    const val moonWaningGibbous = R.drawable.ic_moon_waning_gibbous
    const val moonLastQuarter = R.drawable.ic_moon_last_quarter
    const val moonWaningCrescent = R.drawable.ic_moon_waning_crescent
}
