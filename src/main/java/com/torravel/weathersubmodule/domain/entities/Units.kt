/*
 * Bundles four unit systems as singleton subtypes of a sealed class, each with a code, labels for
 * wind, distance and precipitation, and a temperature scale.
 */
package com.torravel.weathersubmodule.domain.entities

sealed class Units(
    val code: String,
    val windUnits: String,
    val distanceUnits: String,
    val precipitationUnits: String,
    val temperatureUnit: TemperatureUnit
) {
    object SI : Units(
        code = Companion.SI,
        windUnits = "m/s",
        distanceUnits = "km",
        precipitationUnits = "mm",
        temperatureUnit = TemperatureUnit.Celsius
    )

    object US : Units(
        code = Companion.US,
        windUnits = "mph",
        distanceUnits = "m",
        precipitationUnits = "in",
        temperatureUnit = TemperatureUnit.Fahrenheit
    )

    object CA : Units(
        code = Companion.CA,
        windUnits = "km/h",
        distanceUnits = "km",
        precipitationUnits = "mm",
        temperatureUnit = TemperatureUnit.Celsius
    )

    /**
     * Differs from US only in precipitation label and temperature scale.
     */
    object UK : Units(
        code = Companion.UK,
        windUnits = "mph",
        distanceUnits = "m",
        precipitationUnits = "mm",
        temperatureUnit = TemperatureUnit.Celsius
    )

    companion object {
        /**
         * Subtypes read these as Companion.SI and so on, so the name resolves to the string and
         * not to the nested object of the same name.
         */
        private const val SI = "si"
        private const val US = "us"
        private const val CA = "ca"
        private const val UK = "uk"
    }
}
