/*
 * Appends an ActionModifier holding the click Action to the end of this modifier chain.
 */
package app.navigation

import androidx.glance.GlanceModifier

fun GlanceModifier.withAction(onClick: Action): GlanceModifier = this.then(ActionModifier(onClick))
