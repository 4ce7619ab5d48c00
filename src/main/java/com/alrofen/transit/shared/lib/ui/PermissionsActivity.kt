/*
 * Asks the user for one runtime permission named in the launching intent and reports the answer to
 * the listener of the Koin-provided permissions provider. onCreate either requests directly or
 * first shows a rationale dialog. The system result, the dialog's negative button, or closing the
 * screen unanswered each end in onGranted or onDenied. The answered flag ties these paths
 * together, so onPause adds a denial only when no other path has reported.
 */
package com.alrofen.transit.shared.lib.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.alrofen.transit.shared.lib.dependencies.PermissionsProvider
import logging.Logger
import resources.CommonStrings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dependencies.PermissionsProvider as PermissionsService
import org.koin.android.ext.android.get

class PermissionsActivity : AppCompatActivity() {
    private val providerLazy: Lazy<PermissionsService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<PermissionsService>()
    }
    /**
     * Read on first use, after the intent is available; launch always puts this extra.
     */
    private val permissionLazy = lazy {
        intent.getStringExtra("PERMISSION_EXTRA")!!
    }

    private val permission get() = permissionLazy.value
    private val provider get() = providerLazy.value

    /** Set once the listener has its answer, so closing the screen reports no second one. */
    private var answered = false

    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires; the callback receives true when granted.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        onPermissionResult(isGranted)
    }

    @StringRes
    private fun getRationaleMessageRes(): Int {
        // Example: ACCESS_COARSE_LOCATION gets the same text as ACCESS_FINE_LOCATION, and any
        // permission not listed gets the generic rationale.
        return when(permission){
            Manifest.permission.POST_NOTIFICATIONS -> CommonStrings.notificationPermissionRationale
            Manifest.permission.ACCESS_FINE_LOCATION -> CommonStrings.locationPermissionRationale
            Manifest.permission.ACCESS_COARSE_LOCATION -> CommonStrings.locationPermissionRationale
            Manifest.permission.CAMERA -> CommonStrings.cameraPermissionRationale
            else -> CommonStrings.permissionRationale
        }
    }

    private fun requestPermission() {
        permissionLauncher.launch(permission)
    }

    private fun onRationalePositive(dialog: DialogInterface, which: Int){
        requestPermission()
    }

    private fun onRationaleNegative(dialog: DialogInterface, which: Int){
        // Set before finish so the onPause check does not send a second onDenied.
        answered = true
        (provider as PermissionsProvider).listener?.onDenied()
        finish()
    }

    private fun showRationaleDialog(){
        MaterialAlertDialogBuilder(this)
            .setMessage(getRationaleMessageRes())
            .setPositiveButton(CommonStrings.rationalePositive) { dialog, which ->
                onRationalePositive(dialog, which)
            }
            .setNegativeButton(CommonStrings.rationaleNegative){ dialog, which ->
                onRationaleNegative(dialog, which)
            }
            .show()
    }

    private fun onPermissionResult(isGranted: Boolean){
        // Both outcomes set the flag first, for the same reason as in onRationaleNegative.
        answered = true
        if(isGranted){
            (provider as PermissionsProvider).listener?.onGranted()
        }else{
            (provider as PermissionsProvider).listener?.onDenied()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        Logger.log("PermissionsActivity created")

        val withoutRationale = intent.getBooleanExtra("WITHOUT_RATIONALE_EXTRA", false)

        // Order matters: the extra wins over the system check. launch always passes false, so the
        // rationale appears only when shouldShowRequestPermissionRationale is true, typically
        // after an earlier denial; on a first request it is false and the system prompt appears
        // directly.
        when{
            withoutRationale -> {
                requestPermission()
            }
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission) -> {
                showRationaleDialog()
            }
            else -> {
                requestPermission()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("PermissionsActivity Destroyed")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log("PermissionsActivity OnNewIntent called")
    }

    override fun onPause() {
        super.onPause()
        // isFinishing is false when the system permission screen merely covers this one, so only a
        // real close reaches the check below.
        Logger.log("onPause Permissions Activity")
        // Closed without an answer, as with Back: that counts as a denial.
        if(isFinishing && !answered) {
            (provider as PermissionsProvider).listener?.onDenied()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume Permissions Activity")
    }

    companion object PermissionsLauncher {
        fun launch(context: Context, permission: String) {
            val intent = Intent(context, PermissionsActivity::class.java)
                .apply {
                    putExtra("PERMISSION_EXTRA", permission)
                    putExtra("WITHOUT_RATIONALE_EXTRA", false)
                    // Required when the context is not an activity, such as an application
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            context.startActivity(intent)
        }
    }
}
