/*
 * String ids of a loading dialog's title, its info and denied messages, and OK.
 */
package u7

import com.torravel.weather.R

object CommonStrings {
    const val title = R.string.loading_dialog_title
    const val infoMessage = R.string.loading_info_message
    const val deniedMessage = R.string.loading_denied_message
    const val ok = R.string.ok
}
