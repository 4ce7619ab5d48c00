/*
 * Color resource id of the swipe background.
 */
package theme

import com.torravel.weather.R

object ColorResources {
    const val SWIPE_BACKGROUND = R.color.swipe_background
}
