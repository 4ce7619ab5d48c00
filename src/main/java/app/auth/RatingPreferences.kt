package app.auth

import android.content.Context
import android.content.SharedPreferences
import com.alrofen.transit.shared.lib.dependencies.RatingStore

/**
 * Backs RatingStore with a private SharedPreferences file, opened lazily on first access.
 */
class RatingPreferences(context: Context) : RatingStore {

    companion object {
        private const val ASK_RATING_PREFS_FILE = "ASK_RATING_PREFS_FILE"
    }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(
            ASK_RATING_PREFS_FILE,
            Context.MODE_PRIVATE
        )
    }

}
