/*
 * Keeps the user's favorite weather locations in a working list and mirrors it to the repository
 * under the signed-in user's id. It publishes that list, selection outcomes and
 * location-permission status as StateFlows. List callbacks edit the working list, save it, then
 * call getFavorites, so the published list ends up reloaded from storage. New places come from
 * autocomplete, or from the device location plus reverse geocoding. Each chosen place is stored as
 * the last selection and emitted as an Event, with all work running in viewModelScope coroutines.
 */
package app.forecast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.drag.DragAdapter
import app.drag.ItemTouchListener
import events.Event
import logging.Logger
import app.weather.sync.LocationStore
import app.weather.sync.WeatherRepository
import com.torravel.weather.domain.entities.WeatherLocation
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.alrofen.transit.shared.lib.dependencies.AutocompleteResult
import domain.AuthService
import com.alrofen.transit.shared.lib.dependencies.GeocoderProvider
import com.alrofen.transit.shared.lib.dependencies.LocationsProvider
import dependencies.PermissionsProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import result.Failure
import result.Result
import result.Success
import weather.location.toWeatherLocation
import java.util.Collections

class LocationsViewModel(
    weatherLocationFavoritesProvider: WeatherRepository,
    private val geocoderProvider: GeocoderProvider,
    lastWeatherLocationSelectionProvider: LocationStore,
    private val permissionsProvider: PermissionsProvider,
    private val locationsProvider: LocationsProvider,
    private val authenticator: AuthService
) : ViewModel(), ItemTouchListener, ForecastNotifier {

    /**
     * Loading is set only while onAddCurrentUserLocationPressed runs; the other two states come
     * from a permission check in init and after each current-location attempt.
     */
    sealed class AuthState {
        object Loading : AuthState()
        object PermissionDenied : AuthState()
        object PermissionGranted : AuthState()
    }

    /**
     * NotFound means no device fix was obtained, and Unavailable means reverse geocoding failed;
     * both surface as SelectionEvent.LocationNotFound.
     */
    sealed class LocationError {
        object PermissionDenied : LocationError()
        object NotFound : LocationError()
        object Unavailable : LocationError()
    }

    sealed class SelectionEvent {
        data class NewWeatherLocationSelected(val weatherLocation: WeatherLocation) : SelectionEvent()
        object LocationNotFound : SelectionEvent()
        object PermissionDenied : SelectionEvent()
    }

    sealed class FavoritesState {
        object Loading : FavoritesState()
        object Error : FavoritesState()
        data class Success(val favorites: List<WeatherLocation>) : FavoritesState()
    }

    private val favoritesProvider = weatherLocationFavoritesProvider
    private val lastSelectionProvider = lastWeatherLocationSelectionProvider

    private val dragAdapter = DragAdapter()
    /**
     * Starts null, meaning no selection outcome has been produced yet.
     */
    private val mutableSelectionEvents = MutableStateFlow<Event<SelectionEvent>?>(null)
    val selectionEvents : StateFlow<Event<SelectionEvent>?> = mutableSelectionEvents

    private val mutableFavoritesState = MutableStateFlow<FavoritesState>(FavoritesState.Loading)
    val favoritesState: StateFlow<FavoritesState> = mutableFavoritesState

    /**
     * Reads PermissionDenied until the init check completes, even if the permission is already
     * granted.
     */
    private val mutableAuthState = MutableStateFlow<AuthState>(AuthState.PermissionDenied)
    val authState: StateFlow<AuthState> = mutableAuthState

    /**
     * Positions passed to the touch callbacks index into this list. A successful load replaces its
     * contents, while remove, drag and add modify it in place.
     */
    private val favorites: ArrayList<WeatherLocation> = arrayListOf()

    init {
        getFavorites()

        viewModelScope.launch {
            if (permissionsProvider.isGranted(PermissionsProvider.Permission.Location)) mutableAuthState.value = AuthState.PermissionGranted
            else mutableAuthState.value = AuthState.PermissionDenied
        }
    }

    /**
     * Publishes Loading, then loads for the current uid. On Success it refills the working list
     * and publishes the loaded list. On Failure it publishes Error and leaves the working list
     * unchanged.
     */
    private fun getFavorites() {
        viewModelScope.launch {
            mutableFavoritesState.value = FavoritesState.Loading

            val result = favoritesProvider.loadLocations(authenticator.getUid())
            if (result is Success) {
                val favorites = result.value
                this@LocationsViewModel.favorites.apply {
                    clear()
                    addAll(favorites)
                }

                // Emits the loaded list rather than the working ArrayList, so later in-place edits
                // do not alter what was published.
                mutableFavoritesState.value = FavoritesState.Success(favorites)
            }
            if (result is Failure) {
                mutableFavoritesState.value = FavoritesState.Error
            }
        }
    }

    override fun onRemovePressed(position: Int) {
        viewModelScope.launch {
            // removeAt throws if position is outside the working list, for example after a reload
            // shortened it.
            favorites.removeAt(position)
            favoritesProvider.saveLocations(authenticator.getUid(), favorites)
            getFavorites()
        }
    }

    override fun onPageSelected(index: Int) = onItemPressed(index)

    override fun onItemPressed(position: Int) {
        Logger.debug("onItemPressed $position")

        viewModelScope.launch {
            // For example, with three favorites, position 2 selects the third one.
            val current = favorites[position]
            lastSelectionProvider.setLocation(current)
            mutableSelectionEvents.value = Event(SelectionEvent.NewWeatherLocationSelected(current))
        }
    }

    /**
     * onItemDrag has already applied the swaps, so only the final order needs saving here.
     */
    override fun onDragCompleted(from: Int, to: Int) {
        Logger.debug("onDragCompleted $from -> $to")

        viewModelScope.launch {
            favoritesProvider.saveLocations(authenticator.getUid(), favorites)
            getFavorites()
        }
    }

    override fun onItemDrag(from: Int, to: Int) {
        Logger.debug("onItemDrag $from -> $to")

        viewModelScope.launch {
            // Each drag step swaps adjacent entries: [A, B, C] with from 0 and to 1 becomes [B, A,
            // C]. toList publishes a snapshot rather than the mutable list itself.
            Collections.swap(favorites, from, to)
            mutableFavoritesState.value = FavoritesState.Success(favorites.toList())
        }
    }

    override fun onItemDragStarted(position: Int) = dragAdapter.onItemDragStarted(position)
    override fun onItemDragFinished(position: Int) = dragAdapter.onItemDragFinished(position)
    override fun onItemSwiped(position: Int) = dragAdapter.onItemSwiped(position)

    fun onAddAddressLocationPressed() {
        viewModelScope.launch {
            val pickAddressResult = geocoderProvider.getAutocompletePlace()
            if (pickAddressResult is Success) {
                when (val value = pickAddressResult.value) {
                    AutocompleteResult.Cancelled -> Logger.debug("User canceled")
                    is AutocompleteResult.Selected -> {
                        val selectedLocation = value.place.toWeatherLocation()

                        // Equality decides duplicates: a place already in the list is not added or
                        // saved again, but it is still selected below.
                        val hadLocation = favorites.contains(selectedLocation)
                        if (!hadLocation) {
                            favorites.add(selectedLocation)

                            favoritesProvider.saveLocations(authenticator.getUid(), favorites)
                        }

                        lastSelectionProvider.setLocation(selectedLocation)
                        mutableSelectionEvents.value = Event(SelectionEvent.NewWeatherLocationSelected(selectedLocation))

                        // Reloads so the published favorites include the newly added place.
                        getFavorites()
                    }
                }
            }
            if (pickAddressResult is Failure) {
                Logger.error(pickAddressResult.error)
            }
        }
    }

    fun onAddCurrentUserLocationPressed() {
        viewModelScope.launch {
            mutableAuthState.value = AuthState.Loading

            // If location permission is already granted, it fetches directly. Otherwise it asks
            // for the permission; a refusal becomes PermissionDenied, and a grant falls through to
            // the fetch.
            val result = when {
                permissionsProvider.isGranted(PermissionsProvider.Permission.Location) ->
                    getWeatherLocationFromCurrentUserLocationResult()
                permissionsProvider.requestPermission(PermissionsProvider.Permission.Location) != PermissionsProvider.Result.Granted ->
                    Failure(LocationError.PermissionDenied)
                else -> getWeatherLocationFromCurrentUserLocationResult()
            }

            if (result is Success) {
                val value = result.value

                lastSelectionProvider.setLocation(value)
                mutableSelectionEvents.value = Event(SelectionEvent.NewWeatherLocationSelected(value))
            }
            // Each LocationError maps to a SelectionEvent, and exhaustive makes the when cover
            // every error case.
            if (result is Failure) {
                when (result.error) {
                    LocationError.PermissionDenied -> { mutableSelectionEvents.value = Event(SelectionEvent.PermissionDenied) }
                    LocationError.NotFound -> { mutableSelectionEvents.value = Event(SelectionEvent.LocationNotFound) }
                    LocationError.Unavailable -> { mutableSelectionEvents.value = Event(SelectionEvent.LocationNotFound) }
                }.exhaustive
            }

            // Checks the permission again, because a request made above may have changed it.
            if (permissionsProvider.isGranted(PermissionsProvider.Permission.Location)) mutableAuthState.value = AuthState.PermissionGranted
            else mutableAuthState.value = AuthState.PermissionDenied
        }
    }

    /**
     * Takes a single device location. A null location gives NotFound; otherwise it
     * reverse-geocodes, and a geocoder failure gives Unavailable.
     */
    private suspend fun getWeatherLocationFromCurrentUserLocationResult(): Result<WeatherLocation, LocationError> =
        when (val location = locationsProvider.getBalancedPowerLocationSingleLocation()) {
            null -> Failure(LocationError.NotFound)
            else ->
                when (val lookupResult = geocoderProvider.reverseGeocode(location)) {
                    is Success -> Success(lookupResult.value.toWeatherLocation())
                    is Failure -> Failure(LocationError.Unavailable)
                }
        }

    /**
     * Public entry point for reloading; it publishes Loading first, as getFavorites always does.
     */
    fun refreshFavorites() {
        getFavorites()
    }
}
