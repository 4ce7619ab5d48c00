package app.dependencies

import android.content.Context
import android.content.SharedPreferences
import g7.AdsLocalDataStorage

/**
 * Backs AdsLocalDataStorage with a private SharedPreferences file: the app's openings, counted from 1, and
 * when the last app-open ad was shown (0 when never).
 */
class AdsPreferences(context: Context) : AdsLocalDataStorage {

    companion object {
        private const val ADS_PREFS_FILE = "ADS_PREFS_FILE"
        private const val APERTURES_KEY = "APERTURES_KEY"
        private const val LAST_AD_SHOWN_KEY = "LAST_AD_SHOWN_KEY"
    }

    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(ADS_PREFS_FILE, Context.MODE_PRIVATE) }

    override fun incrementAperturesCounter() = prefs.edit().putLong(APERTURES_KEY, getAperturesCounter() + 1).apply()

    override fun getAperturesCounter() = prefs.getLong(APERTURES_KEY, 1L)

    override fun getLastAdShownTime() = prefs.getLong(LAST_AD_SHOWN_KEY, 0L)

    override fun saveLastAdShownTime(timeMillis: Long) = prefs.edit().putLong(LAST_AD_SHOWN_KEY, timeMillis).apply()
}
