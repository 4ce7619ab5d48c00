package com.alrofen.gdpr.lib.ui

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import gdpr.provider.GdprProvider
import logging.Logger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import datasource.GdprDataSource

/**
 * Activity that shows the GDPR notice dialog ([GdprNoticeFragment]).
 *
 * Lifecycle contract:
 * - [onPause]: if the activity is finishing, clears the [GdprProvider]'s consent state.
 * - [onNoticeDismissed]: called when the notice is dismissed. Notifies the
 *   [GdprProvider] and finishes the activity.
 */
class GdprAskActivity : AppCompatActivity(), GdprNoticeFragment.NoticeListener {
    /**
     * Selects the named GdprDataSource binding, not the default one.
     */
    private val qualifier = named("GDPR_REMOTE_PROVIDER")
    private val provider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ProviderLookup(this, qualifier)()
    }

    private fun showNoticeFragment() {
        // After recreation the fragment manager restores the dialog under this tag. It is
        // re-attached instead of a second notice being shown.
        val fragment = supportFragmentManager.findFragmentByTag("gdprNotice")
        if (fragment == null) {
            Logger.log("gdprNotice Fragment is null")
            GdprNoticeFragment.newInstance().show(supportFragmentManager, "gdprNotice")
        } else {
            Logger.log("reusing fragment")
            supportFragmentManager.beginTransaction().apply {
                attach(fragment)
                commit()
            }
        }
    }

    override fun onNoticeDismissed() {
        (provider as? GdprProvider)?.consentState
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity's own window ignores touches. The notice dialog fragment shows in its own
        // window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        Logger.log("GdprAskActivity created")

        showNoticeFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("onDestroy GdprAskActivity")
    }

    override fun onPause() {
        super.onPause()
        Logger.log("onPause GdprAskActivity")
        // isFinishing is false when pausing for a configuration change or another activity, so the
        // consent state survives those. It is cleared only when the activity is really closing.
        if (isFinishing) {
            // Clear the provider's consent state when the activity goes away.
            (provider as? GdprProvider)?.consentState = null
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume GdprAskActivity")
    }

    /**
     * Resolves the [GdprDataSource] from the Koin scope of [callbacks].
     */
    class ProviderLookup(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier? = null, private val parameters: ParametersDefinition? = null) : () -> GdprDataSource {
        override operator fun invoke(): GdprDataSource = callbacks.getKoinScope().get(GdprDataSource::class, qualifier, parameters)
    }
}
