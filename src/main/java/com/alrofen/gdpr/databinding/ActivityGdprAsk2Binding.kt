/*
 * Binds the activity_gdpr_ask2 layout. The constructor is private, so a binding is made only
 * through inflate, which inflates with no parent and leaves attaching the root to the caller; each
 * view is looked up once, when the binding is built.
 */
package com.alrofen.gdpr.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class ActivityGdprAsk2Binding private constructor(private val rootView: View) : ViewBinding {
    val logoImage: ImageView = rootView.findViewById(R.id.gdprLogoImage)
    val logoText: TextView = rootView.findViewById(R.id.gdprLogoText)
    val noticeText: TextView = rootView.findViewById(R.id.gdprNoticeText)
    val consentCheckBox: CheckBox = rootView.findViewById(R.id.gdprConsentCheckBox)
    val linkText: TextView = rootView.findViewById(R.id.gdprLinkText)
    val acceptButton: Button = rootView.findViewById(R.id.gdprAcceptButton)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityGdprAsk2Binding(inflater.inflate(R.layout.activity_gdpr_ask2, null, false))
    }
}
