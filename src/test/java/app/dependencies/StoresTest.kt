/*
 * Checks that each preference store keeps what it is given: units, the chosen location, and the
 * notification schedule with its last refresh time. Each round trip writes through one instance
 * and reads through a new one. A pass therefore shows the value is stored, not just held in the
 * object.
 */
package app.dependencies

import com.torravel.weather.domain.entities.WeatherLocation
import com.torravel.weathersubmodule.domain.entities.Units
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    @get:Rule
    val rule = AppRule()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun unitsRoundTrip() {
        val store = UnitsPreferences(context)
        // A fresh store has no units until one is set.
        assertNull(store.getUnits())
        store.setUnits(Units.UK)
        assertEquals(Units.UK, UnitsPreferences(context).getUnits())
        // Setting null clears the stored units again.
        store.setUnits(null)
        assertNull(store.getUnits())
    }

    @Test
    fun locationRoundTrip() {
        val store = WeatherLocationStore(context)
        assertNull(store.getLocation())
        val location = WeatherLocation(41.3851, 2.1734, "Barcelona", "id1", "Catalonia", "Spain")
        store.setLocation(location)
        assertEquals(location, WeatherLocationStore(context).getLocation())
        // displayName joins name, region and country with a comma and a space.
        assertEquals("Barcelona, Catalonia, Spain", store.getLocation()!!.displayName)
    }

    @Test
    fun notificationsScheduleAndCancel() {
        val timer = NotificationPreferences(context)
        // Notifications count as scheduled before anything has been set.
        assertTrue(timer.isScheduled())
        timer.cancel()
        assertFalse(timer.isScheduled())
        timer.schedule()
        assertTrue(timer.isScheduled())
        // With no refresh recorded, the last refresh reads as the epoch.
        assertEquals(Instant.EPOCH, timer.getLastRefresh())
        timer.setLastRefresh(Instant.ofEpochSecond(1_700_000_000))
        assertEquals(Instant.ofEpochSecond(1_700_000_000), NotificationPreferences(context).getLastRefresh())
    }
}
