/*
 * Lists the map layers as singleton subtypes of a sealed class, each carrying a fixed code string.
 * Because the set is closed, a when over MapLayerType is exhaustive without an else branch. All
 * fifteen codes are distinct, so code can act as a lookup key for a layer.
 */
package com.torravel.weathersubmodule.domain.entities

sealed class MapLayerType(val code: String) {
    object WindSpeedAndDirection : MapLayerType("WND")
    object WindSpeedAt10meters : MapLayerType("WS10")
    object AirTemperatureAt2meters : MapLayerType("TA2")
    object AccumulatedPrecipitation : MapLayerType("PA0")
    object SoilTemperatureMinus10cm : MapLayerType("TS0")
    object SoilTemperaturePlus10cm : MapLayerType("TS10")
    object PrecipitationIntensity : MapLayerType("PR0")
    object Cloudiness : MapLayerType("CL")
    object TemperatureOfDewPoint : MapLayerType("TD2")
    object DepthOfSnow : MapLayerType("SD0")
    object AccumulatedPrecipitationSnow : MapLayerType("PAS0")
    object RelativeHumidity : MapLayerType("HRD0")
    object ConvectivePrecipitation : MapLayerType("PAC0")
    object AccumulatedPrecipitationRain : MapLayerType("PAR0")
    object AtmosphericPressureOnMeanSeaLevel : MapLayerType("APM")
}
