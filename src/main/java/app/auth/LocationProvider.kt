/*
 * Provides device locations from the fused location client as a cold flow of GeoPoints, plus a
 * one-shot helper that takes the first fix. Each collection of balancedPowerLocationFlow registers
 * its own callback on the main looper and unregisters it when collection stops. Because first()
 * stops collecting after one point, the one-shot helper ends the updates it started.
 */
package app.auth

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.os.Looper
import com.alrofen.transit.shared.mvp.domain.entities.location.GeoPoint
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

class LocationProvider(val context: Context) : com.alrofen.transit.shared.lib.dependencies.LocationsProvider {
    private val fusedClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(
            context
        )
    }
    private val geocoder: Geocoder by lazy {
        Geocoder(context)
    }

    @SuppressLint("MissingPermission")
    override suspend fun getBalancedPowerLocationSingleLocation(): GeoPoint? {
        // Returns the first fix within 6000 ms. A timeout or any other thrown error gives null;
        // a cancelled caller stays cancelled.
        return try {
            withTimeout(6000L) {
                balancedPowerLocationFlow().first()
            }
        } catch (e: Throwable) {
            // The broad catch also traps CancellationException. ensureActive rethrows when the
            // calling coroutine itself is cancelled, while a timeout from withTimeout leaves the
            // caller active and falls through to null.
            coroutineContext.ensureActive()
            null
        }
    }

    @SuppressLint("MissingPermission")
    fun balancedPowerLocationFlow(): Flow<GeoPoint> = callbackFlow {

        // Balanced-power accuracy with a 5000 ms regular interval, and updates no more often than
        // every 500 ms.
        val request = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            interval = 5000L
            fastestInterval = 500L
        }
        val locationCallback: LocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // A result without lastLocation is skipped. trySend drops the point instead of
                // suspending if the channel buffer is full.
                locationResult.lastLocation?.let {
                    trySend(
                        GeoPoint(
                            lat = it.latitude,
                            lng = it.longitude,
                            horizontalAccuracy = it.accuracy
                        )
                    )
                }
            }
        }

        // Location permission is not checked here, as the lint suppression shows. Callbacks run on
        // the main thread.
        fusedClient.requestLocationUpdates(
            request,
            locationCallback,
            Looper.getMainLooper()
        )

        // Keeps the flow open until the collector cancels, then removes the callback so no updates
        // continue after collection ends.
        awaitClose {
            fusedClient.removeLocationUpdates(locationCallback)
        }
    }


}
