/*
 * Shows a forced-update screen and sends the user to an update source chosen by two flags from the
 * launch intent. The Play Store takes precedence, then a web URL, and when both flags are false
 * the in-app downloader fetches the APK from the given URL. When only the web flag is set, the
 * primary button becomes a dismiss button. Every update path finishes this screen after starting
 * its target.
 */
package com.alrofen.common.updater.lib.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.alrofen.common.updater.R
import com.alrofen.common.updater.databinding.ActivityForceUpdateBinding
import logging.Logger

@Suppress("unused")
class ForceUpdateActivity : AppCompatActivity() {

    companion object {
        /**
         * uri is a package name when fromGooglePlay is true and a URL otherwise; it must be
         * non-null because onCreate reads it with !!.
         */
        fun start(context: Context, fromGooglePlay: Boolean, fromWeb: Boolean, uri: String) {
            val intent = Intent(context, ForceUpdateActivity::class.java).apply {
                putExtra("EXTRA_FROM_GOOGLE_PLAY", fromGooglePlay)
                putExtra("EXTRA_FROM_WEB", fromWeb)
                putExtra("EXTRA_URI", uri)
            }
            context.startActivity(intent)
        }
    }
    private lateinit var binding: ActivityForceUpdateBinding

    lateinit var uri: String
    /**
     * These defaults match the intent defaults read in onCreate, so a launch without flags takes
     * the Play Store path.
     */
    private var fromGooglePlay = true
    private var fromWeb = true

    private fun onPrimaryClick(view: View) {
        // For a web update this button reads "Update later": it only closes the screen.
        if (!fromGooglePlay && fromWeb) finish() else launchUpdate(fromGooglePlay, fromWeb, uri)
    }

    private fun onSecondaryClick(view: View) {
        launchUpdate(fromGooglePlay, fromWeb, uri)
    }

    private fun onTertiaryClick(view: View) {
        launchUpdate(fromGooglePlay, fromWeb, uri)
    }

    /**
     * Tries the market scheme first and falls back to the Play Store web page when no app handles
     * it; the referrer marks the visit as a forced update.
     */
    private fun openPlayStore(uri: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "market://details?id=${uri}&referrer=utm_source%3Dapp%26utm_medium%3Dupdate_forced".toUri()
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=${uri}&referrer=utm_source%3Dapp%26utm_medium%3Dupdate_forced".toUri()
                )
            )
        }
    }

    private fun openWebUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        } catch (e: ActivityNotFoundException) {
            // If no app can open the URL, the user sees a toast, and launchUpdate still finishes
            // the screen.
            Toast.makeText(this, getString(R.string.webError), Toast.LENGTH_LONG).show()
            Logger.logError("showWeb error", e)
        }
    }

    /**
     * The order of checks sets precedence: with both flags true the Play Store opens and the web
     * flag is ignored; with both false AppDownloaderActivity gets uri as the APK URL.
     */
    private fun launchUpdate(fromGooglePlay: Boolean, fromWeb: Boolean, uri: String) {
        if (fromGooglePlay) {
            openPlayStore(uri)
        } else if(fromWeb) {
            openWebUrl(uri)
        } else {
            openInAppDownloader(uri)
        }
        // Finishes in every branch, so this screen does not stay under the store, browser or
        // downloader.
        finish()
    }

    private fun openInAppDownloader(url: String) {
        AppDownloaderActivity.start(this, url)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = ActivityForceUpdateBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }

        setSupportActionBar(binding.toolbar)

        this.fromGooglePlay = intent.getBooleanExtra("EXTRA_FROM_GOOGLE_PLAY", true)
        this.fromWeb = intent.getBooleanExtra("EXTRA_FROM_WEB", true)
        this.uri = intent.getStringExtra("EXTRA_URI")!!

        // Only the web-only case turns the primary button into a dismiss action, matching the
        // check in onPrimaryClick.
        if(!this.fromGooglePlay && this.fromWeb) {
            binding.primaryAction.setText(R.string.updateLater)
        } else {
           binding.primaryAction.setText(R.string.updateNow)
        }

        binding.primaryAction.setOnClickListener(::onPrimaryClick)
        binding.secondaryAction.setOnClickListener(::onSecondaryClick)
        binding.tertiaryAction.setOnClickListener(::onTertiaryClick)
    }
}
