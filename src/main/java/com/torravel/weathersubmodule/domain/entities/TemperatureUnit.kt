/*
 * Closed set of two temperature scales, so a when over them is exhaustive.
 */
package com.torravel.weathersubmodule.domain.entities

sealed class TemperatureUnit {
    object Celsius : TemperatureUnit()
    object Fahrenheit : TemperatureUnit()
}
