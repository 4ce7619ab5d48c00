/*
 * Binds the sun section: the plain, civil, nautical and astronomical rise and set times, distance,
 * day length, transit, and the sun image and path view.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeSunBinding private constructor(private val rootView: View) : ViewBinding {
    val sunriseTv: TextView = rootView.findViewById(R.id.sunriseTv)
    val civilSunriseTv: TextView = rootView.findViewById(R.id.civilSunriseTv)
    val nauticalSunriseTv: TextView = rootView.findViewById(R.id.nauticalSunriseTv)
    val astronomicalSunriseTv: TextView = rootView.findViewById(R.id.astronomicalSunriseTv)
    val sunsetTv: TextView = rootView.findViewById(R.id.sunsetTv)
    val civilSunsetTv: TextView = rootView.findViewById(R.id.civilSunsetTv)
    val nauticalSunsetTv: TextView = rootView.findViewById(R.id.nauticalSunsetTv)
    val astronomicalSunsetTv: TextView = rootView.findViewById(R.id.astronomicalSunsetTv)
    val sunDistanceTv: TextView = rootView.findViewById(R.id.sunDistanceTv)
    /**
     * Called dayLengthTv in FragmentWeatherBinding.Sun; both read the same id.
     */
    val daylightDurationTv: TextView = rootView.findViewById(R.id.daylightDurationTv)
    val sunTransitTv: TextView = rootView.findViewById(R.id.sunTransitTv)
    val sunIv: ImageView = rootView.findViewById(R.id.sunIv)
    /**
     * A plain View, so any view class in the layout fits; FragmentWeatherBinding calls it
     * sunPathIv.
     */
    val sunPathView: View = rootView.findViewById(R.id.sunPathView)

    override fun getRoot() = rootView

    companion object {
        /**
         * Wraps the given view without inflating it.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeSunBinding(rootView)
    }
}
