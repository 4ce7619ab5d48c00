/*
 * Exposes the app's support title string resource as a compile-time constant.
 */
package shared

import com.torravel.weather.R

object CommonStrings {
    const val supportTitle = R.string.support_title
}
