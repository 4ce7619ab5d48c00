/*
 * Binds the section for rain in the next minutes: the title, five minute labels and the list,
 * found under the view given to bind.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeNextRainMinutesBinding private constructor(private val rootView: View) : ViewBinding {
    val nextRainMinutesTitleTv: TextView = rootView.findViewById(R.id.nextRainMinutesTitleTv)
    /**
     * FragmentWeatherBinding reads firstMinuteTv and lastMinuteTv as nextMinutesStartTv and
     * nextMinutesEndTv, and the title and list under other names too.
     */
    val firstMinuteTv: TextView = rootView.findViewById(R.id.firstMinuteTv)
    val minute15Tv: TextView = rootView.findViewById(R.id.minute15Tv)
    val minute30Tv: TextView = rootView.findViewById(R.id.minute30Tv)
    val minute45Tv: TextView = rootView.findViewById(R.id.minute45Tv)
    val lastMinuteTv: TextView = rootView.findViewById(R.id.lastMinuteTv)
    val nextRainMinutesRv: RecyclerView = rootView.findViewById(R.id.nextRainMinutesRv)

    override fun getRoot() = rootView

    companion object {
        /**
         * Only wraps the given view.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeNextRainMinutesBinding(rootView)
    }
}
