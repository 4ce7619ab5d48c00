/*
 * Shows a GDPR consent prompt with a logo, a notice holding three clickable links, a standalone
 * link, a consent checkbox and an accept button, and forwards every user action to
 * GdprAskViewModel. The logo's string and drawable resource ids come from Koin and are checked
 * before use, so a missing binding fails at creation with a clear message. While the activity is
 * at least STARTED, it collects the view model's uiState to mirror the checkbox and its events to
 * finish, open settings, show a snackbar or open links. When the activity pauses on its way to
 * finishing, it clears the remote provider's consentState if that provider is a GdprProvider.
 */
package com.alrofen.gdpr.lib.ui

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import browser.openLink
import com.alrofen.gdpr.R
import com.alrofen.gdpr.databinding.ActivityGdprAsk2Binding
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import gdpr.provider.GdprProvider
import qualifier.GdprQualifier
import datasource.GdprDataSource
import com.google.android.material.color.MaterialColors
import logging.Logger
import span.createClickableText
import viewmodel.GdprAskViewModel

class GdprAskActivity2 : AppCompatActivity() {

    private lateinit var binding: ActivityGdprAsk2Binding
    /**
     * The provider is looked up by a plain string qualifier, unlike the two resource ids below,
     * which use GdprQualifier. It is only used through a cast to GdprProvider, so any other
     * GdprDataSource is left untouched.
     */
    private val remoteProvider: GdprDataSource by inject(named("GDPR_REMOTE_PROVIDER"))
    /**
     * Koin's inject is lazy, so a missing definition surfaces only when this property is first
     * read, which validateResIds forces.
     */
    private val tvLogoStringResId: Int by inject(named(GdprQualifier.TV_LOGO_STRING_RES_ID))
    private val ivLogoDrawableResId: Int by inject(named(GdprQualifier.IV_LOGO_DRAWABLE_RES_ID))
    private val viewModel: GdprAskViewModel by viewModel()

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Forwards user toggles to the view model. The uiState collector detaches this listener while
     * it sets isChecked, so state updates are not reported back as fresh user clicks, which would
     * loop.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            viewModel.onChecked()
        } else {
            viewModel.onUnchecked()
        }
    }

    /**
     * Reading each lazy property triggers its Koin resolution. Any failure is replaced by an
     * IllegalStateException that names the missing property, and the drawable id is not checked
     * when the string id already failed.
     */
    private fun validateResIds() {
        runCatching {
            tvLogoStringResId
        }.exceptionOrNull()?.let {
            throw IllegalStateException("tvLogoStringResId is not set, please provide Koin properties for GDPR module")
        }
        runCatching {
            ivLogoDrawableResId
        }.exceptionOrNull()?.let {
            throw IllegalStateException("ivLogoDrawableResId is not set, please provide Koin properties for GDPR module")
        }
    }

    private fun setupLinkText() {
        // Format GDPR message with clickable links
        val stringBuilder = SpannableStringBuilder()
        
        // First paragraph with a clickable link
        val weUseCookiesText = getString(R.string.gdpr_ask_first_text, getString(R.string.gdpr_ask_first_link))
        // The same link string is both the format argument inside the paragraph and the substring
        // passed to createClickableText, so the text to mark is always present in the formatted
        // paragraph.
        val cookiesLinkText = getString(R.string.gdpr_ask_first_link)
        stringBuilder.append(
            createClickableText(
                weUseCookiesText,
                cookiesLinkText,
                MaterialColors.getColor(binding.root, androidx.appcompat.R.attr.colorPrimary),
                true,
                true
            ) {
                viewModel.onFirstLinkClick()
            }
        )
        // Only a space separates the first two paragraphs, so they read as one sentence run; the
        // later blocks are split by blank lines.
        stringBuilder.append(" ")
        
        // Second paragraph with a clickable link
        val toProvideBestExperiencesText = getString(R.string.gdpr_ask_second_text, getString(R.string.gdpr_ask_second_link))
        val consentLinkText = getString(R.string.gdpr_ask_second_link)
        stringBuilder.append(
            createClickableText(
                toProvideBestExperiencesText,
                consentLinkText,
                MaterialColors.getColor(binding.root, androidx.appcompat.R.attr.colorPrimary),
                true,
                true
            ) {
                viewModel.onSecondLinkClick()
            }
        )
        stringBuilder.append("\n\n")
        
        // Plain paragraph
        stringBuilder.append(getString(R.string.gdpr_ask_middle_text))
        stringBuilder.append("\n\n")
        
        // Third paragraph with a clickable link
        val changePreferencesText = getString(R.string.gdpr_ask_third_text, getString(R.string.gdpr_ask_third_link))
        val settingsLinkText = getString(R.string.gdpr_ask_third_link)
        stringBuilder.append(
            createClickableText(
                changePreferencesText,
                settingsLinkText,
                MaterialColors.getColor(binding.root, androidx.appcompat.R.attr.colorPrimary),
                true,
                true
            ) {
                viewModel.onThirdLinkClick()
            }
        )
        
        // Set the formatted text
        binding.noticeText.apply {
            // ClickableSpan clicks fire only when the TextView uses LinkMovementMethod, so without
            // this line the links would render but do nothing.
            movementMethod = LinkMovementMethod.getInstance()
            text = stringBuilder
        }
        
        // Standalone copy of the first link
        binding.linkText.apply {
            // This view needs its own movement method, separate from the one set on binding.noticeText.
            movementMethod = LinkMovementMethod.getInstance()
            text = SpannableStringBuilder().append(
                createClickableText(
                    getString(R.string.gdpr_ask_first_link),
                    getString(R.string.gdpr_ask_first_link),
                    MaterialColors.getColor(binding.root, androidx.appcompat.R.attr.colorPrimary),
                    true,
                    true
                ) {
                    viewModel.onFirstLinkClick()
                }
            )
        }
    }

    /**
     * The unused View parameter lets this function be passed by reference as the button's
     * OnClickListener.
     */
    private fun onPrimaryButtonClick(view: View) {
        viewModel.onButtonClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGdprAsk2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        Logger.log("GdprAskActivity created")

        // This must run before the ids are used just below; otherwise the first read would throw
        // Koin's own error instead of the message naming the missing property.
        validateResIds()

        // Set up custom logo view
        binding.logoText.text = getString(tvLogoStringResId)
        binding.logoImage.setImageResource(ivLogoDrawableResId)
        
        binding.acceptButton.setOnClickListener(::onPrimaryButtonClick)
        
        // Build the clickable texts
        setupLinkText()

        lifecycleScope.launch {
            // Both collectors run only while STARTED. They are cancelled when the activity stops
            // and started again on return, so the flows are collected anew after each restart.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe state changes
                launch {
                    viewModel.uiState.collect { state ->
                        // Update checkbox state without triggering the listener
                        binding.consentCheckBox.setOnCheckedChangeListener(null)
                        binding.consentCheckBox.isChecked = state.isChecked
                        binding.consentCheckBox.setOnCheckedChangeListener(checkedChangeListener)
                    }
                }

                // Observe events from ViewModel
                launch {
                    // The wrapper may be null, and getContentIfNotHandled may return null. In
                    // either case nothing happens.
                    viewModel.events.collect { eventWrapper ->
                        eventWrapper?.getContentIfNotHandled()?.let { event ->
                            when (event) {
                                GdprAskViewModel.Action.Completed -> {
                                    // Notify the provider and close this activity
                                    (remoteProvider as? GdprProvider)?.consentState
                                    // Finishing leads to onPause with isFinishing true, which
                                    // clears the provider's consentState.
                                    finish()
                                }
                                GdprAskViewModel.Action.OpenSettings -> {
                                    // Navigate to settings
                                    GdprSettingsActivity3.start(this@GdprAskActivity2)
                                }
                                GdprAskViewModel.Action.ShowMessage -> {
                                    Snackbar.make(binding.root, getString(R.string.gdpr_ask_snackbar_text), Snackbar.LENGTH_SHORT).show()
                                }
                                is GdprAskViewModel.Action.OpenLink -> {
                                    // Both link actions go through the same openLink call and
                                    // differ only in which link the event carries.
                                    openLink(this@GdprAskActivity2, event.link)
                                }
                                is GdprAskViewModel.Action.OpenSecondaryLink -> {
                                    openLink(this@GdprAskActivity2, event.link)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("onDestroy GdprAskActivity")
    }

    override fun onPause() {
        super.onPause()
        Logger.log("onPause GdprAskActivity")
        // isFinishing is true after finish() or any other finishing path, so a plain pause, such
        // as opening settings, keeps consentState.
        if (isFinishing) {
            (remoteProvider as? GdprProvider)?.consentState = null
        }
    }

    /**
     * This only logs. UI state is refreshed by the collectors from onCreate whenever the activity
     * reaches STARTED.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("onResume GdprAskActivity")
    }
}
