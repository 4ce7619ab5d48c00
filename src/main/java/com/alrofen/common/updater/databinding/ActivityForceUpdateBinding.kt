/*
 * Binds the force-update screen's layout, inflated with no parent so the caller attaches the root;
 * the toolbar and the three action buttons are looked up once at construction for the activity to
 * wire up.
 */
package com.alrofen.common.updater.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class ActivityForceUpdateBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val primaryAction: Button = rootView.findViewById(R.id.primaryAction)
    val secondaryAction: Button = rootView.findViewById(R.id.secondaryAction)
    val tertiaryAction: Button = rootView.findViewById(R.id.tertiaryAction)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityForceUpdateBinding(inflater.inflate(R.layout.activity_force_update, null, false))
    }
}
