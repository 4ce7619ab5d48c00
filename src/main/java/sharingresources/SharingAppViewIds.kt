/*
 * Exposes the firstButton and secondButton view ids as compile-time constants.
 */
package sharingresources

import com.torravel.weather.R

object SharingAppViewIds {
    const val firstButton = R.id.firstButton
    const val secondButton = R.id.secondButton
}
