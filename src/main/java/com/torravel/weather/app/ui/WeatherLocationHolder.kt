/*
 * Shows a location's display name in a list row and makes the row's icon report the row's position
 * to a ForecastNotifier supplied through extraCallbacks.
 */
package com.torravel.weather.app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torravel.weather.domain.entities.WeatherLocation
import app.forecast.ForecastNotifier
import recycler.BaseViewHolder
import resources.ViewIds

class WeatherLocationHolder(itemView: View) : BaseViewHolder<WeatherLocation>(itemView) {

    /**
     * The position is read at click time, so it reflects later moves; if extraCallbacks is not a
     * ForecastNotifier, the click does nothing.
     */
    private fun onItemClicked(v: View) {
        val callbacks = extraCallbacks
        if (callbacks is ForecastNotifier) {
            callbacks.onPageSelected(adapterPosition)
        }
    }

    override fun fillWithData(item: WeatherLocation) {
        itemView.findViewById<TextView>(ViewIds.locationName).text = item.displayName
        itemView.findViewById<ImageView>(ViewIds.locationIcon).setOnClickListener(::onItemClicked)
    }
}
