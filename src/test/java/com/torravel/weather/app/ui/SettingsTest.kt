/*
 * Exercises the settings tab of MainActivity and the support screen: sign-in, units, notification
 * scheduling and contact options. settings() opens the main screen and switches to the settings
 * tab, and menu() fires a navigation item there; both idle, so the resulting dialog or screen is
 * ready. signIn() goes through SignInActivity and answers the account picker with a built result.
 * The notification tests read the schedule from NotificationPreferences and from WorkManager's
 * unique work, with the notification permission granted or denied up front.
 */
package com.torravel.weather.app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.dependencies.NotificationPreferences
import app.dependencies.UnitsPreferences
import app.forecast.MainViewModel
import com.alrofen.transit.shared.lib.ui.SignInActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.material.navigation.NavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torravel.weather.R
import com.torravel.weathersubmodule.domain.entities.Units
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppRule
import testing.answerPermission

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Idles after building and again after the tab click, so the settings views exist before tests
     * look them up.
     */
    private fun settings() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        rule.idle()
        it.findViewById<View>(R.id.tab_settings).performClick()
        rule.idle()
    }

    private fun MainActivity.menu(item: Int) {
        findViewById<NavigationView>(R.id.settings_root).menu.performIdentifierAction(item, 0)
        rule.idle()
    }

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Taps sign-in and answers Google's account picker with [account] (null: the user backs out). */
    private fun signIn(main: MainActivity, account: GoogleSignInAccount?) {
        // The button that the user sees is the sign-in button's child.
        main.findViewById<android.view.ViewGroup>(R.id.signInButton).getChildAt(0).performClick()
        rule.idle()
        // SignInActivity is built from the intent the tap started, and the picker is the activity
        // it then started for a result.
        val activity = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(rule.app).nextStartedActivity).setup().get()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val result = Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account)
        // A null account is answered as RESULT_CANCELED; any other account is answered as
        // RESULT_OK. The status and account extras are sent either way.
        shadowOf(activity).receiveResult(picker.intent, if (account == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        rule.idle()
    }

    @Test
    fun signInShowsTheAccountAndAFailureTheSignedOutHeader() {
        val main = settings()
        assertTrue(main.visible(R.id.signInButton))
        signIn(main, null)
        // A backed-out picker shows the failure toast and keeps the signed-out header.
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast())
        assertTrue(main.visible(R.id.signInButton) && !main.visible(R.id.userNameText))

        // The claims are encoded URL-safe without line wraps and placed as the middle part of a
        // three-part token, the shape of a JWT, with fixed first and last parts.
        val claims = Base64.encodeToString("""{"sub":"g-1","email":"ana@example.com"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        signIn(main, GoogleSignInAccount.zaa("g-1", "h.$claims.s", "ana@example.com", "Ana", null, null, null, 0L, "g-1", emptySet<com.google.android.gms.common.api.Scope>()))
        // The header then shows the account's name and email and hides the sign-in button.
        assertEquals("Ana", main.findViewById<TextView>(R.id.userNameText).text.toString())
        assertEquals("ana@example.com", main.findViewById<TextView>(R.id.userEmailText).text.toString())
        assertFalse(main.visible(R.id.signInButton))
    }

    @Test
    fun unitsChoiceIsSavedAndRefreshesTheForecast() {
        val main = settings()
        // The current refresh event is kept to check that saving units emits a new one.
        val refresh = main.getViewModel<MainViewModel>().refreshEvents.value
        main.menu(R.id.unitsItem)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 4, the fifth choice in the list, is expected to save Units.UK.
        shadowOf(dialog.listView).performItemClick(4)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.idle()
        assertEquals(Units.UK, UnitsPreferences(rule.app).getUnits())
        // A different event object shows that a forecast refresh was requested.
        assertNotSame(refresh, main.getViewModel<MainViewModel>().refreshEvents.value)
    }

    @Test
    fun notificationsSwitchSchedulesAndCancels() {
        // Granted first, so toggling the switch needs no permission prompt.
        shadowOf(rule.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val timer = NotificationPreferences(rule.app)
        val main = settings()
        main.menu(R.id.notificationsItem)
        val switch = ShadowDialog.getLatestDialog().findViewById<SwitchMaterial>(R.id.notificationSwitch)
        assertTrue(switch.isChecked)
        switch.performClick()
        rule.idle()
        assertFalse(timer.isScheduled())
        // Every work item under the unique name must be cancelled; note that all() is also true on
        // an empty list.
        assertTrue(WorkManager.getInstance(rule.app).getWorkInfosForUniqueWork("GlobalWeatherNotificationWorker").get()
            .all { it.state == WorkInfo.State.CANCELLED })
        switch.performClick()
        rule.idle()
        assertTrue(timer.isScheduled())
        // Turning the switch back on leaves exactly one enqueued work item under that name.
        assertEquals(WorkInfo.State.ENQUEUED,
            WorkManager.getInstance(rule.app).getWorkInfosForUniqueWork("GlobalWeatherNotificationWorker").get().single().state)
    }

    @Test
    fun notificationsWithoutPermissionAskForIt() {
        shadowOf(rule.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The schedule is cancelled first, so the switch opens unchecked.
        val timer = NotificationPreferences(rule.app).apply { cancel() }
        val main = settings()
        main.menu(R.id.notificationsItem)
        val dialog = ShadowDialog.getLatestDialog()
        val switch = dialog.findViewById<SwitchMaterial>(R.id.notificationSwitch)
        assertFalse(switch.isChecked)
        switch.performClick()
        rule.idle()
        // Turning the switch on without the permission closes the dialog for the permission
        // request; granting the permission then schedules the notifications.
        assertFalse(dialog.isShowing)
        answerPermission(rule, main, granted = true)
        assertTrue(timer.isScheduled())
    }

    @Test
    fun supportShowsWhatsAppWhenInstalledElseEmail() {
        // With no messaging package installed, only the email card shows.
        val email = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        assertTrue(email.findViewById<View>(R.id.secondCard).visibility == View.VISIBLE)
        assertTrue(email.findViewById<View>(R.id.firstCard).visibility == View.GONE)
        email.findViewById<View>(R.id.secondFab).performClick()
        rule.idle()
        // The URL-encoded message body travels in the started intent's data.
        assertEquals("mailto:help@support.example?body=Hello%2C%20I%20need%20help%20with%20the%20weather%20app.",
            shadowOf(email).nextStartedActivity.dataString)

        // Installing the com.whatsapp package switches the screen to the messaging card, whose
        // button targets that package.
        shadowOf(rule.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val whatsapp = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        assertTrue(whatsapp.findViewById<View>(R.id.firstCard).visibility == View.VISIBLE)
        whatsapp.findViewById<View>(R.id.supportFab).performClick()
        rule.idle()
        val intent = shadowOf(whatsapp).nextStartedActivity
        assertEquals("com.whatsapp", intent.`package`)
        assertEquals("https://wa.me/15550100100", intent.dataString)
    }
}
