// Stand-in for the Maps SDK's model classes (the served SDK needs Google Play services, which the host lacks).
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class Tile(@JvmField val width: Int, @JvmField val height: Int, @JvmField val data: ByteArray?)

interface TileProvider {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set
    var fadeIn = true
        private set

    fun tileProvider(provider: TileProvider) = apply { tileProvider = provider }
    fun fadeIn(fadeIn: Boolean) = apply { this.fadeIn = fadeIn }
}

/** An overlay of tiles; the map redraws when it changes and fetches its tiles again once its cache is cleared. */
class TileOverlay internal constructor(val provider: TileProvider, private val changed: (TileOverlay) -> Unit) {
    internal val tiles = mutableMapOf<Triple<Int, Int, Int>, Tile>()

    var isVisible = true
        set(value) { field = value; changed(this) }
    var transparency = 0f
        set(value) { field = value; changed(this) }

    fun clearTileCache() {
        synchronized(tiles) { tiles.clear() }
        changed(this)
    }

    fun remove() {
        isVisible = false
    }
}
