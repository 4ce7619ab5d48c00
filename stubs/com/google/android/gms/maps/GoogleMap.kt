// Stand-in for the Maps SDK (the served SDK needs Google Play services, which the host lacks): a map that keeps
// its camera and zoom limits and, on every change, asks each visible tile overlay's TileProvider for the tiles
// in view (on a background thread) and draws them. No base map is drawn.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import java.util.concurrent.Executors
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.target, zoom) }
}

/**
 * These flags are only stored here; this map draws no compass, toolbar, zoom controls or level
 * picker, unlike the SDK's map.
 */
class UiSettings {
    var isCompassEnabled = true
    var isMapToolbarEnabled = true
    var isZoomControlsEnabled = false
    var isIndoorLevelPickerEnabled = true
}

class GoogleMap internal constructor(private val view: MapView) {
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private var minZoom = 2f
    private var maxZoom = 21f
    internal val overlays = mutableListOf<TileOverlay>()

    fun moveCamera(update: CameraUpdate) {
        val next = update.apply(cameraPosition)
        cameraPosition = next.copy(zoom = next.zoom.coerceIn(minZoom, maxZoom))
        view.refresh()
    }

    fun setMinZoomPreference(zoom: Float) {
        minZoom = zoom
        moveCamera(CameraUpdate { it })
    }

    fun setMaxZoomPreference(zoom: Float) {
        maxZoom = zoom
        moveCamera(CameraUpdate { it })
    }

    /**
     * The options' fadeIn flag is not read, so tiles appear at once, where the SDK fades them in
     * by default.
     */
    fun addTileOverlay(options: TileOverlayOptions): TileOverlay? {
        val overlay = TileOverlay(options.tileProvider ?: return null) { view.refresh() }
        overlays += overlay
        view.refresh()
        return overlay
    }
}

/** The map's view: the tiles of the camera's zoom around its target, fetched from the overlays' providers. */
internal class MapView(context: Context) : View(context) {
    val map = GoogleMap(this)
    /**
     * One thread fetches every tile in turn, where the SDK may call getTile from several threads
     * at once.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val bitmaps = mutableMapOf<Pair<TileOverlay, Triple<Int, Int, Int>>, Bitmap>()
    private val paint = Paint()

    /** The tiles (x, y, zoom) that cover the view around the camera's target. */
    private fun tilesInView(): List<Triple<Int, Int, Int>> {
        // The SDK scales tiles at fractional zooms; this uses the floored zoom and draws each tile
        // at a fixed 256 px, so zoom 3.7 shows zoom-3 tiles unscaled.
        val zoom = floor(map.cameraPosition.zoom).toInt()
        val n = 1 shl zoom
        val (x, y) = tilePoint(map.cameraPosition.target, n)
        val radius = maxOf(1, (maxOf(width, height) / TILE_PX) / 2 + 1)
        return (-radius..radius).flatMap { dy -> (-radius..radius).map { dx -> Triple(floor(x).toInt() + dx, floor(y).toInt() + dy, zoom) } }
            .filter { it.second in 0 until n }.map { Triple(Math.floorMod(it.first, n), it.second, zoom) }.distinct()
    }

    private fun tilePoint(target: LatLng, n: Int): Pair<Double, Double> {
        val lat = Math.toRadians(target.latitude.coerceIn(-85.0, 85.0))
        return (target.longitude + 180) / 360 * n to (1 - ln(tan(lat) + 1 / kotlin.math.cos(lat)) / PI) / 2 * n
    }

    fun refresh() {
        val wanted = map.overlays.filter { it.isVisible }.flatMap { overlay -> tilesInView().map { overlay to it } }
        executor.execute {
            for ((overlay, key) in wanted) {
                val cached = synchronized(overlay.tiles) { overlay.tiles[key] }
                // A provider that throws gives no tile, as with the SDK.
                val tile = cached ?: runCatching { overlay.provider.getTile(key.first, key.second, key.third) }.getOrNull() ?: continue
                synchronized(overlay.tiles) { overlay.tiles[key] = tile }
                val data = tile.data ?: continue
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: continue
                main.post { bitmaps[overlay to key] = bitmap; invalidate() }
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val zoom = floor(map.cameraPosition.zoom).toInt()
        val (cx, cy) = tilePoint(map.cameraPosition.target, 1 shl zoom)
        for ((key, bitmap) in bitmaps) {
            val (overlay, tile) = key
            if (!overlay.isVisible || tile.third != zoom || overlay !in map.overlays) continue
            paint.alpha = ((1 - overlay.transparency) * 255).toInt()
            val left = width / 2f + ((tile.first - cx) * TILE_PX).toFloat()
            val top = height / 2f + ((tile.second - cy) * TILE_PX).toFloat()
            canvas.drawBitmap(bitmap, null, android.graphics.RectF(left, top, left + TILE_PX, top + TILE_PX), paint)
        }
    }

    companion object {
        private const val TILE_PX = 256
    }
}

open class SupportMapFragment : Fragment() {
    private var mapView: MapView? = null
    private val pending = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context).also { mapView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pending.forEach { it.onMapReady((view as MapView).map) }
        pending.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        mapView?.let { view -> view.post { callback.onMapReady(view.map) } } ?: pending.add(callback)
    }
}
