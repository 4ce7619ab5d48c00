/*
 * Binds the app downloader screen: inflate creates the view with no parent, so the caller must
 * attach the root, for example with setContentView, and the constructor looks up the toolbar and
 * progress bar once.
 */
package com.alrofen.common.updater.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.torravel.weather.R

class ActivityAppDownloaderBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityAppDownloaderBinding(inflater.inflate(R.layout.activity_app_downloader, null, false))
    }
}
