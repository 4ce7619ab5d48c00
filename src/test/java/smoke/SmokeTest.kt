package smoke

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        println(RuntimeEnvironment.getApplication().getString(com.torravel.weather.R.string.app_name))
    }
}
