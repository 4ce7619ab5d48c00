/*
 * Shows a map centred on the coordinates passed in the fragment's arguments and draws weather
 * tiles over it, one layer type at a time, with a time slider and a play button. When the map is
 * ready, onMapReady wires the buttons and, while the view is started, collects two view model
 * flows: events open the layer menu, and each data state sets the layer, time label, player icon
 * and slider. Tile overlays are cached by layer type and epoch second. Switching layer removes the
 * other layers' overlays, and during playback the overlay three hours ahead is added fully
 * transparent so its tiles load before it is shown.
 */
package com.torravel.weathersubmodule.lib.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.weather.viewmodel.MapPlayerEvent
import app.weather.viewmodel.MapPlayerState
import app.weather.viewmodel.WeatherMapsViewModel
import com.torravel.weathersubmodule.R
import com.torravel.weathersubmodule.databinding.FragmentMapsBinding
import com.torravel.weathersubmodule.domain.entities.MapLayerType
import com.alrofen.transit.shared.lib.ui.ViewBindingFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.material.slider.Slider
import domain.AuthService
import dependencies.PreferencesStore
import extensions.hide
import extensions.show
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import weather.provider.CustomWeatherTilesProvider

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated hands the map back to
 * onMapReady, where all map-dependent setup happens.
 */
class WeatherMapsFragment : ViewBindingFragment<FragmentMapsBinding>(FragmentMapsBinding::class),
    OnMapReadyCallback {

    companion object MapArgumentsFactory {

        /**
         * These zoom limits feed both the map's zoom preferences and the enabled state of the zoom
         * buttons; only the soil temperature layer raises the minimum, to TEMP_SOIL_MIN_ZOOM.
         */
        private const val USER_MIN_ZOOM = 4f
        private const val USER_MAX_ZOOM = 10f
        private const val TEMP_SOIL_MIN_ZOOM = 7f
        private const val INITIAL_ZOOM = 7f

        fun newArguments(
            lat: String,
            lng: String
        ): Bundle {
            val bundle = Bundle()
            bundle.putString("LAT", lat)
            bundle.putString("LNG", lng)
            return bundle
        }

    }

    /**
     * Stays null until onMapReady runs, which is why updateLayer reaches it only through safe
     * calls.
     */
    private var googleMap: GoogleMap? = null

    /**
     * One overlay per layer type and epoch second, so each frame is requested from the tile server
     * only once while it stays cached.
     */
    private val tileOverlays = mutableMapOf<Pair<MapLayerType, Long>, TileOverlay>()

    /**
     * This client and appId are handed to every tile provider created below, together with
     * authService.
     */
    private val okHttpClient: OkHttpClient by inject(named("weather_tiles_client"))

    /**
     * Supplies the time zone used to turn each state's epoch second into the local time label.
     */
    private val timeZoneSource: PreferencesStore by inject()

    private val authService: AuthService by inject()

    private val appId: String by inject(named("weather_app_id"))

    private val viewModel : WeatherMapsViewModel by viewModel()

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // A map made with a new view starts without the overlays of the one before.
        tileOverlays.clear()
        // Hide the built-in map controls
        map.uiSettings.let {
            it.isCompassEnabled = false
            it.isMapToolbarEnabled = false
            it.isZoomControlsEnabled = false
            it.isIndoorLevelPickerEnabled = false
        }
        map.setMinZoomPreference(USER_MIN_ZOOM)
        map.setMaxZoomPreference(USER_MAX_ZOOM)
        val latLng = LatLng(
            requireArguments().getString("LAT")!!.toDouble(),
            requireArguments().getString("LNG")!!.toDouble(),
        )
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                INITIAL_ZOOM
            )
        )

        // This button only resets playback; the layer menu opens when the events flow then
        // delivers MapPlayerEvent.Reset.
        binding.buttonLayers.setOnClickListener { viewModel.resetPlayback() }

        binding.buttonZoomIn.setOnClickListener {
            // Example: zoom 9.5 becomes 10.5, the map clamps the camera to the max preference 10,
            // and toInt gives 10, so zoom in is disabled.
            val nextZoom = map.cameraPosition.zoom + 1f
            map.moveCamera(
                CameraUpdateFactory.zoomTo(nextZoom)
            )
            val currentZoom = nextZoom.toInt()
            if (currentZoom >= USER_MAX_ZOOM) binding.buttonZoomIn.isEnabled = false
            // Example: from 8.7 the next zoom is 9.7, toInt truncates to 9, zoom in stays enabled
            // and zoom out is enabled again.
            if (currentZoom > USER_MIN_ZOOM) binding.buttonZoomOut.isEnabled = true
        }
        binding.buttonZoomOut.setOnClickListener {
            val nextZoom = map.cameraPosition.zoom - 1f
            map.moveCamera(
                CameraUpdateFactory.zoomTo(nextZoom)
            )
            val currentZoom = nextZoom.toInt()
            // Example: zoom 4.5 becomes 3.5, toInt gives 3, which is at or below 4, so zoom out is
            // disabled. These checks use USER_MIN_ZOOM for every layer.
            if (currentZoom <= USER_MIN_ZOOM) binding.buttonZoomOut.isEnabled = false
            if (currentZoom < USER_MAX_ZOOM) binding.buttonZoomIn.isEnabled = true
        }

        // The slider value is the state's step and is labelled as hours from now, e.g. 6 reads
        // "+6h".
        binding.sliderTime.setLabelFormatter { value -> "+${value.toInt()}h" }
        binding.sliderTime.addOnChangeListener(this::onSliderChanged)

        binding.fabPlayer.setOnClickListener { viewModel.togglePlayback() }

        // repeatOnLifecycle cancels both collectors when the view stops and restarts them on
        // start, so UI updates never run against a stopped view.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.events.collect {
                        // A null event or one with null content is skipped; every other event than
                        // Reset is ignored.
                        val event = it?.content ?: return@collect
                        if (event == MapPlayerEvent.Reset) showLayerMenu()
                    }
                }
                launch {
                    viewModel.states.collect { state ->
                        if (state !is MapPlayerState.Data) return@collect

                        updateLayer(
                            layerType = state.layerType,
                            epochSecond = state.epochSecond,
                        )

                        if (state.isPlaying) {
                            binding.fabPlayer.setImageResource(R.drawable.ic_pause)
                        } else {
                            binding.fabPlayer.setImageResource(R.drawable.ic_play)
                        }

                        // Drop the overlays of other layer types
                        val staleKeys = mutableListOf<Pair<MapLayerType, Long>>()
                        // Keys are collected first and removed after the loop, because removing
                        // from the map while iterating its keys would throw.
                        for (entryKey in tileOverlays.keys) {
                            if (state.layerType != entryKey.first) {
                                tileOverlays[entryKey]?.remove()
                                staleKeys.add(entryKey)
                            }
                        }
                        staleKeys.forEach { tileOverlays.remove(it) }

                        tileOverlays.run {
                            // Every remaining overlay is hidden; only the one for the current
                            // epoch is shown again below.
                            values.forEach { it.isVisible = false }
                        }

                        // Show the overlay we want
                        val desiredOverlay = tileOverlays.getOrPut(state.layerType to state.epochSecond) {
                            // Runs only on a cache miss; the new provider is bound to this layer
                            // and epoch, so each key fetches its own tiles.
                            map.addTileOverlay(
                                TileOverlayOptions()
                                    .fadeIn(false)
                                    .tileProvider(
                                        CustomWeatherTilesProvider(
                                            client = okHttpClient,
                                            layerType = state.layerType,
                                            epochSecond = state.epochSecond,
                                            authService,
                                            appId
                                        )
                                    )
                            )!!
                        }
                        // A cached overlay may have been hidden above or made fully transparent as
                        // a preload, so both flags are reset here.
                        desiredOverlay.isVisible = true
                        desiredOverlay.transparency = 0f

                        // Setting the value fires onSliderChanged with fromUser false, so it does
                        // not seek again.
                        binding.sliderTime.value = state.step.toFloat()

                        if (state.isPlaying) {
                            // Step 24 is treated as the last frame, so nothing is preloaded after
                            // it.
                            if (state.step == 24) return@collect
                            // Three hours later in seconds, e.g. epoch 1000000 gives 1010800; the
                            // log counts this as step + 3.
                            val nextEpoch = state.epochSecond + 3600 * 3
                            val nextOverlay = tileOverlays.getOrPut(state.layerType to nextEpoch) {
                                Logger.log("Preloading step ${state.step + 3}")
                                map.addTileOverlay(
                                    TileOverlayOptions()
                                        .fadeIn(false)
                                        .tileProvider(
                                            CustomWeatherTilesProvider(
                                                client = okHttpClient,
                                                layerType = state.layerType,
                                                epochSecond = nextEpoch,
                                                authService,
                                                appId
                                            )
                                        )
                                )!!
                            }
                            // Transparency 1 makes the preloaded overlay fully see-through, so its
                            // tiles can load while the current frame stays on screen.
                            nextOverlay.clearTileCache()
                            nextOverlay.transparency = 1f
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets everything that depends on layer type and time but not on the overlays: player
     * controls, time label, zoom limits and toolbar title.
     */
    private fun updateLayer(
        layerType: MapLayerType,
        epochSecond: Long,
    ) {
        // Only the soil temperature layer shows the slider and play button; every other layer
        // hides them.
        when (layerType) {
            MapLayerType.SoilTemperatureMinus10cm -> {

                binding.fabPlayer.show()
                binding.sliderTime.show()
            }
            else -> {
                binding.sliderTime.hide()
                binding.fabPlayer.hide()
            }
        }
        // The epoch second is shown in the preference's zone in the locale's short date-time
        // format.
        val time = LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), timeZoneSource.zoneId())
            .format(
                DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
            )
        binding.textTime.text = time
        // Zoom limits are set again on each state, so leaving the soil layer lowers the minimum
        // back to USER_MIN_ZOOM; any layer type not listed throws.
        when (layerType) {
            MapLayerType.ConvectivePrecipitation -> {
                googleMap?.setMinZoomPreference(USER_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_convective_precipitation)
            }

            MapLayerType.AtmosphericPressureOnMeanSeaLevel -> {
                googleMap?.setMinZoomPreference(USER_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_atmospheric_pressure)
            }

            MapLayerType.Cloudiness -> {
                googleMap?.setMinZoomPreference(USER_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_cloudiness)
            }

            MapLayerType.RelativeHumidity -> {
                googleMap?.setMinZoomPreference(USER_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_relative_humidity)
            }

            MapLayerType.SoilTemperatureMinus10cm -> {
                googleMap?.setMinZoomPreference(TEMP_SOIL_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_soil_temperature)
            }

            MapLayerType.WindSpeedAndDirection -> {
                googleMap?.setMinZoomPreference(USER_MIN_ZOOM)
                googleMap?.setMaxZoomPreference(USER_MAX_ZOOM)
                binding.toolbar.title = getString(R.string.layer_wind)
            }

            else -> throw IllegalArgumentException("Unexpected Layer Type $layerType")
        }
    }

    /**
     * Only drags by the user seek; value changes made by the state collector pass fromUser false
     * and are ignored.
     */
    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            viewModel.seekToStep(value.toInt())
        }
    }

    /**
     * Builds a new popup anchored at the right end of the layers button each time, with one item
     * per supported layer type.
     */
    private fun showLayerMenu() {
        PopupMenu(requireContext(), binding.buttonLayers, Gravity.END).run {
            menu.add(getString(R.string.layer_convective_precipitation)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.ConvectivePrecipitation)
                // Returning true marks the click as handled by this listener.
                return@setOnMenuItemClickListener true
            }
            menu.add(getString(R.string.layer_wind)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.WindSpeedAndDirection)
                return@setOnMenuItemClickListener true
            }
            menu.add(getString(R.string.layer_soil_temperature)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.SoilTemperatureMinus10cm)
                return@setOnMenuItemClickListener true
            }
            menu.add(getString(R.string.layer_atmospheric_pressure)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.AtmosphericPressureOnMeanSeaLevel)
                return@setOnMenuItemClickListener true
            }
            menu.add(getString(R.string.layer_relative_humidity)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.RelativeHumidity)
                return@setOnMenuItemClickListener true
            }
            menu.add(getString(R.string.layer_cloudiness)).setOnMenuItemClickListener {
                viewModel.selectLayer(MapLayerType.Cloudiness)
                return@setOnMenuItemClickListener true
            }
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map fragment is the child declared in the layout; getMapAsync calls onMapReady
        // later, once the map is ready.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The toolbar's navigation button closes the whole activity rather than popping this
        // fragment.
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }

    }

}
