/*
 * Shows the subscription state and the offering from the injected PurchaseDataSource, and links
 * purchases when the button is tapped. onViewCreated starts one coroutine that fills the status
 * and then the offering, and each tap starts another for the link. Build it with newInstance,
 * since onViewCreated reads its arguments.
 */
package com.torravel.purchases.lib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.billing.link.PurchaseDataSource
import com.torravel.weather.R
import extensions.hide
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import result.Failure
import result.Success

/**
 * The Premium tab: whether the user is subscribed, the offering, and (where [ARG_LINK] is set) linking the
 * purchases to the signed-in account.
 */
class PurchasesFragment : Fragment() {
    private val purchaseDataSource: PurchaseDataSource by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_purchases, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val status = view.findViewById<TextView>(R.id.subscriptionStatusText)
        val offering = view.findViewById<TextView>(R.id.offeringText)
        val linkResult = view.findViewById<TextView>(R.id.linkResultText)
        val link = view.findViewById<Button>(R.id.linkButton)
        // requireArguments throws when the fragment has no arguments; a false or missing flag
        // hides the button.
        if (!requireArguments().getBoolean(ARG_LINK)) link.hide()

        // Tied to the view's lifecycle so the calls stop with the view; the offering is fetched
        // only after the subscription check returns.
        viewLifecycleOwner.lifecycleScope.launch {
            status.text = when (val subscribed = purchaseDataSource.isSubscribed()) {
                is Success -> getString(if (subscribed.value) R.string.premium_subscribed else R.string.premium_not_subscribed)
                is Failure -> getString(R.string.premium_error, subscribed.error)
            }
            // On success, the server description comes first, then one "identifier: price" line
            // per package.
            offering.text = when (val result = purchaseDataSource.fetchOffering()) {
                is Success -> (listOf(result.value.serverDescription) +
                    result.value.availablePackages.map { "${it.identifier}: ${it.priceString}" }).joinToString("\n")
                is Failure -> getString(R.string.premium_error, result.error)
            }
        }
        link.setOnClickListener {
            // Each tap starts its own call; the last one to finish sets the text.
            viewLifecycleOwner.lifecycleScope.launch {
                linkResult.text = when (val result = purchaseDataSource.linkAccount()) {
                    is Success -> result.value.identifier
                    is Failure -> getString(R.string.premium_error, result.error)
                }
            }
        }
    }

    companion object {
        private const val ARG_LINK = "ARG_LINK"

        /**
         * The flag goes into the arguments, which the system keeps when it recreates the fragment.
         */
        fun newInstance(linkEnabled: Boolean) = PurchasesFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_LINK, linkEnabled) }
        }
    }
}
