/*
 * Opens the Places autocomplete screen, limited to cities and asking for name, ID, coordinates and
 * address components, and hands its result to the callback held by the Koin-provided geocoder
 * provider. launch starts this activity, onCreate immediately starts autocomplete, and
 * onActivityResult maps OK, cancel and error to onPlaceSelected, onCancel and onError before
 * finishing. The callback is nullable, so with no callback set the result is dropped.
 */
package com.alrofen.transit.shared.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import app.auth.GeocoderProvider
import logging.Logger
import com.alrofen.transit.shared.lib.dependencies.GeocoderProvider as GeocoderService
import org.koin.android.ext.android.get

class GeocoderActivity : AppCompatActivity() {
    /**
     * Resolved from Koin on first use and then cached; the synchronized mode makes concurrent
     * first reads share one instance.
     */
    private val providerLazy: Lazy<GeocoderService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<GeocoderService>()
    }

    private val geocoderProvider get() = providerLazy.value

    // Launch autocomplete activity
    private fun startAutocomplete() {
        val fields = listOf(
            Place.Field.NAME,
            Place.Field.ID,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS_COMPONENTS // Include address components
        )
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.FULLSCREEN, fields
        )
            .setTypeFilter(TypeFilter.CITIES) // Filter to cities only
            .build(this)

        // The same request code is checked in onActivityResult to pick out this result.
        startActivityForResult(intent, 44578)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 44578) {
            when (resultCode) {
                RESULT_OK -> {
                    // Get selected data
                    if (data != null) {
                        val place = Autocomplete.getPlaceFromIntent(data)
                        (geocoderProvider as GeocoderProvider).callback?.onPlaceSelected(place)
                    } else {
                        (geocoderProvider as GeocoderProvider).callback?.onError("Unknown error, result OK but data is null")
                    }
                }

                RESULT_CANCELED -> {
                    // Handle case where user cancels
                    (geocoderProvider as GeocoderProvider).callback?.onCancel()
                }

                AutocompleteActivity.RESULT_ERROR -> {
                    // Falls back to fixed messages when the intent or its status message is
                    // missing, so onError always gets text.
                    val statusMessage = if (data != null) {
                        Autocomplete.getStatusFromIntent(data).statusMessage ?: "Unknown error, statusMessage is null"
                    } else {
                        "Unknown error, data is null"
                    }
                    (geocoderProvider as GeocoderProvider).callback?.onError(statusMessage)
                }
            }
            // Runs for any result code under this request, including codes that none of the three
            // branches match, which reach no callback.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches pass through this window; its only job is to start autocomplete and relay the
        // result.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        Logger.log("GeocoderActivity created")

        // Launch autocomplete activity
        startAutocomplete()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("Geocoder Activity Destroyed")
    }

    companion object GeocoderLauncher {
        fun launch(context: Context) {
            val intent = Intent(context, GeocoderActivity::class.java).apply {
                // Needed because launch may get a non-activity context, from which Android
                // requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
