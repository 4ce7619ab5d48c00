/*
 * Drives the GDPR library's consent screens under Robolectric and checks two things: what reaches
 * the provider's callbacks and what lands in the user's consent document. Status and form requests
 * go through consent(), which fires a provider request, builds the ConsentActivity that the
 * request started, and returns the callback's answer once that screen is finishing. Choices made
 * on the notice, dialog and settings screens are read back from the signed-in user's document in
 * gdprCollection through stored(). The consent service's status and answering flag live outside
 * each test, so the @After method puts them back.
 */
package com.alrofen.gdpr.lib.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import datasource.GdprDataSource
import com.torravel.weather.R
import com.alrofen.gdpr.lib.dependencies.ConsentProvider
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import preferences.PreferenceHelper
import providers.IConsentProvider
import providers.IConsentProvider.ConsentStatus.AdsDisabled
import providers.IConsentProvider.ConsentStatus.NonPersonalizedAds
import providers.IConsentProvider.ConsentStatus.NotRequired
import providers.IConsentProvider.ConsentStatus.PersonalizedAds
import providers.IConsentProvider.ConsentStatus.Required
import result.Failure
import result.Result
import result.Success
import testing.AppRule
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @get:Rule
    val rule = AppRule()

    @After
    fun resetConsentService() {
        // This runs after every test, passed or failed, so each test starts with consent REQUIRED
        // and a service that answers; tests that change either flag count on this instead of
        // restoring it.
        UserMessagingPlatform.status = ConsentStatus.REQUIRED
        UserMessagingPlatform.answers = true
    }

    /**
     * The cast to the library's ConsentProvider is what reaches isRationaleAcknowledged in the
     * form test.
     */
    private val provider get() = GlobalContext.get().get<IConsentProvider>() as ConsentProvider
    /**
     * The `!!` throws when no user is signed in; tests that use uid idle the rule before their
     * first read.
     */
    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid

    /** Runs [request] through ConsentActivity and returns what the provider's callback got. */
    private fun consent(request: (IConsentProvider.Callback) -> Unit, wait: Long = 0): Result<IConsentProvider.ConsentStatus, String>? {
        // This stays null if the callback never fires, so a test then fails with null as the
        // actual value.
        var answer: Result<IConsentProvider.ConsentStatus, String>? = null
        // The request must come first because it starts ConsentActivity, and that screen's intent
        // is then taken from the app's next started activity.
        request { answer = it }
        val activity = Robolectric.buildActivity(ConsentActivity::class.java, shadowOf(rule.app).nextStartedActivity).setup().get()
        rule.idle()
        // Moves the main looper wait seconds ahead so that delayed work in the screen runs; with
        // the default 0, only queued work runs.
        if (wait > 0) ShadowLooper.idleMainLooper(wait, TimeUnit.SECONDS)
        // Every request, whatever its answer, is expected to close the consent screen.
        assertTrue(activity.isFinishing)
        return answer
    }

    /** The IAB TCF strings that the consent service stores: purposes 1..10 and vendor 755. */
    private fun tcf(purposes: String, legitimate: String) = PreferenceHelper.sharedPreferences(rule.app).edit()
        .putString("IABTCF_TCString", "CP-tcf").putString("IABTCF_PurposeConsents", purposes)
        .putString("IABTCF_PurposeLegitimateInterests", legitimate)
        .putString("IABTCF_VendorConsents", "0".repeat(754) + "1").putString("IABTCF_VendorLegitimateInterests", "0".repeat(754) + "1")
        .apply()

    @Test
    fun statusIsMappedFromTheConsentServiceAndTheStoredStrings() {
        // With no stored strings, the default REQUIRED status comes back as Required.
        assertEquals(Success(Required), consent(provider::requestStatus))
        UserMessagingPlatform.status = ConsentStatus.NOT_REQUIRED
        assertEquals(Success(NotRequired), consent(provider::requestStatus))
        UserMessagingPlatform.status = ConsentStatus.OBTAINED
        // Once the status is OBTAINED, the answer depends on the stored strings; all ten purposes
        // consented gives PersonalizedAds.
        tcf(purposes = "1111111111", legitimate = "0000000000")
        assertEquals(Success(PersonalizedAds), consent(provider::requestStatus))
        // Here only purpose 1 is consented, and purposes 2, 7, 9 and 10 are under legitimate
        // interest; this is expected to give NonPersonalizedAds.
        tcf(purposes = "1000000000", legitimate = "0100001011")
        assertEquals(Success(NonPersonalizedAds), consent(provider::requestStatus))
        // With no purpose consented at all, the answer is AdsDisabled.
        tcf(purposes = "0000000000", legitimate = "0000000000")
        assertEquals(Success(AdsDisabled), consent(provider::requestStatus))
    }

    @Test
    fun noAnswerWithinFiveSecondsIsATimeout() {
        // The service never answers, so wait = 5 moves the looper five seconds on, and the request
        // is then expected to end as a timeout failure.
        UserMessagingPlatform.answers = false
        assertEquals(Failure("Error: Timeout"), consent(provider::requestStatus, wait = 5))
    }

    @Test
    fun formShowsAndGivesTheResultingStatus() {
        tcf(purposes = "1111111111", legitimate = "0000000000")
        // Showing the form leaves the service's status at OBTAINED, and the strings stored just
        // before give the PersonalizedAds answer.
        assertEquals(Success(PersonalizedAds), consent(provider::showConsentForm))
        assertEquals(ConsentStatus.OBTAINED, UserMessagingPlatform.status)

        // The rationale variant is started directly with its extra, not through a provider
        // request; accepting its dialog records the acknowledgement and closes the screen.
        val rationale = Robolectric.buildActivity(ConsentActivity::class.java,
            Intent(rule.app, ConsentActivity::class.java).putExtra("EXTRA_SHOW_CONSENT_RATIONALE", true)).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.idle()
        assertTrue(provider.isRationaleAcknowledged && rationale.isFinishing)
    }

    /**
     * Each call reads the user's document fresh, blocking on the task; `data!!` throws if the
     * document does not exist yet.
     */
    private fun stored() = runBlocking { FirebaseFirestore.getInstance().collection("gdprCollection").document(uid).get().await().data!! }

    @Test
    fun noticeAnswersAreStoredForTheUser() {
        rule.idle()
        val notice = Robolectric.buildActivity(GdprAskActivity2::class.java).setup().get()
        // Ticking the checkbox before accepting should store ac as true, while tpc and ssnd stay
        // false.
        notice.findViewById<CheckBox>(R.id.gdprConsentCheckBox).performClick()
        notice.findViewById<View>(R.id.gdprAcceptButton).performClick()
        rule.idle()
        assertTrue(notice.isFinishing)
        assertEquals(true, stored()["ac"])
        assertEquals(false, stored()["tpc"])
        assertEquals(false, stored()["ssnd"])

        // The dialog form of the notice then sets tpc to true on the same document when its
        // positive button is pressed.
        val dialog = Robolectric.buildActivity(GdprAskActivity::class.java).setup().get()
        rule.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.idle()
        assertTrue(dialog.isFinishing)
        assertEquals(true, stored()["tpc"])
    }

    @Test
    fun privacySettingsShowAndChangeTheStoredConsents() {
        rule.idle()
        // Seeds the document with both consents on and a known date; the write is not awaited, so
        // the idles below let it land before the settings screen reads it.
        FirebaseFirestore.getInstance().collection("gdprCollection").document(uid)
            .set(mapOf("ac" to true, "tpc" to true, "d" to "2026-12-16T10:00:00+0000"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The screen is opened through its start helper and then built from the intent the host
        // started, so that launch path runs too.
        GdprSettingsActivity3.start(host)
        val settings = Robolectric.buildActivity(GdprSettingsActivity3::class.java, shadowOf(host).nextStartedActivity).setup().get()
        rule.idle()
        val thirdParty = settings.findViewById<SwitchMaterial>(R.id.thirdPartyConsentSwitch)
        assertTrue(settings.findViewById<SwitchMaterial>(R.id.appConsentSwitch).isChecked && thirdParty.isChecked)
        // The click is made while the switch reports pressed, as a user's touch would leave it.
        thirdParty.isPressed = true
        thirdParty.performClick()
        rule.idle()
        assertEquals(false, stored()["tpc"])
        // Changing a consent also replaces the stored date, so the date must no longer equal the
        // seeded one.
        assertFalse(stored()["d"] == "2026-12-16T10:00:00+0000")
    }

    @Test
    fun rejectedConsentWritesReachTheCallerAndTheNoticeStillCloses() {
        rule.idle()
        val gdpr = GlobalContext.get().get<GdprDataSource>(named("GDPR_REMOTE_PROVIDER"))
        // Every Firestore write is rejected with PERMISSION_DENIED until the finally block clears
        // the flag, which happens even when an assertion fails.
        FirebaseFirestore.getInstance().rejectWrites = FirebaseFirestoreException("PERMISSION_DENIED")
        try {
            // Each of the three Rx writes must end in the Firestore error rather than completing;
            // idle(10) gives each one time to fail.
            for (write in listOf(gdpr.setConsent(uid, true, true), gdpr.setThirdPartyConsent(uid, true), gdpr.setAppConsent(uid, true))) {
                val observer = write.test()
                rule.idle(10)
                observer.assertError(FirebaseFirestoreException::class.java)
            }
            // The suspend update lets the same error type escape runBlocking.
            assertThrows(FirebaseFirestoreException::class.java) { runBlocking { gdpr.updateThirdPartyConsent(uid, true) } }
            // Even while writes fail, accepting the notice must still close it.
            val notice = Robolectric.buildActivity(GdprAskActivity2::class.java).setup().get()
            notice.findViewById<View>(R.id.gdprAcceptButton).performClick()
            rule.idle()
            assertTrue(notice.isFinishing)
        } finally {
            FirebaseFirestore.getInstance().rejectWrites = null
        }
    }

    @Test
    fun aNewUsersSwitchesAreStoredWithoutErrorsAndShownAgain() {
        rule.idle()
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava could not deliver to a subscriber; any such error during the
        // toggles fails the test, and the handler is reset in finally.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            // Built with no seeded document, as for a user with nothing stored yet.
            val settings = Robolectric.buildActivity(GdprSettingsActivity3::class.java).setup().get()
            rule.idle()
            // Each switch is clicked once while pressed, and the rule idles after each click so
            // that write completes before the next one starts.
            for (id in listOf(R.id.appConsentSwitch, R.id.thirdPartyConsentSwitch)) {
                settings.findViewById<SwitchMaterial>(id).apply { isPressed = true }.performClick()
                rule.idle()
            }
            assertEquals(emptyList<Throwable>(), errors)
            // A fresh screen must read both consents back as on and show the stored date text
            // exactly.
            val again = Robolectric.buildActivity(GdprSettingsActivity3::class.java).setup().get()
            rule.idle()
            assertTrue(again.findViewById<SwitchMaterial>(R.id.appConsentSwitch).isChecked)
            assertTrue(again.findViewById<SwitchMaterial>(R.id.thirdPartyConsentSwitch).isChecked)
            assertEquals(stored()["d"], again.findViewById<TextView>(R.id.consentDateText).text.toString())
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
