/*
 * Glance modifier element carrying one Action, which withAction chains onto a modifier.
 */
package app.navigation

import androidx.glance.GlanceModifier

class ActionModifier(val action: Action) : GlanceModifier.Element {
    override fun toString(): String = "ActionModifier(action=$action)"
}
