package app.navigation

import android.app.Activity

/**
 * Create an [Action] that will start a particular activity.
 *
 * @param activity - the class that is the activity target.
 * @param parameters - the parameters to pass to the activity when launched.
 */
public fun <T: Activity> activityAction(
    activity: Class<T>,
    parameters: Parameters,
): Action {
    // Activity options are always null here; construct ActivityAction directly to supply them.
    return ActivityAction(activityClass = activity, parameters = parameters, activityOptions = null)
}
