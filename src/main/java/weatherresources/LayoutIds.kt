package weatherresources

import com.torravel.weather.R

object LayoutIds {
    const val fragment_forecast = R.layout.fragment_forecast
}
