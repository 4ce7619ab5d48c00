/*
 * Both dialog buttons go through answer, which reads the user id, writes to the data source
 * injected under GDPR_REMOTE_PROVIDER and then calls back the host, all in one coroutine, so the
 * host hears only after the write has finished or failed.
 */
package com.alrofen.gdpr.lib.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FirebaseFirestoreException
import com.torravel.weather.R
import datasource.GdprDataSource
import domain.AuthService
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/**
 * The GDPR notice as a dialog: accepting stores the user's consent to third parties, closing stores that the
 * notice was seen; either way the host is told.
 */
class GdprNoticeFragment : DialogFragment() {
    interface NoticeListener {
        fun onNoticeDismissed()
    }

    private val gdprDataSource: GdprDataSource by inject(named("GDPR_REMOTE_PROVIDER"))
    private val authService: AuthService by inject()

    private fun answer(accepted: Boolean) {
        // The host is read before the coroutine starts; an activity that doesn't implement
        // NoticeListener gets no callback.
        val host = activity as? NoticeListener
        // lifecycleScope cancels this coroutine if the fragment is destroyed first, and then
        // neither the rest of the write step nor the callback runs.
        lifecycleScope.launch {
            val uid = authService.getUid()
            // A rejected write is logged; the notice still closes.
            try {
                if (accepted) gdprDataSource.saveGdprNoticeDirectAcceptation(uid) else gdprDataSource.saveGdprNoticeSeen(uid)
            } catch (e: FirebaseFirestoreException) {
                Logger.error("Notice answer not stored", e)
            }
            host?.onNoticeDismissed()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With isCancelable false, back presses and outside taps don't close the dialog, so it
        // closes only through one of the two buttons.
        isCancelable = false
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.gdpr_notice_title)
            .setMessage(R.string.gdpr_notice_message)
            .setPositiveButton(R.string.gdpr_accept) { _, _ -> answer(true) }
            .setNegativeButton(R.string.gdpr_close) { _, _ -> answer(false) }
            .create()
    }

    companion object {
        fun newInstance() = GdprNoticeFragment()
    }
}
