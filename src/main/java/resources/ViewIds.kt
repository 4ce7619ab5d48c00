/*
 * View ids of a location row's description and type icon.
 */
package resources

import com.torravel.weather.R

object ViewIds {
    const val locationName = R.id.location_view_description
    const val locationIcon = R.id.location_type
}
