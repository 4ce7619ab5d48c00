package admodel

/**
 * Where a banner shows: the default placement or a named one; the key names its ad unit in the remote
 * configuration.
 */
sealed class AdPlacementName(val key: String) {
    object Default : AdPlacementName("default")
    data class Custom(val name: String) : AdPlacementName(name)
}
