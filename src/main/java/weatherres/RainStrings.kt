/*
 * Holds string resource ids for the units setting's title and its auto, SI, US, CA and UK choices.
 */
package weatherres

import com.torravel.weather.R

object RainStrings {
    const val unitsTitle = R.string.units_title
    const val unitsAuto = R.string.units_auto
    const val unitsSi = R.string.units_si
    const val unitsUs = R.string.units_us
    const val unitsCa = R.string.units_ca
    const val unitsUk = R.string.units_uk
}
