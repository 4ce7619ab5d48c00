/*
 * A view binding for the maps holder activity that exposes only its root.
 */
package com.torravel.weathersubmodule.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class ActivityMapsHolderBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent, so the root's layout attributes are not applied against a
         * container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMapsHolderBinding(inflater.inflate(R.layout.activity_maps_holder, null, false))
    }
}
