/*
 * A view binding for the maps fragment: toolbar, layer and zoom buttons, player button, time
 * slider and time label.
 */
package com.torravel.weathersubmodule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider
import com.torravel.weather.R

/**
 * All seven views are looked up once in the constructor and cast to the declared field types.
 */
class FragmentMapsBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val buttonLayers: Button = rootView.findViewById(R.id.buttonLayers)
    val buttonZoomIn: Button = rootView.findViewById(R.id.buttonZoomIn)
    val buttonZoomOut: Button = rootView.findViewById(R.id.buttonZoomOut)
    val fabPlayer: FloatingActionButton = rootView.findViewById(R.id.fabPlayer)
    val sliderTime: Slider = rootView.findViewById(R.id.sliderTime)
    val textTime: TextView = rootView.findViewById(R.id.textTime)

    override fun getRoot() = rootView

    companion object {
        /**
         * Static so that ViewBindingFragment can find inflate(LayoutInflater, ViewGroup, Boolean)
         * by reflection on this class.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMapsBinding(inflater.inflate(R.layout.fragment_maps, parent, attachToParent))
    }
}
