package com.alrofen.gdpr.lib.dependencies

import android.content.Context
import com.alrofen.gdpr.lib.ui.ConsentActivity
import providers.IConsentProvider

/**
 * Runs each request through ConsentActivity, which answers to the callback that the request set.
 */
class ConsentProvider(private val context: Context) : IConsentProvider {
    var statusCallback: IConsentProvider.Callback? = null
    var consentFormCallback: IConsentProvider.Callback? = null
    var isRationaleAcknowledged = false
        private set

    override fun requestStatus(callback: IConsentProvider.Callback) {
        statusCallback = callback
        ConsentActivity.launchWithStatus(context)
    }

    override fun showConsentForm(callback: IConsentProvider.Callback) {
        consentFormCallback = callback
        ConsentActivity.launchConsentForm(context)
    }

    /** The user has read why consent is asked. */
    fun acknowledge() {
        isRationaleAcknowledged = true
    }
}
