// Stand-in for the Places SDK's autocomplete screen (the place-search server; not served here): a search field
// and its results, the lookup handed on to Android's Geocoder; the chosen place is returned in the result Intent.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

class Status(val statusMessage: String?)

object Autocomplete {
    private const val PLACE = "places.place"
    private const val STATUS = "places.status"

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        private var typeFilter: TypeFilter? = null
        fun setTypeFilter(filter: TypeFilter) = apply { typeFilter = filter }
        /**
         * The mode, fields and type filter go unused: every builder gives the same Intent, whereas
         * the SDK shapes its search with them.
         */
        fun build(context: Context) = Intent(context, AutocompleteActivity::class.java)
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent) = intent.getSerializableExtra(PLACE) as Place

    @JvmStatic
    fun getStatusFromIntent(intent: Intent) = Status(intent.getStringExtra(STATUS))

    internal fun result(place: Place) = Intent().putExtra(PLACE, place)
    internal fun error(message: String?) = Intent().putExtra(STATUS, message)
}

class AutocompleteActivity : Activity() {
    private var results: List<Address> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        val search = EditText(this).apply {
            hint = "Search"
            setSingleLine()
            // Searches only on the keyboard action, not while typing as the SDK's screen does.
            setOnEditorActionListener { view, _, _ ->
                results = try {
                    Geocoder(this@AutocompleteActivity).getFromLocationName(view.text.toString(), 5).orEmpty()
                } catch (e: java.io.IOException) {
                    setResult(RESULT_ERROR, Autocomplete.error(e.message))
                    finish()
                    emptyList()
                }
                adapter.clear()
                adapter.addAll(results.map { listOfNotNull(it.locality ?: it.featureName, it.adminArea, it.countryName).joinToString(", ") })
                true
            }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val address = results[position]
            val components = listOfNotNull(
                address.adminArea?.let { AddressComponent(it, it, listOf("administrative_area_level_1")) },
                address.countryName?.let { AddressComponent(it, address.countryCode, listOf("country")) },
            )
            val name = address.locality ?: address.featureName
            // The id is the coordinates joined by a comma, not a Places ID, and only the region
            // and country components are given.
            val place = Place("${address.latitude},${address.longitude}", name, LatLng(address.latitude, address.longitude), AddressComponents(components))
            setResult(RESULT_OK, Autocomplete.result(place))
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(list)
        })
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
