/*
 * Receives the PackageInstaller session result sent by the commit in AppDownloaderActivity and
 * reports it to the user, starting the system confirmation screen when the install needs approval.
 */
package com.alrofen.common.updater.lib.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.widget.Toast
import logging.Logger

internal class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing status defaults to -1, the same value as STATUS_PENDING_USER_ACTION, so it
        // takes the confirmation branch.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
            if (status != PackageInstaller.STATUS_SUCCESS) {
                val rawMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                // The status message may be absent; the log keeps the numeric status.
                Toast.makeText(context, rawMessage, Toast.LENGTH_LONG).show()
                Logger.log("received $status and $rawMessage")
            } else {
                Toast.makeText(context, "Update completed successfully", Toast.LENGTH_LONG).show()
            }
        } else {
            val confirmation = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            if (confirmation != null) {
                // A receiver context has no activity task, so the confirmation intent must start
                // as a new task.
                context.startActivity(confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                Toast.makeText(context, "Update Status Pending User Action", Toast.LENGTH_LONG).show()
            }
        }
    }
}
