package com.torravel.weather.domain.entities

/**
 * The weather icons that the backend names by id; an unknown or missing id is Undefined.
 */
enum class Icon(val id: String) {
    Undefined("undefined"),
    Windy("wind"),
    Fog("fog"),
    Rain("rain"),
    Sleet("sleet"),
    Snow("snow"),
    ThunderStorm("thunderstorm"),
    Cloudy("cloudy"),
    FewCloudsDay("partly-cloudy-day"),
    FewCloudsNight("partly-cloudy-night"),
    ClearSkyDay("clear-day"),
    ClearSkyNight("clear-night");

    companion object {
        fun getIconFromId(id: String?): Icon = entries.firstOrNull { it.id == id } ?: Undefined
    }
}
