/*
 * Checks that PermissionsActivity reports each outcome to the provider's listener exactly once,
 * for one grant and for one declined rationale. The listener records answers in order. ask()
 * builds the activity for the single permission passed in PERMISSION_EXTRA. Each screen is paused
 * after its outcome, so a second report made while closing would show up as an extra list entry.
 */
package com.alrofen.transit.shared.lib.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.alrofen.transit.shared.lib.dependencies.PermissionsProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun aGrantOrADeclinedRationaleReachesTheListenerOnceAsTheScreenCloses() {
        // The list records both the order and the number of answers, so a duplicate report breaks
        // the final equality.
        val answers = mutableListOf<String>()
        (GlobalContext.get().get<dependencies.PermissionsProvider>() as PermissionsProvider).listener = object : PermissionsProvider.Listener {
            override fun onGranted() { answers += "granted" }
            override fun onDenied() { answers += "denied" }
        }
        fun ask(permission: String) = Robolectric.buildActivity(PermissionsActivity::class.java,
            Intent(rule.app, PermissionsActivity::class.java).putExtra("PERMISSION_EXTRA", permission)).setup()

        val granted = ask(Manifest.permission.ACCESS_FINE_LOCATION)
        val request = shadowOf(granted.get()).lastRequestedPermission
        shadowOf(rule.app).grantPermissions(*request.requestedPermissions)
        // 0 is PERMISSION_GRANTED; the result is delivered by hand because the shadow only records
        // the request.
        granted.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        granted.pause()

        // With the rationale flag set for CAMERA, the activity shows its dialog, and the negative
        // button declines the request.
        shadowOf(rule.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val declined = ask(Manifest.permission.CAMERA)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        rule.idle()
        declined.pause()
        assertEquals(listOf("granted", "denied"), answers)
    }
}
