/*
 * Binds an already inflated moon section, looking up its texts, images and path view by id when
 * built.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

/**
 * Unlike FragmentWeatherBinding.Moon, it searches only under the view given to bind, and names the
 * path moonPathView.
 */
class IncludeMoonBinding private constructor(private val rootView: View) : ViewBinding {
    val moonriseTv: TextView = rootView.findViewById(R.id.moonriseTv)
    val moonsetTv: TextView = rootView.findViewById(R.id.moonsetTv)
    val moonTransitTv: TextView = rootView.findViewById(R.id.moonTransitTv)
    val moonAgeTv: TextView = rootView.findViewById(R.id.moonAgeTv)
    val moonDistanceTv: TextView = rootView.findViewById(R.id.moonDistanceTv)
    val moonPhaseTv: TextView = rootView.findViewById(R.id.moonPhaseTv)
    val moonPhaseIv: ImageView = rootView.findViewById(R.id.moonPhaseIv)
    val moonIv: ImageView = rootView.findViewById(R.id.moonIv)
    val moonPathView: View = rootView.findViewById(R.id.moonPathView)

    override fun getRoot() = rootView

    companion object {
        /**
         * Does no inflation; pass the section's root, not the whole screen.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeMoonBinding(rootView)
    }
}
