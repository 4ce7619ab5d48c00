/*
 * Persists an app-use counter and a flag recording that a rating was requested, in a private
 * SharedPreferences file that backs RatingStore.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import com.alrofen.transit.shared.lib.dependencies.RatingStore

class RatingPreferences(context: Context) : RatingStore {

    companion object {
        private const val ASK_RATING_PREFS_FILE = "ASK_RATING_PREFS_FILE"
        private const val USES_KEY = "USES_KEY"
        private const val ASKED_KEY = "ASKED_KEY"
    }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(
            ASK_RATING_PREFS_FILE,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Reads, increments and stores the count, then returns the new value. The first call reads 0
     * and returns 1. The write goes through apply, so it is asynchronous.
     */
    override fun countUse(): Int = (prefs.getInt(USES_KEY, 0) + 1).also { prefs.edit().putInt(USES_KEY, it).apply() }

    override fun wasAsked() = prefs.getBoolean(ASKED_KEY, false)

    override fun setAsked() = prefs.edit().putBoolean(ASKED_KEY, true).apply()

}
