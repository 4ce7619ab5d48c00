import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.dependencies.WeatherLocationStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torravel.weather.R
import com.torravel.weather.app.ui.loading.LoadingActivity
import com.torravel.weather.domain.entities.WeatherLocation
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppRule

/**
 * The app's start, with Robolectric as its host: `mvn -B test -Dtest=StartApp` starts the weather server of
 * stubs/, starts the app from its launcher (a place chosen before, Barcelona unless -Dapp.place="lat,lng,name"
 * says otherwise), taps each tab of the main screen, prints which screen and tab is up and saves a picture of
 * each in target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = AppRule()

    private fun screenshot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    @Test
    fun start() {
        val (lat, lng, name) = (System.getProperty("app.place") ?: "41.39,2.17,Barcelona").split(",", limit = 3)
        // The ad units that the remote configuration's console would hold.
        for (key in listOf("default", "default_collapsible", "app_open"))
            FirebaseRemoteConfig.getInstance().serverValues["ad_unit_$key"] = "ca-app-pub-0000000000000000/0000000000"
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        WeatherLocationStore(rule.app).setLocation(WeatherLocation(lat.toDouble(), lng.toDouble(), name, null, null, null))
        val loading = Robolectric.buildActivity(LoadingActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        println("Screen: LoadingActivity")
        screenshot(loading.get().window.decorView, "0-loading")
        rule.idle()
        val next = shadowOf(loading.get()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        val bar = main.get().findViewById<BottomNavigationView>(R.id.bottomNavigation)
        listOf(R.id.tab_forecast, R.id.tab_locations, R.id.tab_premium, R.id.tab_settings, R.id.tab_share).forEachIndexed { i, tab ->
            if (bar.selectedItemId != tab) main.get().findViewById<View>(tab).performClick()
            rule.idle(40)
            val title = bar.menu.findItem(bar.selectedItemId).title
            println("Screen: ${main.get().javaClass.simpleName}, tab: $title")
            screenshot(main.get().window.decorView, "${i + 1}-$title")
        }
    }
}
