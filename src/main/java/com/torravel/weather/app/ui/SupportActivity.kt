/*
 * A support screen that offers one of two contact routes, a WhatsApp card or an email card,
 * depending on whether WhatsApp is installed. The install check is passed into the view model when
 * it is first created. Two view model flows are collected while the screen is started: one chooses
 * which card is visible, the other delivers one-time actions. The two buttons only notify the view
 * model, and the resulting action opens WhatsApp or composes an email here.
 */
package com.torravel.weather.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torravel.weather.databinding.ActivitySupportBinding
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import events.Event
import extensions.hide
import extensions.isAppInstalled
import extensions.openWhatsApp
import extensions.sendEmail
import extensions.show
import app.forecast.WhatsappShareViewModel
import app.forecast.WhatsappShareViewModel.ShareAction
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import resources.RainStrings
import shared.CommonStrings

class SupportActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SupportActivity::class.java))
        }
    }

    private lateinit var binding: ActivitySupportBinding

    /**
     * The install check runs once, on first access; the unsynchronized lazy relies on being read
     * only from the main thread here.
     */
    private val viewModel: WhatsappShareViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { parametersOf(isAppInstalled("com.whatsapp")) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(CommonStrings.supportTitle)
        }

        lifecycleScope.launch {
            // Collection stops when the screen leaves STARTED and restarts on return; each collect
            // suspends indefinitely, so both need separate child coroutines.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.whatsappAvailableState.collect { updateCardVisibility(it) } }
                launch { viewModel.actionState.collect { handleAction(it) } }
            }
        }

        binding.supportFab.setOnClickListener(::onWhatsAppClick)
        binding.secondFab.setOnClickListener(::onEmailClick)
    }

    private fun onWhatsAppClick(v: View) {
        viewModel.requestShare()
    }

    /**
     * The email button maps to requestDismiss; the resulting Dismiss action is what sends the
     * email below.
     */
    private fun onEmailClick(v: View) {
        viewModel.requestDismiss()
    }

    /**
     * Exactly one of the two cards is shown at any time.
     */
    private fun updateCardVisibility(isWhatsAppAvailable: Boolean) {
        if (isWhatsAppAvailable) {
            binding.firstCard.show()
            binding.secondCard.hide()
        } else {
            binding.firstCard.hide()
            binding.secondCard.show()
        }
    }

    private fun handleAction(consumer: Event<WhatsappShareViewModel.ShareAction>?) {
        // An already consumed event yields null, so a value re-collected after a restart does not
        // reopen WhatsApp or email twice.
        val action = consumer?.getContentIfNotHandled() ?: return
        when (action) {
            ShareAction.Share -> this.openWhatsApp("15550100100")

            ShareAction.Dismiss -> this.sendEmail(
                "help@support.example",
                getString(RainStrings.supportEmailMessage)
            )
        }.exhaustive
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen rather than navigating elsewhere.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
