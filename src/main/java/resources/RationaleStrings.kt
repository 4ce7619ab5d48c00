/*
 * String ids of the consent rationale's title and message.
 */
package resources

import com.torravel.weather.R

object RationaleStrings {
    const val title = R.string.consent_rationale_title
    const val message = R.string.consent_rationale_message
}
