/*
 * Hosts the Share tab. The fragment inflates a binding and wires the two buttons to the view
 * model. While the view is started it collects whether WhatsApp is installed and the one-off share
 * actions, and it turns each action into an activity start.
 */
package share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.forecast.WhatsappShareViewModel
import app.forecast.WhatsappShareViewModel.ShareAction
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.torravel.sharingapp.databinding.FragmentSharingAppBinding
import com.torravel.weather.R
import extensions.hide
import extensions.isAppInstalled
import extensions.show
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The Share tab: shares the app's link by WhatsApp (when it is installed) or through the system's share sheet.
 */
class ShareFragment : Fragment() {
    /**
     * The WhatsApp check runs lazily, on first use of viewModel, and is handed to the view model
     * as a Koin parameter.
     */
    private val viewModel: WhatsappShareViewModel by viewModel { parametersOf(requireContext().isAppInstalled(WHATSAPP)) }
    private var _binding: FragmentSharingAppBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSharingAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.firstButton.setOnClickListener { viewModel.requestShare() }
        // The second button leads to the system share sheet, through the Dismiss action.
        binding.secondButton.setOnClickListener { viewModel.requestDismiss() }
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors stop when the view drops below STARTED and restart when it is started
            // again. The StateFlow then replays its last event, and the handled flag keeps that
            // event from firing twice.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.whatsappAvailableState.collect { if (it) binding.firstButton.show() else binding.firstButton.hide() }
                }
                launch {
                    // A null or already taken event ends this emission without starting anything.
                    viewModel.actionState.collect { event ->
                        when (event?.getContentIfNotHandled() ?: return@collect) {
                            ShareAction.Share -> startActivity(shareIntent().setPackage(WHATSAPP))
                            ShareAction.Dismiss -> startActivity(Intent.createChooser(shareIntent(), getString(R.string.share_app)))
                        }.exhaustive
                    }
                }
            }
        }
    }

    /**
     * Plain text carrying the share_text string, filled in with this app's store link.
     */
    private fun shareIntent() = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, "https://play.google.com/store/apps/details?id=${requireContext().packageName}"))

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the view is destroyed while the fragment may live on.
        _binding = null
    }

    companion object {
        private const val WHATSAPP = "com.whatsapp"

        fun newInstance() = ShareFragment()
    }
}
