package preferences

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {
    /** The app's default shared preferences, where the consent service keeps the IAB TCF strings. */
    fun sharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
}
