/*
 * Bridges place lookup for the shared layer. getAutocompletePlace suspends until one of callback's
 * methods is invoked after GeocoderActivity is launched, and reverseGeocode turns a coordinate
 * into a named place with Android's Geocoder. Each autocomplete request replaces callback, so an
 * earlier request still waiting can no longer be resumed through it.
 */
package app.auth

import android.content.Context
import android.location.Geocoder
import com.alrofen.transit.shared.lib.dependencies.AutocompleteResult
import com.alrofen.transit.shared.lib.mapping.toGeocoderPlace
import result.Failure
import result.Result
import result.Success
import com.alrofen.transit.shared.lib.ui.GeocoderActivity
import com.alrofen.transit.shared.mvp.domain.entities.location.GeoPoint
import com.alrofen.transit.shared.mvp.domain.entities.location.GeocoderPlace
import com.google.android.libraries.places.api.model.Place
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class GeocoderProvider(private val context: Context) : com.alrofen.transit.shared.lib.dependencies.GeocoderProvider {

    /**
     * Built on the first reverseGeocode call and reused after that.
     */
    private val geocoder by lazy {
        Geocoder(context)
    }


    /**
     * Only getAutocompletePlace assigns this, but it is publicly readable so a result can be
     * delivered into the waiting coroutine.
     */
    var callback: GeocoderListener? = null
        private set


    interface GeocoderListener {
        fun onCancel()
        fun onPlaceSelected(place: Place)
        fun onError(message: String)
    }


    override suspend fun getAutocompletePlace(): Result<AutocompleteResult, String> {

        // The listener is installed before the activity launches, so it is already in place when a
        // result arrives.
        return suspendCoroutine { continuation ->
            callback = object : GeocoderListener {
                override fun onCancel() {
                    continuation.resume(Success(AutocompleteResult.Cancelled))
                }

                override fun onPlaceSelected(place: Place) {
                    Logger.log(place.toString())
                    continuation.resume(
                        Success(
                            AutocompleteResult.Selected(
                                toGeocoderPlace(place)
                            )
                        )
                    )
                }

                override fun onError(message: String) =
                    continuation.resume(Failure(message))
            }
            GeocoderActivity.launch(context)
        }
    }

    override suspend fun reverseGeocode(point: GeoPoint): Result<GeocoderPlace, String> =
        withContext(Dispatchers.Default) {
            try {
                // Asks for at most one address. A null list and an empty list both lead to the
                // no-address failure.
                val address = geocoder.getFromLocation(point.lat, point.lng, 1)?.firstOrNull()
                if (address == null) {
                    Failure("No Address Available for location")
                } else {
                    Logger.log(address.toString())
                    // The name falls back from locality to featureName to the first address line,
                    // which is used only when maxAddressLineIndex is not -1. If all of them are
                    // missing, the whole withContext block returns a failure early.
                    val name = address.locality
                        ?: address.featureName ?: (if (address.maxAddressLineIndex != -1) {
                            address.getAddressLine(0)
                        } else null)
                            ?: kotlin.run { return@withContext Failure("No info Available for Geopoint") }

                    Success(
                        GeocoderPlace(
                            lat = point.lat,
                            lng = point.lng,
                            name = name,
                            state = address.adminArea,
                            type = null,
                            iso = address.countryCode
                        )
                    )
                }
            } catch (e: IOException) {
                // Geocoder I/O errors become a Failure carrying their message, or a fixed text
                // when the message is null.
                Failure(e.localizedMessage ?: "getNameOfGeoPoint Error")
            }
        }
}
