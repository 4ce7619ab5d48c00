/*
 * Binds the next-hours section: its summary text and its list, found under the view given to bind.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeNextHoursBinding private constructor(private val rootView: View) : ViewBinding {
    val nextHoursSummaryTv: TextView = rootView.findViewById(R.id.nextHoursSummaryTv)
    val nextHoursRv: RecyclerView = rootView.findViewById(R.id.nextHoursRv)

    override fun getRoot() = rootView

    companion object {
        /**
         * Wraps an existing view; nothing is inflated or attached.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeNextHoursBinding(rootView)
    }
}
