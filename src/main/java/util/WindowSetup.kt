package util

import android.app.Activity
import android.os.Bundle
import extensions.applyWindowInsets

object WindowSetup {
    /** Lays the activity's window out clear of the system bars. */
    fun install(activity: Activity, savedInstanceState: Bundle?) = activity.applyWindowInsets()
}
