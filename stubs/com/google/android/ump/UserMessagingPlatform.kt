// Stand-in for Google's User Messaging Platform (the consent service; not served here): a plain stand-in. The
// consent status it reports is `UserMessagingPlatform.status` (REQUIRED until a consent form is dismissed, then
// OBTAINED), answered on the main thread; `error` makes requests fail and `answers = false` leaves them
// unanswered. The form writes no TCF strings: the app reads those from the default shared preferences.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}

interface ConsentInformation {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    val consentStatus: Int

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    )
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    fun show(activity: Activity, listener: OnConsentFormDismissedListener)
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }

    var status = ConsentInformation.ConsentStatus.REQUIRED
    var error: FormError? = null
    var answers = true

    private fun post(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = object : ConsentInformation {
        override val consentStatus get() = status

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener,
        ) {
            // The parameters, under-age tag included, are ignored here; the SDK sends them with
            // its request.
            if (answers) post { error?.let { onFailure.onConsentInfoUpdateFailure(it) } ?: onSuccess.onConsentInfoUpdateSuccess() }
        }
    }

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onLoaded: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener,
    ) {
        post { error?.let { onFailure.onConsentFormLoadFailure(it) } ?: onLoaded.onConsentFormLoadSuccess(object : ConsentForm {
            // No form is drawn and the user makes no choice: the form is dismissed on the next
            // main-loop turn, unlike the SDK's form, which waits for the user.
            override fun show(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
                post {
                    status = ConsentInformation.ConsentStatus.OBTAINED
                    listener.onConsentFormDismissed(null)
                }
            }
        }) }
    }
}
