/*
 * Shows the saved weather locations in a list and keeps the screen in step with three streams from
 * LocationsViewModel. The view bindings exist only between onCreateView and onDestroyView.
 * onViewCreated wires the click handlers and the RecyclerView, then collects selection events,
 * favorites state and permission state while the view is at least STARTED. A new selection asks
 * the activity-scoped MainViewModel to refresh the forecast, and a failed lookup or refused
 * permission shows a Snackbar. Each click is handed on to the presenter.
 */
package com.torravel.weather.app.ui

import adapters.AdapterExtension
import adapters.ItemAdapter
import adapters.ItemFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torravel.weather.databinding.FragmentLocationsBinding
import com.torravel.weather.domain.entities.WeatherLocation
import com.alrofen.transit.shared.databinding.SharedRetryBinding
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.google.android.material.snackbar.Snackbar
import extensions.hide
import extensions.show
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.forecast.LocationsViewModel
import app.forecast.MainViewModel
import resources.LayoutIds
import resources.RainIcons
import resources.RainStrings

class LocationsFragment : Fragment() {
  companion object {
    fun newInstance(): LocationsFragment {
      return LocationsFragment()
    }
  }

  private val presenter: LocationsViewModel by viewModel()
  /**
   * ownerProducer scopes this model to the host activity, so the activity and any fragment using
   * the same owner share one instance.
   */
  private val viewModel: MainViewModel by viewModel(ownerProducer = { requireActivity() })

  private var _binding: FragmentLocationsBinding? = null
  /**
   * Throws IllegalStateException if read before onCreateView or after onDestroyView.
   */
  private val binding: FragmentLocationsBinding
    get() = checkNotNull(_binding)

  /**
   * Bound to the same root as the main binding, so the retry views live inside this fragment's
   * layout.
   */
  private var _retryBinding: SharedRetryBinding? = null
  private val retryBinding: SharedRetryBinding
    get() = checkNotNull(_retryBinding)

  /**
   * Built lazily on first use in onViewCreated; the presenter is passed both as the item listener
   * and to the extension.
   */
  private val adapter: ItemAdapter<WeatherLocation, WeatherLocationHolder> by lazy {
    ItemAdapter(
      LayoutIds.item_weather_location,
      WeatherLocationHolder::class.java,
      presenter,
      ItemFactory(),
    ).apply { addExtension(AdapterExtension(presenter, true, false, false)) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = FragmentLocationsBinding.inflate(inflater, container, false).also {
      _retryBinding = SharedRetryBinding.bind(it.root)
    }
    return binding.run { root }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The fragment can outlive its view, so both bindings are dropped here to stop holding on to
    // destroyed views.
    _binding = null
    _retryBinding = null
  }

  @Suppress("LongMethod")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    binding.run {
      locationsToolbarView.title = resources.getString(RainStrings.touch_root_go_search)
      locationsToolbarWarn.setOnClickListener(::onFabClicked)
      retryBinding.run {
        retryBt.setOnClickListener(::onRetryClicked)
      }
      locationsRecyclerView.run {
        layoutManager = LinearLayoutManager(this@LocationsFragment.context, LinearLayoutManager.VERTICAL, false)
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter = this@LocationsFragment.adapter
      }
    }

    // repeatOnLifecycle cancels the collectors below STARTED and restarts them on return. Each
    // collect suspends indefinitely, so each stream gets its own launch; collecting them in
    // sequence would never reach the second stream.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
          // A null event and an event already handled both give null and fall to the no-op branch.
          // Applying exhaustive makes each when an expression, so the compiler requires every case
          // to be covered.
          presenter.selectionEvents.collect { event ->
            when (event?.getContentIfNotHandled()) {
              is LocationsViewModel.SelectionEvent.NewWeatherLocationSelected -> {
                viewModel.refreshForecast()
              }
              LocationsViewModel.SelectionEvent.LocationNotFound -> {
                Snackbar.make(binding.root, RainStrings.touch_address_error, Snackbar.LENGTH_SHORT)
                  .show()
              }
              LocationsViewModel.SelectionEvent.PermissionDenied -> {
                Snackbar.make(binding.root, RainStrings.permission_denied, Snackbar.LENGTH_SHORT)
                  .show()
              }
              null -> {
                // NO OP
              }
            }.exhaustive
          }
        }
        launch {
          presenter.favoritesState.collect { state ->
            when (state) {
              // In every state at most one of the loading view and the retry group is visible.
              LocationsViewModel.FavoritesState.Loading -> {
                binding.locationsLoading.show()
                retryBinding.retryGroup.hide()
                binding.locationsRoot.hide()
              }
              LocationsViewModel.FavoritesState.Error -> {
                binding.locationsLoading.hide()
                retryBinding.retryGroup.show()
                binding.locationsRoot.hide()
              }
              is LocationsViewModel.FavoritesState.Success -> {
                binding.locationsLoading.hide()
                retryBinding.retryGroup.hide()
                // locationsRoot is shown only for an empty list: zero favorites shows it, and
                // three favorites hide it.
                if (state.favorites.isEmpty()) {
                  binding.locationsRoot.show()
                } else {
                  binding.locationsRoot.hide()
                }
                // The list is passed to the adapter even when empty, so stale rows are cleared.
                adapter.setNewList(state.favorites)
              }
            }.exhaustive
          }
        }
        launch {
          presenter.authState.collect { state ->
            when (state) {
              LocationsViewModel.AuthState.Loading -> {
                binding.geoFab.setImageResource(RainIcons.ic_search_round)
                // Removing the listener while loading makes taps on the button do nothing.
                binding.geoFab.setOnClickListener(null)
              }
              LocationsViewModel.AuthState.PermissionGranted -> {
                binding.geoFab.setImageResource(RainIcons.ic_baseline_my_location_24)
                binding.geoFab.setOnClickListener(::onRetryIconClicked)
              }
              // Granted and denied both lead to onAddCurrentUserLocationPressed, and only the icon
              // differs.
              LocationsViewModel.AuthState.PermissionDenied -> {
                binding.geoFab.setImageResource(RainIcons.ic_baseline_private_location_24)
                binding.geoFab.setOnClickListener(::onRetryActionClicked)
              }
            }.exhaustive
          }
        }
      }
    }
  }

  /**
   * The unused View parameter lets this be passed as a View.OnClickListener by method reference.
   */
  @Suppress("UNUSED_PARAMETER")
  private fun onFabClicked(view: View) {
    presenter.onAddAddressLocationPressed()
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onRetryClicked(view: View) {
    presenter.refreshFavorites()
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onRetryIconClicked(view: View) {
    presenter.onAddCurrentUserLocationPressed()
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onRetryActionClicked(view: View) {
    presenter.onAddCurrentUserLocationPressed()
  }
}
