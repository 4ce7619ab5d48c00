/*
 * Navigation action naming an Activity class to start, with parameters and an optional options
 * Bundle.
 */
package app.navigation

import android.app.Activity
import android.os.Bundle

public class ActivityAction(
    public val activityClass: Class<out Activity>,
    override val parameters: Parameters,
    override val activityOptions: Bundle?,
) : NavigationAction
