/*
 * Implements the shared permission dependency: isGranted asks the context directly, while
 * requestPermission suspends, sets a listener, starts PermissionsActivity and resumes with Granted
 * or Denied.
 */
package com.alrofen.transit.shared.lib.dependencies

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.alrofen.transit.shared.lib.ui.PermissionsActivity
import dependencies.PermissionsProvider.Permission
import dependencies.PermissionsProvider.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks the system through PermissionsActivity, which reports the answer to [listener] (once: later
 * reports of the same request are dropped).
 */
class PermissionsProvider(private val context: Context) : dependencies.PermissionsProvider {
    interface Listener {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Only one pending request is tracked: a new request replaces the listener, so only the latest
     * one is answered.
     */
    var listener: Listener? = null

    override fun isGranted(permission: Permission) =
        ContextCompat.checkSelfPermission(context, permission.manifestName) == PackageManager.PERMISSION_GRANTED

    override suspend fun requestPermission(permission: Permission): Result = suspendCancellableCoroutine { continuation ->
        fun answer(result: Result) {
            listener = null
            // isActive is false once the caller's coroutine is cancelled, and resuming it is then
            // skipped.
            if (continuation.isActive) continuation.resume(result)
        }
        listener = object : Listener {
            override fun onGranted() = answer(Result.Granted)
            override fun onDenied() = answer(Result.Denied)
        }
        // Launched last, after the listener is set, so an early answer is not missed.
        PermissionsActivity.launch(context, permission.manifestName)
    }
}
