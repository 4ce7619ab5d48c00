/*
 * Turns the view model's configuration state into a widget configuration result. While the
 * activity is at least started, each state updates the progress indicator. Error shows a toast and
 * cancels. Ready schedules periodic widget updates, then returns OK with the widget id from the
 * launching intent; both of these branches finish the activity.
 */
package com.torravel.weather.app.ui

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.forecast.SimpleWidgetConfigViewModel
import com.torravel.weather.app.work.SimpleWidgetUpdateWorker
import com.torravel.weather.databinding.ActivitySimpleWidgetConfigurationBinding
import extensions.hide
import extensions.show
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import strings.RainStrings

class SimpleWidgetConfigurationActivity : AppCompatActivity() {
    private val viewModel: SimpleWidgetConfigViewModel by viewModel()

    private lateinit var binding: ActivitySimpleWidgetConfigurationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimpleWidgetConfigurationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts when it returns,
            // so no UI work runs in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    when (state) {
                        SimpleWidgetConfigViewModel.ConfigState.Error -> {
                            binding.progressIndicator.hide()
                            Toast.makeText(
                                this@SimpleWidgetConfigurationActivity,
                                RainStrings.ERROR_WIDGET_LOCATION_UNAVAILABLE,
                                Toast.LENGTH_LONG,
                            ).show()
                            returnCancelledResult()
                        }
                        // Loading only shows the indicator, and the screen stays open until Error
                        // or Ready arrives.
                        SimpleWidgetConfigViewModel.ConfigState.Loading ->
                            binding.progressIndicator.show()
                        SimpleWidgetConfigViewModel.ConfigState.Ready -> {
                            binding.progressIndicator.hide()
                            // Periodic work is enqueued before the OK result is set and the
                            // activity finishes.
                            SimpleWidgetUpdateWorker.enqueuePeriodic(this@SimpleWidgetConfigurationActivity)
                            returnWidgetResult()
                        }
                    }
                }
            }
        }
    }

    private fun returnWidgetResult() {
        val resultValue = Intent()
        // With no extras or no id key, the id falls back to INVALID_APPWIDGET_ID; for example, a
        // launch with empty extras still returns OK carrying INVALID_APPWIDGET_ID.
        resultValue.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            intent.extras
                ?.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID,
                ) ?: AppWidgetManager.INVALID_APPWIDGET_ID,
        )
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }

    /**
     * A cancelled result tells the widget host that configuration did not complete, so the widget
     * is not kept.
     */
    private fun returnCancelledResult() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
