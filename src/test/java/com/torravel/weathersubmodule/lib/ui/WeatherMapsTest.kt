/*
 * Drives MapsHolderActivity under Robolectric. open() launches it through MapsHolderActivity.start
 * from a host activity, then readMap pulls the GoogleMap out of the SupportMapFragment nested in
 * the first fragment and stores it in the map field. Tile traffic is checked through
 * rule.server.requests, filtered by the layer code in the query, and chooseLayer picks an entry
 * from the layers popup menu. The tests cover the starting camera and the zoom limits, the layer
 * switch and toolbar, a map rebuilt after its fragment is detached and reattached, the tile
 * provider with the server down, and the time player.
 */
package com.torravel.weathersubmodule.lib.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.internal.view.menu.MenuItemImpl
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.TileProvider
import com.torravel.weathersubmodule.domain.entities.MapLayerType
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import weather.provider.CustomWeatherTilesProvider
import com.google.android.material.slider.Slider
import com.google.firebase.auth.FirebaseAuth
import com.torravel.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import testing.AppRule
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WeatherMapsTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Set by readMap, and read again after the view is rebuilt, because the rebuilt view brings a
     * new map object.
     */
    private lateinit var map: GoogleMap

    private fun open(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MapsHolderActivity.start(host, "41.39", "2.17")
        // start only records an intent on the host, and the target activity is built from that
        // intent.
        val activity = Robolectric.buildActivity(MapsHolderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        rule.idle()
        return activity.also { it.readMap() }
    }

    private fun FragmentActivity.readMap() {
        // The map fragment lives in the child fragment manager of the activity's first fragment.
        val fragment = supportFragmentManager.fragments.first().childFragmentManager.findFragmentById(R.id.map_fragment)
        (fragment as SupportMapFragment).getMapAsync { map = it }
        rule.idle()
    }

    /**
     * Each recorded request is a pair of a path and a second value; matching the o= parameter
     * selects one layer's tiles.
     */
    private fun tiles(layer: String) = rule.server.requests.filter { it.first.startsWith("/weatherTiles?o=$layer&") }

    private fun FragmentActivity.chooseLayer(index: Int) {
        findViewById<View>(R.id.buttonLayers).performClick()
        rule.idle()
        (ShadowPopupMenu.getLatestPopupMenu().menu.getItem(index) as MenuItemImpl).invoke()
        rule.idle()
    }

    @Test
    fun mapShowsTheTilesOfTheChosenLayerWithTheUsersToken() {
        val activity = open()
        // The camera starts on the latitude passed to start at zoom 7, and every tile of the
        // default layer is requested with z=7.
        assertEquals(41.39, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(7f, map.cameraPosition.zoom)
        val precipitation = tiles("PAC0")
        assertTrue(precipitation.isNotEmpty() && precipitation.all { it.first.contains("&z=7&") })
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token!!
        // Only the part before the first dot is compared, between each request's second value and
        // the current user's ID token.
        assertTrue(precipitation.all { it.second!!.substringBefore('.') == token.substringBefore('.') })

        // Menu index 1 switches to the layer titled "Wind".
        activity.chooseLayer(1)
        assertTrue(tiles("WND").isNotEmpty())
        val toolbar = activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)
        assertEquals("Wind", toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMapMadeAgainGetsItsOwnTilesAndNoneComeWithTheServerDown() {
        val activity = open()
        val screen = activity.supportFragmentManager.fragments.first()
        // Detaching and then attaching rebuilds the fragment's view and with it the map, which
        // must get its own visible overlays.
        activity.supportFragmentManager.beginTransaction().detach(screen).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(screen).commitNow()
        rule.idle()
        val first = map
        activity.readMap()
        assertNotSame(first, map)
        assertTrue(map.overlays.any { it.isVisible })

        rule.server.stop()
        // Built directly while the server is stopped, the provider returns TileProvider.NO_TILE
        // for a failed fetch instead of throwing.
        val tiles = CustomWeatherTilesProvider(OkHttpClient(), MapLayerType.Cloudiness, 0, GlobalContext.get().get(), "x")
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 1))
    }

    @Test
    fun zoomStaysWithinItsLimits() {
        val activity = open()
        // From 7, three clicks reach 10; the remaining two change nothing, and zoom-in is disabled
        // at the cap.
        repeat(5) { activity.findViewById<View>(R.id.buttonZoomIn).performClick() }
        assertEquals(10f, map.cameraPosition.zoom)
        assertFalse(activity.findViewById<View>(R.id.buttonZoomIn).isEnabled)
        activity.chooseLayer(2)
        // Zoom-out stops at 7, so six clicks from any level up to 10 end there.
        repeat(6) { activity.findViewById<View>(R.id.buttonZoomOut).performClick() }
        assertEquals(7f, map.cameraPosition.zoom)
    }

    @Test
    fun playerStepsTheTimeAndLoadsTheNextFrameAhead() {
        val activity = open()
        activity.chooseLayer(2)
        val slider = activity.findViewById<Slider>(R.id.sliderTime)
        val time = activity.findViewById<TextView>(R.id.textTime)
        assertEquals(View.VISIBLE, slider.visibility)
        val start = time.text.toString()
        // Starting playback and then advancing the looper by two seconds moves the slider to 3 and
        // changes the time label.
        activity.findViewById<View>(R.id.fabPlayer).performClick()
        rule.idle()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        rule.idle()
        assertEquals(3f, slider.value)
        assertNotEquals(start, time.text.toString())
        // Collects the distinct t= values of this layer's tile requests, in ascending order.
        fun frames() = tiles("TS0").map { it.first.substringAfter("&t=").substringBefore('&').toLong() }.toSet().sorted()
        // The next frame's tiles are fetched on the map's own thread.
        rule.idleUntil(10) { frames().size >= 3 }
        // At least three frames must be fetched, with the first two 10 800 s apart, which is three
        // hours.
        assertTrue(frames().toString(), frames().size >= 3 && frames()[1] - frames()[0] == 10_800L)
    }
}
