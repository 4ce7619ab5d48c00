/*
 * Drives the saved-places tab of MainActivity under Robolectric. It covers listing and choosing
 * saved places, adding one through the address search, asking for the device location, and
 * removing a place. Saved places live in a Firestore store keyed by the signed-in user's id, and
 * the chosen place is read back from WeatherLocationStore. The DeviceGeocoder shadow is given a
 * single Girona address in init, which lets both the address search and the simulated device fix
 * resolve to Girona. After each tap the tests call rule.idle so queued work and started activities
 * settle before anything is asserted.
 */
package app.forecast

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dependencies.FavoritesFirestoreStore
import app.dependencies.WeatherLocationStore
import com.alrofen.transit.shared.lib.ui.GeocoderActivity
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.torravel.weather.R
import com.torravel.weather.app.ui.MainActivity
import com.torravel.weather.domain.entities.WeatherLocation
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.Success
import org.robolectric.annotation.Config
import testing.AppRule
import testing.DeviceGeocoder
import testing.answerPermission

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class LocationsTest {
    @get:Rule
    val rule = AppRule()

    init {
        // This runs in the constructor, so the shadow holds the address before any test builds an
        // activity.
        DeviceGeocoder.places = listOf(address("Girona", 41.98, 2.82))
    }

    /**
     * A getter, so each use builds a store on the current Firestore instance.
     */
    private val store get() = FavoritesFirestoreStore(FirebaseFirestore.getInstance())
    /**
     * Throws when no user is signed in, so it must only be read after sign-in has finished.
     */
    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid
    /**
     * Its id is the coordinates joined by a comma. Its region and country code match what
     * address() fills in for the same place.
     */
    private val girona = WeatherLocation(41.98, 2.82, "Girona", "41.98,2.82", "Catalonia", "ES")

    private fun address(name: String, lat: Double, lng: Double) = Address(Locale.UK).apply {
        locality = name; adminArea = "Catalonia"; countryCode = "ES"; countryName = "Spain"; latitude = lat; longitude = lng
    }

    /**
     * setup carries the activity to resumed, and the idle afterwards lets queued loading finish
     * before views are read.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { rule.idle() }.get()
    /**
     * The cast to Success makes a failed load throw, failing the test at this point.
     */
    private fun saved() = runBlocking { (store.loadLocations(uid) as Success).value }
    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.locations_recycler_view)

    /** Taps "add by address", searches [query] in the place search and picks the first result, or cancels. */
    private fun addByAddress(main: MainActivity, query: String, pick: Boolean) {
        // This toolbar view starts GeocoderActivity, which is then built by hand from the intent
        // it started.
        main.findViewById<View>(R.id.locations_toolbar_warn).performClick()
        rule.idle()
        val geocoder = Robolectric.buildActivity(GeocoderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The geocoder starts the place search for a result, and that request's intent builds the
        // search activity.
        val request = shadowOf(geocoder).nextStartedActivityForResult
        val search = Robolectric.buildActivity(AutocompleteActivity::class.java, request.intent).setup().get()
        if (pick) {
            // The first EditText in the window's tree is the search field, and pressing enter on
            // it runs the query.
            val field = (search.window.decorView.rootView as View).findViewsOfType<EditText>().first()
            field.setText(query)
            field.onEditorAction(KeyEvent.KEYCODE_ENTER)
            val list = (search.window.decorView as View).findViewsOfType<ListView>().first()
            // Clicking row 0 picks the first result, which sets the search's result code and data.
            shadowOf(list).performItemClick(0)
        } else {
            // Cancelling leaves RESULT_CANCELED with no data.
            search.setResult(Activity.RESULT_CANCELED)
            search.finish()
        }
        // Activities built separately are not linked, so the search's result is handed to the
        // geocoder by hand. The idle then lets the chosen place reach the app.
        shadowOf(geocoder).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        rule.idle()
    }

    /**
     * Lists the tree depth first, each view before its children, so the first match found is the
     * earliest in that order.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } }.orEmpty())

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = all().filterIsInstance<T>()

    @Test
    fun savedPlacesOfTheUserShowAndTappingOneChoosesIt() {
        // Idles before saving so the signed-in user is in place when uid is read.
        rule.idle()
        // The second place differs in name and latitude, giving two distinct saved entries.
        runBlocking { store.saveLocations(uid, listOf(girona, girona.copy(name = "Figueres", lat = "42.27"))) }
        val main = main()
        val list = rows(main)
        // A manual measure and a 1000 by 2000 layout make the RecyclerView bind its rows, so
        // getChildAt returns them.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        // A row's description joins name, region and country code with a comma and a space.
        assertEquals("Girona, Catalonia, ES", list.getChildAt(0).findViewById<TextView>(R.id.location_view_description).text.toString())
        // Tapping the type view of row 1 chooses Figueres as the current place.
        list.getChildAt(1).findViewById<View>(R.id.location_type).performClick()
        rule.idle()
        assertEquals("Figueres", WeatherLocationStore(rule.app).getLocation()!!.name)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.appBar).visibility)
    }

    @Test
    fun addByAddressSavesOnceAndChoosesThePlaceCancelChangesNothing() {
        val main = main()
        // Cancelled first, so the two checks below show that the flow leaves no trace without a
        // pick.
        addByAddress(main, "Girona", pick = false)
        assertEquals(emptyList<WeatherLocation>(), saved())
        assertEquals(null, WeatherLocationStore(rule.app).getLocation())

        // The first pick is made from the starting tab and the second from the locations tab.
        addByAddress(main, "Girona", pick = true)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.appBar).visibility)
        main.findViewById<View>(R.id.tab_locations).performClick()
        rule.idle()
        addByAddress(main, "Girona", pick = true)
        // Two picks of the same place leave a single saved entry, and that place is the chosen
        // one.
        assertEquals(listOf(girona), saved())
        assertEquals(girona, WeatherLocationStore(rule.app).getLocation())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.appBar).visibility)
    }

    @Test
    fun currentPlaceAsksThePermissionAndReadsTheLocation() {
        val main = main()
        // The location button asks for the permission, and answerPermission replies to the pending
        // request.
        main.findViewById<View>(R.id.geo_fab).performClick()
        rule.idle()
        answerPermission(rule, main, granted = false)
        assertEquals("Location permission denied",
            main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        val locations = shadowOf(rule.app.getSystemService(LocationManager::class.java))
        // The network provider is enabled so that, once access is granted, a fix at Girona's
        // coordinates can be simulated on it.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        main.findViewById<View>(R.id.geo_fab).performClick()
        rule.idle()
        answerPermission(rule, main, granted = true)
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 41.98; longitude = 2.82 })
        rule.idle()
        // The name comes from the geocoder shadow's address, not from the coordinates.
        assertEquals("Girona", WeatherLocationStore(rule.app).getLocation()!!.name)
    }

    @Test
    fun removingAPlaceSavesTheShorterList() {
        rule.idle()
        runBlocking { store.saveLocations(uid, listOf(girona, girona.copy(name = "Figueres"))) }
        val main = main()
        // The locations fragment is found by its tab tag, and its view model is called directly
        // instead of through a swipe or button.
        val fragment = main.supportFragmentManager.findFragmentByTag(MainViewModel.MainTab.LocationsTab.tag)!!
        fragment.getViewModel<LocationsViewModel>().onRemovePressed(0)
        rule.idle()
        // Removing index 0 drops Girona and saves the rest, and the adapter shrinks to match.
        assertEquals(listOf(girona.copy(name = "Figueres")), saved())
        assertEquals(1, rows(main).adapter!!.itemCount)
    }
}
