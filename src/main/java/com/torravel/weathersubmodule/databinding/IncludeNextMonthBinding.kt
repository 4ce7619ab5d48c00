/*
 * Binds the month section, where the only view looked up is the list.
 */
package com.torravel.weathersubmodule.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class IncludeNextMonthBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Uses the nextMonthRv id, which FragmentWeatherBinding exposes as monthForecastRv.
     */
    val nextMonthRv: RecyclerView = rootView.findViewById(R.id.nextMonthRv)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = IncludeNextMonthBinding(rootView)
    }
}
