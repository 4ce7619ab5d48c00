/*
 * Tracks which main tab is shown and sends refresh signals for the forecast screen. On creation it
 * picks the first tab from whether a stored location exists. Tabs chosen by the user go through a
 * rating request before the tab changes. The other setters change the tab directly.
 */
package app.forecast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.weather.sync.LocationStore
import events.Event
import kotlinx.coroutines.launch
import ratings.RatingsProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(
    private val lastWeatherLocationSelectionProvider: LocationStore,
    private val ratingsProvider: RatingsProvider
) : ViewModel() {

    sealed class MainTab(val tag: String) {
        object ForecastTab : MainTab("ForecastTab")
        object LocationsTab : MainTab("LocationsTab")
        object SettingsTab : MainTab("SettingsTab")
        object PremiumTab : MainTab("PremiumTab")
        object ShareTab : MainTab("ShareTab")
    }

    /**
     * Starts as null and stays null until the coroutine launched in init sets a tab, so observers
     * must handle null.
     */
    private val _tabs = MutableStateFlow<MainTab?>(null)
    val tabs: StateFlow<MainTab?> = _tabs
    private val _refreshEvents = MutableStateFlow<Event<Unit>>(Event(Unit))
    val refreshEvents: StateFlow<Event<Unit>> = _refreshEvents

    init {
        initialTabSetup()
    }

    private fun initialTabSetup() {
        // Starts the first tab choice asynchronously; onTabSelectedByUser then launches its own
        // coroutine, so the first tab also goes through the rating request.
        viewModelScope.launch {
            // Open the forecast when a location was chosen before, otherwise the locations list
            if (lastWeatherLocationSelectionProvider.getLocation() != null) {
                onTabSelectedByUser(MainTab.ForecastTab)
            } else {
                onTabSelectedByUser(MainTab.LocationsTab)
            }
        }
    }

    private fun setTab(tab: MainTab) {
        _tabs.value = tab
    }

    fun selectLocationsTab() {
        setTab(MainTab.LocationsTab)
    }

    /**
     * Unlike requestRefresh, this also switches to the forecast tab after signalling.
     */
    fun refreshForecast() {
        _refreshEvents.value = Event(Unit)
        setTab(MainTab.ForecastTab)
    }

    fun onLocationsTabSelected() {
        setTab(MainTab.LocationsTab)
    }

    /**
     * Inside one coroutine, the tab is set only after requestRatingIfEligible returns.
     */
    fun onTabSelectedByUser(newTab: MainTab) {
        viewModelScope.launch {
            ratingsProvider.requestRatingIfEligible()
            setTab(newTab)
        }
    }

    fun requestRefresh() {
        _refreshEvents.value = Event(Unit)
    }
}
