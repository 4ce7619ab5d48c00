/*
 * Binds the current-conditions section: location name, summary, temperature and felt temperature,
 * humidity, wind, pressure, precipitation and two images, looked up by id under the view given to
 * bind.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeNowBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The location name sits in this section; FragmentWeatherBinding.Now also reads nowOpenAppIv,
     * which is not bound here.
     */
    val locationNameTv: TextView = rootView.findViewById(R.id.locationNameTv)
    val nowSummaryTv: TextView = rootView.findViewById(R.id.nowSummaryTv)
    val nowTemperatureTv: TextView = rootView.findViewById(R.id.nowTemperatureTv)
    val nowFeltTemperatureTv: TextView = rootView.findViewById(R.id.nowFeltTemperatureTv)
    val nowHumidityTv: TextView = rootView.findViewById(R.id.nowHumidityTv)
    val nowWindSpeedTv: TextView = rootView.findViewById(R.id.nowWindSpeedTv)
    val nowWindBearingTv: TextView = rootView.findViewById(R.id.nowWindBearingTv)
    val nowPressureTv: TextView = rootView.findViewById(R.id.nowPressureTv)
    val nowPrecipitationIntensityTv: TextView = rootView.findViewById(R.id.nowPrecipitationIntensityTv)
    val nowIconIv: ImageView = rootView.findViewById(R.id.nowIconIv)
    val nowPrecipitationIntensistyIv: ImageView = rootView.findViewById(R.id.nowPrecipitationIntensistyIv)

    override fun getRoot() = rootView

    /**
     * Each call builds a new binding and repeats every lookup.
     */
    companion object {
        @JvmStatic
        fun bind(rootView: View) = IncludeNowBinding(rootView)
    }
}
