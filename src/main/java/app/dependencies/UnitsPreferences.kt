/*
 * Persists the user's chosen Units in SharedPreferences as its code string. Nothing stored, or an
 * unrecognised code, reads back as null so callers can fall back to a default.
 */
package app.dependencies

import android.content.Context
import android.content.SharedPreferences
import app.weather.sync.UnitsStore
import com.torravel.weathersubmodule.domain.entities.Units

class UnitsPreferences(private val context: Context) : UnitsStore {
    @get:JvmName("lazyPreferences")
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(WEATHER_UNITS_PREFS_FILE, Context.MODE_PRIVATE)
    }

    fun getContext() = context

    private fun getPreferences(): SharedPreferences = preferences

    override fun getUnits(): Units? {
        // The key is the same constant used as the file name.
        val code = getPreferences().getString(WEATHER_UNITS_PREFS_FILE, null)
        return when (code) {
            Units.SI.code -> Units.SI
            Units.US.code -> Units.US
            Units.CA.code -> Units.CA
            Units.UK.code -> Units.UK
            else -> null
        }
    }

    /**
     * Passing null stores a null string, which SharedPreferences treats as removing the key, so
     * getUnits then returns null.
     */
    override fun setUnits(value: Units?) {
        getPreferences()
            .edit()
            .putString(WEATHER_UNITS_PREFS_FILE, value?.code)
            .apply()
    }

    companion object {
        private const val WEATHER_UNITS_PREFS_FILE = "WEATHER_UNITS_PREFS_FILE"
    }
}
