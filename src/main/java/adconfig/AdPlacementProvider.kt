package adconfig

import admodel.AdPlacementName

/**
 * The ad unit of each placement and the percentage of banners that are collapsible.
 */
interface AdPlacementProvider {
    fun getAdConfig(adPlacementName: AdPlacementName): String
    fun getAdCollapsibleRatio(): Long
}
