/*
 * Account data from a Google sign-in; photo and ID token may be missing.
 */
package com.alrofen.transit.shared.mvp.domain.entities.auth

data class GoogleUserAccountInfo(
    val displayName: String,
    val email: String,
    val photoUrl: String?,
    val idToken: String?
)
