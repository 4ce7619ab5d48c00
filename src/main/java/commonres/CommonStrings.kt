/*
 * Resource ids of the notification error message and its action, the licenses title, the sign-in
 * error and OK.
 */
package commonres

import com.torravel.weather.R

object CommonStrings {
    const val errorMessage = R.string.notification_error_message
    const val errorAction = R.string.notification_error_action
    const val licensesTitle = R.string.licenses_title
    const val signInError = R.string.sign_in_error
    const val ok = R.string.ok
}
