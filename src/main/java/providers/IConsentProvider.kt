package providers

import result.Result

/** The user's consent to ads, from the consent service. */
interface IConsentProvider {
    sealed class ConsentStatus {
        object Required : ConsentStatus()
        object NotRequired : ConsentStatus()
        object PersonalizedAds : ConsentStatus()
        object NonPersonalizedAds : ConsentStatus()
        object AdsDisabled : ConsentStatus()
    }

    fun interface Callback {
        fun onResult(result: Result<ConsentStatus, String>)
    }

    /** Asks the consent service for the status. */
    fun requestStatus(callback: Callback)

    /** Shows the consent form, then gives the resulting status. */
    fun showConsentForm(callback: Callback)
}
