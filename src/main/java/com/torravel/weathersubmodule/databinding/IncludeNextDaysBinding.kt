/*
 * Binds the next-days section: its summary text and its list, found under the view given to bind.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeNextDaysBinding private constructor(private val rootView: View) : ViewBinding {
    val nextDaysSummaryTv: TextView = rootView.findViewById(R.id.nextDaysSummaryTv)
    val nextDaysRv: RecyclerView = rootView.findViewById(R.id.nextDaysRv)

    override fun getRoot() = rootView

    companion object {
        /**
         * Wraps an existing view; nothing is inflated or attached.
         */
        @JvmStatic
        fun bind(rootView: View) = IncludeNextDaysBinding(rootView)
    }
}
