package app.navigation

import android.content.ComponentName
import android.os.Bundle

/**
 * Exposes a component name and navigation parameters; setters are private to this class.
 */
public class ComponentAction : NavigationAction {

    public lateinit var componentName: ComponentName
        private set
    override lateinit var parameters: Parameters
        private set
    override var activityOptions: Bundle? = null
        private set
}
