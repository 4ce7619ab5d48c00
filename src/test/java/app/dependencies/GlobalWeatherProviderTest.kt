/*
 * Runs the weather provider against a server and checks both outcomes of its Result. The success
 * case gives full forecasts for two places. The failure cases are a signed-out user, a rejected
 * request and a body cut short. Fetches succeed only with a signed-in Firebase user, so each test
 * signs in anonymously through the Authenticator first. The second test signs out before its first
 * call to reach the not-signed-in failure.
 */
package app.dependencies

import app.auth.Authenticator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.Failure
import result.Success
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class GlobalWeatherProviderTest {
    @get:Rule
    val rule = AppRule()
    private val context = RuntimeEnvironment.getApplication()
    private val auth = Authenticator(context, FirebaseFirestore.getInstance())
    /**
     * Provider, authenticator and units store are all built on the same Robolectric application.
     */
    private val provider = GlobalWeatherProvider(context, auth, UnitsPreferences(context))

    @Test
    fun forecastsOfTwoPlacesComeFromTheServer() = runBlocking {
        auth.getAnonymousSignInResult()
        val barcelona = (provider.getWeatherData("41,39", "2.17") as Success).value
        val sydney = (provider.getWeatherData("-33.87", "151.21") as Success).value
        assertEquals("41.39", barcelona.latitude)
        assertEquals(60, barcelona.nextMinutesData!!.list!!.size)
        assertEquals(48, barcelona.nextHoursData!!.list!!.size)
        assertEquals(8, barcelona.nextDaysData!!.list!!.size)
        assertNotNull(barcelona.todayData!!.sunriseUnixTime)
        // Different time zones and current temperatures show the two answers come from separate
        // requests, not one reused result.
        assertNotEquals(barcelona.timeZone, sydney.timeZone)
        assertNotEquals(barcelona.nowData!!.temperature, sydney.nowData!!.temperature)
    }

    @Test
    fun httpErrorsAndMissingTokensAreFailures() = runBlocking {
        FirebaseAuth.getInstance().signOut()
        // With no signed-in user the result is a Failure carrying exactly this text.
        assertEquals(Failure("User Is Not Signed In"), provider.getWeatherData("41.39", "2.17"))
        auth.getAnonymousSignInResult()
        // A non-numeric latitude reaches the server, and its 400 status comes back as the failure
        // text.
        assertEquals(Failure("Api Error code: 400"), provider.getWeatherData("north", "2.17"))
        // A body cut short is no forecast.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Port 0 lets the system pick a free port. Length 0 sends the body chunked with no
            // fixed size, and the body stops mid-object right after the latitude key.
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("{\"latitude\":".toByteArray()) } }
            start()
        }
        // The weather.backend system property points the provider at this local server for the
        // call below.
        System.setProperty("weather.backend", "http://127.0.0.1:${server.address.port}")
        try {
            assertTrue(provider.getWeatherData("41.39", "2.17") is Failure)
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0)
        }
    }
}
