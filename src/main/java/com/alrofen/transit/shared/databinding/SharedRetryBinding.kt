/*
 * Binds a view that is already inflated, through bind, exposing the retry button and a constraint
 * Group, which sets visibility for the views it references.
 */
package com.alrofen.transit.shared.databinding

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class SharedRetryBinding private constructor(private val rootView: View) : ViewBinding {
    val retryBt: Button = rootView.findViewById(R.id.retry_bt)
    val retryGroup: Group = rootView.findViewById(R.id.retry_group)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View) = SharedRetryBinding(rootView)
    }
}
