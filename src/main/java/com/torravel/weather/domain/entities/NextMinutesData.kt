/*
 * A serializable pair of an optional summary and an optional MinuteData list.
 */
package com.torravel.weather.domain.entities

import kotlinx.serialization.Serializable

@Serializable
data class NextMinutesData(
    val summary: String?,
    val list: List<MinuteData>?
)
