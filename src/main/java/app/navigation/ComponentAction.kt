/*
 * Navigation action aimed at a ComponentName, with parameters and an optional options Bundle that
 * defaults to null; all three properties can be read outside the class but assigned only inside
 * it.
 */
package app.navigation

import android.content.ComponentName
import android.os.Bundle

public class ComponentAction(
    componentName: ComponentName,
    parameters: Parameters,
    activityOptions: Bundle? = null,
) : NavigationAction {

    public var componentName: ComponentName = componentName
        private set
    override var parameters: Parameters = parameters
        private set
    override var activityOptions: Bundle? = activityOptions
        private set
}
