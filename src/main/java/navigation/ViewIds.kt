/*
 * View ids of the five tabs (forecast, locations, premium, settings, share) and of the navigation
 * host container.
 */
package navigation

import com.torravel.weather.R

object ViewIds {
    const val TAB_FORECAST = R.id.tab_forecast
    const val TAB_LOCATIONS = R.id.tab_locations
    const val TAB_PREMIUM = R.id.tab_premium
    const val TAB_SETTINGS = R.id.tab_settings
    const val TAB_SHARE = R.id.tab_share
    const val NAV_HOST = R.id.navHostContainer
}
