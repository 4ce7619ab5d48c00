package app.navigation

import android.os.Bundle

/**
 * An [Action] that opens a destination with [parameters] and optional [activityOptions].
 */
public sealed interface NavigationAction : Action {

    /**
     * The [Parameters] required to navigate this destination.
     */
    public val parameters: Parameters

    /**
     * The [Bundle] containing framework-specific options for opening this destination.
     */
    public val activityOptions: Bundle?
}
