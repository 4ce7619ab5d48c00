package loading

import android.content.Context
import com.torravel.weather.app.ui.MainActivity

/** The loading screen, as its navigator sees it. */
interface LoadingView

/** Where the loading screen leads once it has finished. */
interface LoadingNavigator {
    fun navigate()
}

/** Brings the main screen to the front. */
class MainScreenNavigator(private val context: Context) : LoadingNavigator {
    override fun navigate() = MainActivity.start(context)
}
