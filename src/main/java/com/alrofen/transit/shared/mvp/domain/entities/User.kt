/*
 * Account data of a user, with optional name, email and photo.
 */
package com.alrofen.transit.shared.mvp.domain.entities

data class User(
    val uid: String,
    val displayName: String?,
    val email: String?,
    val photoUrl: String?,
    val isAnonymous: Boolean
)
