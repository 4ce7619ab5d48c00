/*
 * Reasons that deleting a user account can fail, each with an optional message.
 */
package com.alrofen.transit.shared.mvp.domain.entities.auth

sealed class DeleteUserError(val message: String?) {
    class LoginRequired(message: String?) : DeleteUserError(message)
    class InvalidUser(message: String?) : DeleteUserError(message)
    class DeleteGenericError(message: String?) : DeleteUserError(message)
}
