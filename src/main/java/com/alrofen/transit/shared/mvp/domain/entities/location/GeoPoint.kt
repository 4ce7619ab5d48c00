/*
 * A coordinate pair with an optional horizontal accuracy, null by default.
 */
package com.alrofen.transit.shared.mvp.domain.entities.location

data class GeoPoint(val lat: Double, val lng: Double, val horizontalAccuracy: Float? = null)
