/*
 * Shows a splash screen and a loading layout, then acts on each event that ForecastViewModel emits
 * on loadingEvents. Depending on the event it logs, opens MainActivity and finishes, opens
 * MainActivity and then finishes and calls the navigator a moment later, or shows a dialog whose
 * only button finishes. The companion builds the PendingIntent that reopens this screen from a
 * notification.
 */
package com.torravel.weather.app.ui.loading

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torravel.weather.app.ui.MainActivity
import com.torravel.weather.databinding.ActivityLoadingBinding
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import logging.Logger
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import loading.LoadingNavigator
import loading.LoadingView
import app.forecast.ForecastEvent
import app.forecast.ForecastViewModel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import u7.CommonStrings

class LoadingActivity : AppCompatActivity(), LoadingView {

    companion object {
        /**
         * Request code 0 with FLAG_UPDATE_CURRENT means every call maps to the same PendingIntent,
         * whose extras are overwritten by the latest intent.
         */
        fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, LoadingActivity::class.java).apply {
                putExtra("FROM_NOTIFICATION", true)
                // With SINGLE_TOP, if this activity is already on top the intent goes to that
                // instance instead of creating a new one.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            // FLAG_IMMUTABLE only exists from API 23, so older devices get just
            // FLAG_UPDATE_CURRENT.
            val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            return PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)
        }
    }

    private lateinit var binding: ActivityLoadingBinding

    private val navigator: LoadingNavigator by inject()
    private val viewModel: ForecastViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library needs this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        binding = ActivityLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED; it is cancelled on stop
            // and launched again on each return to STARTED.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loadingEvents.collect {
                        // The when is used as an expression through exhaustive, so every
                        // ForecastEvent case must have a branch.
                        when (it) {
                            ForecastEvent.Refresh -> Logger.log("Loading")
                            ForecastEvent.Loading -> openMainAndFinish()
                            ForecastEvent.Error -> openMainAfterDelay()
                            ForecastEvent.ForecastOutcome.Denied -> showDeniedDialog()
                            ForecastEvent.ForecastOutcome.Dismissed,
                            ForecastEvent.ForecastOutcome.Granted -> showInfoDialog()
                        }.exhaustive
                    }
                }
            }
        }
    }

    private fun showInfoDialog() {
        // Skips the dialog when the activity is already finishing, since it would be torn down
        // with it.
        if (!isFinishing) {
            MaterialAlertDialogBuilder(this).apply {
                setTitle(CommonStrings.title)
                setMessage(CommonStrings.infoMessage)
                setPositiveButton(CommonStrings.ok) { _, _ -> finish() }
                // Not cancelable, so back or an outside tap cannot dismiss it; OK, which finishes,
                // is the only way out.
                setCancelable(false)
            }.show()
        }
    }

    private fun showDeniedDialog() {
        if (!isFinishing) {
            MaterialAlertDialogBuilder(this).apply {
                setTitle(CommonStrings.title)
                setMessage(CommonStrings.deniedMessage)
                setPositiveButton(CommonStrings.ok) { _, _ -> finish() }
                setCancelable(false)
            }.show()
        }
    }

    private fun openMainAndFinish() {
        MainActivity.start(this)
        finish()
    }

    /**
     * MainActivity starts at once, but finishing and navigating wait 100 ms on the indicator
     * view's message queue.
     */
    private fun openMainAfterDelay() {
        MainActivity.start(this)
        binding.loadingIndicator.postDelayed({
            finishAndNavigate()
        }, 100)
    }

    /**
     * The activity is finished first, then the navigator is asked to navigate.
     */
    private fun finishAndNavigate() {
        finish()
        navigator.navigate()
    }
}
