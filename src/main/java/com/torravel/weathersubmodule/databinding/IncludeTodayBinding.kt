/*
 * Binds today's section: summary, max and min temperature, humidity, wind, pressure,
 * precipitation, sunrise and sunset, and two images, found by id under the view given to bind.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

/**
 * Holds the same twelve views as FragmentWeatherBinding.Today, which looks them up over the whole
 * screen rather than under one section.
 */
class IncludeTodayBinding private constructor(private val rootView: View) : ViewBinding {
    val todaySummaryTv: TextView = rootView.findViewById(R.id.todaySummaryTv)
    val todayTempMaxTv: TextView = rootView.findViewById(R.id.todayTempMaxTv)
    val todayTempMinTv: TextView = rootView.findViewById(R.id.todayTempMinTv)
    val todayHumidityTv: TextView = rootView.findViewById(R.id.todayHumidityTv)
    val todayWindSpeedTv: TextView = rootView.findViewById(R.id.todayWindSpeedTv)
    val todayPressureTv: TextView = rootView.findViewById(R.id.todayPressureTv)
    val todayWindBearingTv: TextView = rootView.findViewById(R.id.todayWindBearingTv)
    val todayPrecipitationIntensityTv: TextView = rootView.findViewById(R.id.todayPrecipitationIntensityTv)
    val todaySunriseTv: TextView = rootView.findViewById(R.id.todaySunriseTv)
    val todaySunsetTv: TextView = rootView.findViewById(R.id.todaySunsetTv)
    val todayIconIv: ImageView = rootView.findViewById(R.id.todayIconIv)
    val todayPrecipitationIntensistyIv: ImageView = rootView.findViewById(R.id.todayPrecipitationIntensistyIv)

    override fun getRoot() = rootView

    companion object {
        /**
         * Each call repeats all twelve lookups on the given view.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeTodayBinding(rootView)
    }
}
