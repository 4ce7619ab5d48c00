/*
 * Holds layout resource ids for the forecast fragment, account header, notification configuration
 * dialog and the support, main, loading and widget configuration activities, under the layout
 * files' own names.
 */
package weatherresources

import com.torravel.weather.R

object LayoutIds {
    const val fragment_forecast = R.layout.fragment_forecast
    const val account_header = R.layout.account_header
    const val dialog_notification_config = R.layout.dialog_notification_config
    const val activity_support = R.layout.activity_support
    const val activity_main = R.layout.activity_main
    const val activity_loading = R.layout.activity_loading
    const val activity_simple_widget_configuration = R.layout.activity_simple_widget_configuration
}
