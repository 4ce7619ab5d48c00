/*
 * The placement name used for the default banner.
 */
package settings

import admodel.AdPlacementName

object AdSettings {
    object Banner {
        val DEFAULT: AdPlacementName = AdPlacementName.Default
    }
}
