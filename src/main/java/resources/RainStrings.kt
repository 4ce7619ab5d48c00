/*
 * String ids of the search prompt, an address error, a permission-denied message and the support
 * e-mail message.
 */
package resources

import com.torravel.weather.R

object RainStrings {
    const val touch_root_go_search = R.string.touch_root_go_search
    const val touch_address_error = R.string.touch_address_error
    const val permission_denied = R.string.permission_denied
    const val supportEmailMessage = R.string.support_email_message
}
