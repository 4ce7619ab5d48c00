/*
 * Hosts the weather screen inside a banner-ad activity. It logs an analytics event when it is
 * opened from the weather notification. Back presses go to the injected WeatherViewModel, which
 * gets this activity as a parameter and can call superOnBackPressed for the default handling. When
 * it finishes as the root of its task, it starts the package's MAIN activity in a new task.
 * createPendingIntent builds the intent the notification uses to reach it.
 */
package com.torravel.weathersubmodule.lib.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.commit
import app.ads.BannerAdActivity
import analytics.Analytics
import com.torravel.weathersubmodule.R
import common.R as CommonR
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import settings.AdSettings
import app.weather.viewmodel.WeatherViewModel

class WeatherHolderActivity : BannerAdActivity(AdSettings.Banner.DEFAULT), WeatherViewModel.Host {

    val viewModel: WeatherViewModel by inject { parametersOf(this) }

    override fun superOnBackPressed() {
        // Runs the platform's default back handling, which onBackPressed bypasses, so the view
        // model chooses when it happens.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_holder)

        // Skipped after recreation because the fragment manager already restores the fragment
        // tagged "WeatherFragment2".
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(
                    R.id.weather_fragment_container,
                    WeatherFragment.newInstance(),
                    "WeatherFragment2"
                )
            }
        }

        // Tracked once per launch, not again when the activity is made anew.
        if (savedInstanceState == null) intent?.let {
            val fromNotification = it.getBooleanExtra(FROM_NOTIFICATION_KEY, false)
            if (fromNotification) {
                Analytics.logEvent(NOTIFICATION_SECTION)
            }
        }
    }

    /**
     * createPendingIntent sets FLAG_ACTIVITY_SINGLE_TOP. A notification tap while this activity is
     * already on top arrives here instead of in onCreate, so the same event is logged here too.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            val fromNotification = it.getBooleanExtra(FROM_NOTIFICATION_KEY, false)
            if (fromNotification) {
                Analytics.logEvent(NOTIFICATION_SECTION)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // isFinishing separates leaving for good from only going to the background. Only leaving
        // for good swaps the exit animation and may relaunch the main screen.
        if (isFinishing) {
            overridePendingTransition(CommonR.anim.openMainActivity, CommonR.anim.closeWeatherActivity)
            returnToMainActivity()
        }
    }

    private fun returnToMainActivity() {
        // The launcher activity starts only when this is the root of its task. Otherwise other
        // activities of the task remain below it, and only a debug line is logged.
        val isTaskRoot = this.isTaskRoot
        if (isTaskRoot) {
            try {
                // Takes the first ACTION_MAIN activity of this package. An empty result makes the
                // [0] index throw, and so does a class name Class.forName cannot load; both end in
                // the error log.
                val main = packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_MAIN).setPackage(applicationContext.packageName),
                    0
                )[0]
                val activityClass = Class.forName(main.activityInfo.name)
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it.
                applicationContext.startActivity(
                    Intent(applicationContext, activityClass)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                Logger.error(
                    "Can't find the MAIN activity for package ${applicationContext.packageName}"
                )
            }
        } else {
            Logger.debug("WeatherHolderActivity is not Task Root")
        }
    }

    companion object {

        private const val FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION"
        private const val NOTIFICATION_SECTION = "section_weather_notification"

        fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(
                context,
                WeatherHolderActivity::class.java
            )
            intent.putExtra(FROM_NOTIFICATION_KEY, true)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass
            // FLAG_UPDATE_CURRENT alone.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            // With request code 0 and the same component, every call matches one PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras rather than creating another.
            return PendingIntent.getActivity(context, 0, intent, flags)
        }
    }
}
