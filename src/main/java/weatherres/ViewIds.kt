/*
 * Holds view ids for the units, notifications, privacy, permission, terms and dismiss items as
 * constants.
 */
package weatherres

import com.torravel.weather.R

object ViewIds {
    const val unitsItem = R.id.unitsItem
    const val notificationsItem = R.id.notificationsItem
    const val privacyItem = R.id.privacyItem
    const val permissionItem = R.id.permissionItem
    const val termsItem = R.id.termsItem
    const val dismissItem = R.id.dismissItem
}
