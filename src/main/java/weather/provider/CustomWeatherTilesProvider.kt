/*
 * Supplies map tiles for one weather layer by fetching each tile over HTTP with a bearer token.
 * Each request is blocking. getTile takes the last token from the auth service and builds a URL
 * from the layer code, the tile coordinates, the zoom, epochSecond and appId. It sends the request
 * and wraps a successful body as a 256x256 tile. A missing token, a zoom outside 0..10, an
 * IOException, a failed status or a missing body each give NO_TILE. createHttpClient builds a
 * client with a 10 MiB disk cache that can be passed as the constructor's client.
 */
package weather.provider

import android.content.Context
import com.torravel.weathersubmodule.domain.entities.MapLayerType
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import domain.AuthService
import logging.Logger
import network.backendUrl
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import result.getOrNull

class CustomWeatherTilesProvider(
    private val client: OkHttpClient,
    private val layerType: MapLayerType,
    private val epochSecond: Long,
    private val authenticator: AuthService,
    private val appId: String
) : TileProvider, CoroutineScope {

    companion object {
        fun createHttpClient(context: Context): OkHttpClient {
            // Both logging interceptors use level NONE, so as configured neither the
            // application-level nor the network-level one logs anything.
            val logLevel = HttpLoggingInterceptor.Level.NONE
            return OkHttpClient.Builder()
                .cache(
                    Cache(
                        directory = File(context.cacheDir, "weatherTilesCache"),
                        maxSize = 10L * 1024L * 1024L // 10 MiB
                    )
                )
                .addInterceptor(HttpLoggingInterceptor().setLevel(logLevel))
                .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(logLevel))
                .build()
        }
    }

    /**
     * This job backs the CoroutineScope, but getTile uses runBlocking and launches nothing in this
     * scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default


    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // Blocks the calling tile thread until the token and the tile bytes are available
        return runBlocking {
            val token =
                authenticator.getLastTokenResult().getOrNull() ?: return@runBlocking TileProvider.NO_TILE
            val url = buildTileUrl(x, y, zoom) ?: return@runBlocking TileProvider.NO_TILE
            val request = Request.Builder()
                .get()
                .url(url)
                .header("Authorization", "Bearer $token")
                .build()

            // Without the network the map gets no tile.
            val response = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                Logger.error("Tile request failed $url", e)
                return@runBlocking TileProvider.NO_TILE
            }
            response.use {
                if (it.isSuccessful) {
                    // A non-null cacheResponse means the OkHttp disk cache served or validated
                    // this tile.
                    if (response.cacheResponse != null) {
                        Logger.debug("Response is from cache $url")
                    }
                    // The size is fixed at 256x256 whatever the image bytes contain, and a null
                    // body also falls back to NO_TILE.
                    it.body?.bytes()?.let { byteArray ->
                        Tile(256, 256, byteArray)
                    } ?: TileProvider.NO_TILE
                } else {
                    TileProvider.NO_TILE
                }
            }
        }
    }

    private fun buildTileUrl(x: Int, y: Int, zoom: Int): String? {
        // Zooms outside the range send no request: for example, zoom 11 returns null and getTile
        // answers NO_TILE.
        return if (zoom in 0..10) {
            "${backendUrl("https://api.example")}/weatherTiles?o=${layerType.code}&x=$x&y=$y&z=$zoom&t=${epochSecond}&appId=${appId}".also {
                Logger.debug("Tile request = $it")
            }
        } else null
    }
}
