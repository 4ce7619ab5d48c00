package loading

import android.content.Context
import android.content.Intent
import com.torravel.weather.app.ui.MainActivity

/** The loading screen, as its navigator sees it. */
interface LoadingView

/** Where the loading screen leads once it has finished. */
interface LoadingNavigator {
    fun navigate()
}

/** Brings the main screen to the front; the context is the application's, so it needs a task of its own. */
class MainScreenNavigator(private val context: Context) : LoadingNavigator {
    override fun navigate() = context.startActivity(Intent(context, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
}
