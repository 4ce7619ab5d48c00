/*
 * Reports the user's ad-consent state, obtained through Google's User Messaging Platform, back to
 * a provider resolved from Koin. onCreate reads the launch extras once and starts a single flow.
 * Each result path ends by calling a callback on that provider, cast to ConsentProvider, and then
 * finishing the activity. Granted consent is ranked by getConsentStatus from the IAB TCF values
 * stored in the preferences given by PreferenceHelper. The status-only flow races the platform
 * callbacks against a five-second timer, so a late answer and the timeout do not both report.
 */
package com.alrofen.gdpr.lib.ui

import analytics.Analytics
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrofen.gdpr.lib.dependencies.ConsentProvider
import com.alrofen.transit.shared.mvp.domain.entities.contracts.ISharedOpenAppAdExcludedActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import common.CommonStrings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import result.Failure
import result.Success
import preferences.PreferenceHelper
import providers.IConsentProvider
import resources.RationaleStrings

/**
 * Lightweight activity that shows the Google UMP consent form and returns the
 * resulting consent status via [ConsentProvider].
 *
 * Flow is controlled by the launch extras:
 * - [launchWithStatus]: only fetches the current status (no form shown).
 * - [launchConsentForm]: shows the full UMP consent form and returns the result.
 * - A third flow (set via [EXTRA_SHOW_CONSENT_RATIONALE]) shows an informational dialog
 *   and acknowledges it to the provider when the user confirms.
 *
 * The launchers start the activity with [Intent.FLAG_ACTIVITY_NEW_TASK]; it calls
 * [finish] as soon as it has a result.
 */
class ConsentActivity : AppCompatActivity(), ISharedOpenAppAdExcludedActivity {

    companion object {
        /**
         * onCreate checks these keys in the order status, form, rationale, so an intent carrying
         * more than one flag runs only the first matching flow.
         */
        private const val EXTRA_GET_CURRENT_STATUS = "EXTRA_GET_CURRENT_STATUS"
        private const val EXTRA_SHOW_CONSENT_FORM = "EXTRA_SHOW_CONSENT_FORM"
        private const val EXTRA_SHOW_CONSENT_RATIONALE = "EXTRA_SHOW_CONSENT_RATIONALE"

        /** Starts a status-only check; does NOT show the form. */
        fun launchWithStatus(context: Context) {
            val intent = Intent(context, ConsentActivity::class.java)
            // NEW_TASK lets the caller pass a non-activity Context, such as the application
            // context, to startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_GET_CURRENT_STATUS, true)
            context.startActivity(intent)
        }

        /** Starts the full UMP consent form flow. Result delivered via [ConsentProvider.consentFormCallback]. */
        fun launchConsentForm(context: Context) {
            val intent = Intent(context, ConsentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_SHOW_CONSENT_FORM, true)
            context.startActivity(intent)
        }
    }

    /**
     * First used only inside result callbacks, so the Koin lookup runs after the activity exists.
     * Every use casts it to ConsentProvider, so a binding of another type would throw
     * ClassCastException there.
     */
    private val consentProvider: IConsentProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ConsentProviderLookup(this)()
    }

    /**
     * Every TCF value read by getConsentStatus comes from these preferences and nowhere else.
     */
    private val consentPreferences by lazy { PreferenceHelper.sharedPreferences(this) }

    /**
     * Evaluates whether the TCF string grants NON-personalized ad consent.
     *
     * Requires purpose #1 + vendor 755, and each of purposes #2/7/9/10 either
     * consented or justified via legitimate interest.
     */
    private fun hasNonPersonalizedConsent(prefs: SharedPreferences): Boolean {
        // Without a stored TC string the result is false before any bit is read. Missing bit
        // strings fall back to empty, which makes every bit lookup on them false.
        val tcString = prefs.getString("IABTCF_TCString", null) ?: return false
        val purposeConsent = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val vendorConsent = prefs.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        
        // Both vendor flags test the 755th character of their vendor strings, so a string shorter
        // than 755 characters counts as no consent.
        val vendorConsentBit = hasConsentBit(vendorConsent, 755)
        val vendorLIBit = hasConsentBit(vendorLI, 755)
        
        // Example: PurposeConsents "1000000000" with vendor consent, plus
        // PurposeLegitimateInterests "0100001011" with vendor legitimate interest, passes. Purpose
        // 1 passes by consent and purposes 2, 7, 9 and 10 by legitimate interest.
        return checkPurposes(
            requiredPurposes = listOf(1),
            purposeConsent = purposeConsent,
            hasVendorConsent = vendorConsentBit,
        ) && checkPurposesOrLegitimate(
            purposesConsents = listOf(2, 7, 9, 10),
            purposeConsent = purposeConsent,
            purposeLI = purposeLI,
            hasVendorConsent = vendorConsentBit,
            hasVendorLegitimateInterest = vendorLIBit,
        )
    }

    /**
     * Evaluates whether the TCF string grants PERSONALIZED ad consent.
     *
     * Requires purposes #1, #3 and #4 + vendor 755, and each of purposes #2/7/9/10
     * either consented or justified via legitimate interest.
     */
    private fun hasPersonalizedConsent(prefs: SharedPreferences): Boolean {
        // Reads the same keys as hasNonPersonalizedConsent and differs only by requiring purposes
        // 3 and 4 as well, so any input that passes here also passes there.
        val tcString = prefs.getString("IABTCF_TCString", null) ?: return false
        val purposeConsent = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val vendorConsent = prefs.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""

        val vendorConsentBit = hasConsentBit(vendorConsent, 755)
        val vendorLIBit = hasConsentBit(vendorLI, 755)

        // 1: Store/Access, 3: Create Profile, 4: Select Personalised Ads
        // 2, 7, 9, 10: consent or legitimate interest
        
        return checkPurposes(
            requiredPurposes = listOf(1, 3, 4),
            purposeConsent = purposeConsent,
            hasVendorConsent = vendorConsentBit
        ) && checkPurposesOrLegitimate(
            purposesConsents = listOf(2, 7, 9, 10),
            purposeConsent = purposeConsent,
            purposeLI = purposeLI,
            hasVendorConsent = vendorConsentBit,
            hasVendorLegitimateInterest = vendorLIBit
        )
    }

    /**
     * Because personalized consent implies non-personalized consent, testing it first keeps a full
     * grant from being reported as NonPersonalizedAds.
     */
    private fun getConsentStatus(prefs: SharedPreferences): IConsentProvider.ConsentStatus {
        val tcString = prefs.getString("IABTCF_TCString", null)
        return when {
            // A missing TC string yields Required rather than AdsDisabled, separating having no
            // record from having a record that grants nothing.
            tcString == null -> IConsentProvider.ConsentStatus.Required
            hasPersonalizedConsent(prefs) -> IConsentProvider.ConsentStatus.PersonalizedAds
            // Example: purposes 1, 2, 7, 9 and 10 consented with vendor 755, but purpose 3 denied,
            // fails the personalized check and lands here on NonPersonalizedAds.
            hasNonPersonalizedConsent(prefs) -> IConsentProvider.ConsentStatus.NonPersonalizedAds
            else -> IConsentProvider.ConsentStatus.AdsDisabled
        }
    }

    // ---- Flow: current status only (no user interaction) ----

    private fun fetchCurrentStatus(params: ConsentRequestParameters, consentInformation: ConsentInformation) {
        // The coroutine's own scope is handed to ConsentStatusCheck, so the timer becomes a child
        // job that is cancelled when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch { 
            ConsentStatusCheck(consentInformation, this@ConsentActivity, params, this).run()
        }
    }

    private fun hasConsentBit(string: String?, index: Int): Boolean {
        // The index is 1-based, as in TCF bit strings: index 1 reads character 0, and index 755
        // needs at least 755 characters. A null string, a short string or any character other than
        // '1' gives false.
        return string != null && string.length >= index && string[index - 1] == '1'
    }

    /**
     * The loop stops at the first denied purpose and logs it. Once every listed purpose is
     * granted, the vendor flag alone decides.
     */
    private fun checkPurposes(requiredPurposes: List<Int>, purposeConsent: String, hasVendorConsent: Boolean): Boolean {
        for (purposeNumber in requiredPurposes) {
             if (!hasConsentBit(purposeConsent, purposeNumber)) {
                Logger.log("hasConsentFor: denied for purpose #$purposeNumber")
                return false
             }
        }
        return hasVendorConsent
    }

    /**
     * A purpose passes on either legal basis, but each basis needs its matching vendor flag:
     * purpose consent pairs with vendor consent, and purpose legitimate interest with vendor
     * legitimate interest.
     */
    private fun checkPurposesOrLegitimate(
        purposesConsents: List<Int>,
        purposeConsent: String,
        purposeLI: String,
        hasVendorConsent: Boolean,
        hasVendorLegitimateInterest: Boolean
    ): Boolean {
        for (purposeNumber in purposesConsents) {
            // Example: purpose 7 with consent bit '0', legitimate-interest bit '1' and vendor
            // legitimate interest true passes even when vendor consent is false.
            val legitimateInterestCheck = hasConsentBit(purposeLI, purposeNumber) && hasVendorLegitimateInterest
            val purposeCheck = hasConsentBit(purposeConsent, purposeNumber) && hasVendorConsent
            if (!legitimateInterestCheck && !purposeCheck) {
                Logger.log("hasConsentOrLegitimateInterestFor: denied for #$purposeNumber")
                return false
            }
        }
        // An empty purpose list passes.
        return true
    }

    /**
     * Loading is chained into the success callback, so the form loads only after the consent
     * information has been refreshed. Both branches end by reporting to consentFormCallback.
     */
    private fun showConsentForm(params: ConsentRequestParameters, consentInformation: ConsentInformation) {
        consentInformation.requestConsentInfoUpdate(this, params, {
            loadAndShowForm(this)
        }, {
            onConsentUpdateFailed(this, it)
        })
    }

    private fun loadAndShowForm(activity: ConsentActivity) {
        UserMessagingPlatform.loadConsentForm(activity, { onFormLoaded(activity, it) }, { onLoadFailed(activity, it) })
    }

    private fun onFormLoaded(activity: ConsentActivity, form: ConsentForm) {
        // The dismissal listener receives a null FormError on a normal close, which
        // onFormDismissed turns into a status read from preferences.
        form.show(activity) { onFormDismissed(activity, it) }
    }

    /**
     * A non-null error reports Failure and returns before any status is computed. Otherwise the
     * status comes from getConsentStatus on the TCF preferences.
     */
    private fun onFormDismissed(activity: ConsentActivity, formError: FormError?) {
        if (formError != null) {
            (activity.consentProvider as ConsentProvider).consentFormCallback?.onResult(Failure("Error: ${formError.errorCode} ${formError.message}"))
            activity.finish()
            return
        }
        val status = activity.getConsentStatus(activity.consentPreferences)
        
        (activity.consentProvider as ConsentProvider).consentFormCallback?.onResult(Success(status))
        activity.finish()
    }

    /**
     * Uses the same Failure text format as a dismissal error, so the message alone does not tell a
     * load failure from a form error.
     */
    private fun onLoadFailed(activity: ConsentActivity, formError: FormError) {
        Logger.log("Consent error: ${formError.errorCode} ${formError.message}")
        (activity.consentProvider as ConsentProvider).consentFormCallback?.onResult(Failure("Error: ${formError.errorCode} ${formError.message}"))
        activity.finish()
    }

    /**
     * Handles a failed consent info update in the form flow; on this path the form is never
     * loaded.
     */
    private fun onConsentUpdateFailed(activity: ConsentActivity, formError: FormError) {
        Logger.log("Consent error: ${formError.errorCode} ${formError.message}")
        (activity.consentProvider as ConsentProvider).consentFormCallback?.onResult(Failure("Error: ${formError.errorCode} ${formError.message}"))
        activity.finish()
    }

    // ---- Flow: informational rationale dialog ----

    private fun showRationaleDialog() {
        // setCancelable(false) leaves the positive button as the only way to close the dialog, so
        // acknowledge runs before the activity finishes.
        MaterialAlertDialogBuilder(this).setTitle(RationaleStrings.title).setMessage(RationaleStrings.message).setPositiveButton(CommonStrings.positive) { _, _ ->
            onRationaleAccepted(this)
        }.setCancelable(false).show()
    }

    private fun onRationaleAccepted(activity: ConsentActivity) {
        (activity.consentProvider as ConsentProvider).acknowledge()
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity's own window ignores touches; the alert dialog opens in a separate window
        // and stays tappable.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        Logger.log("ConsentActivity", "onCreate")

        // Assigned before any flow starts, because fetchCurrentStatus and showConsentForm receive
        // it as a parameter.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)

        // Every flow sends the same request parameters, which mark the user as not under the age
        // of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()

        // Only one flow starts. Without a recognised extra, error throws IllegalStateException
        // from onCreate.
        when {
            intent.getBooleanExtra(EXTRA_GET_CURRENT_STATUS, false) -> fetchCurrentStatus(params, consentInformation)
            intent.getBooleanExtra(EXTRA_SHOW_CONSENT_FORM, false) -> showConsentForm(params, consentInformation)
            intent.getBooleanExtra(EXTRA_SHOW_CONSENT_RATIONALE, false) -> showRationaleDialog()
            else -> error("ConsentActivity must be started with EXTRA_GET_CURRENT_STATUS or EXTRA_SHOW_CONSENT_FORM")
        }
    }

    /** Initialized in [onCreate]. */
    private lateinit var consentInformation: ConsentInformation

    /**
     * Requests a consent info update and reports the resulting status via
     * [ConsentProvider.statusCallback]; reports a timeout failure if no answer
     * arrives within 5 seconds.
     */
    class ConsentStatusCheck(private val consentInformation: ConsentInformation, private val activity: ConsentActivity, private val params: ConsentRequestParameters, private val scope: CoroutineScope) {

        /**
         * The timer starts before the request is issued, so both race from the same moment.
         * Because the timer is a Deferred in scope, cancelling it from a callback makes the await
         * below throw.
         */
        suspend fun run() {
            val timeout = scope.async {
                delay(5_000)
            }

            // An answer after the timeout has been reported is dropped.
            consentInformation.requestConsentInfoUpdate(activity, params, {
                if (timeout.isCompleted && !timeout.isCancelled) return@requestConsentInfoUpdate
                // Cancelling the timer sends the timeout branch into the catch block, so it does
                // not report a second result.
                timeout.cancel()
                val status = consentInformation.consentStatus
                // UNKNOWN is handled like REQUIRED. Only OBTAINED reads the TCF preferences, so
                // NOT_REQUIRED maps straight to NotRequired.
                val result = when (consentInformation.consentStatus) {
                    ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.REQUIRED -> Success(IConsentProvider.ConsentStatus.Required)
                    ConsentInformation.ConsentStatus.NOT_REQUIRED -> Success(IConsentProvider.ConsentStatus.NotRequired)
                    ConsentInformation.ConsentStatus.OBTAINED -> Success(activity.getConsentStatus(activity.consentPreferences))
                    else -> error("Unknown consent status: $status")
                }
                (activity.consentProvider as ConsentProvider).statusCallback?.onResult(result)
                activity.finish()
            }, {
                    if (timeout.isCompleted && !timeout.isCancelled) return@requestConsentInfoUpdate
                    timeout.cancel()
                    Logger.log("Consent error: ${it.errorCode} ${it.message}")
                    (activity.consentProvider as ConsentProvider).statusCallback?.onResult(Failure("Error: ${it.errorCode} ${it.message}"))
                    activity.finish()
                })

            try {
                // Returns normally only after the full five seconds, which means neither callback
                // cancelled the timer.
                timeout.await()
                Logger.log("Consent error: timeout")
                Analytics.logEvent("gdpr_init_check_timeout")
                (activity.consentProvider as ConsentProvider).statusCallback?.onResult(Failure("Error: Timeout"))
                activity.finish()
            } catch (e: Exception) {
                if (e is CancellationException) {
                    Logger.log("Consent timeout cancelled")
                }
            }
        }
    }

    /**
     * Resolves the [IConsentProvider] from the Koin scope of [callbacks].
     */
    class ConsentProviderLookup(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier? = null, private val parameters: ParametersDefinition? = null) : () -> IConsentProvider {
        /**
         * Each call performs a fresh Koin lookup; the activity's lazy property calls it once and
         * keeps the result.
         */
        override operator fun invoke(): IConsentProvider = callbacks.getKoinScope().get(IConsentProvider::class, qualifier, parameters)
    }
}
