/*
 * Declares the sign-in contract the screens use: current user and uid, Google or anonymous
 * sign-in, tokens, re-authentication and deletion. Failures come back as Result values carrying a
 * message or a DeleteUserError.
 */
package domain

import com.alrofen.transit.shared.mvp.domain.entities.User
import com.alrofen.transit.shared.mvp.domain.entities.auth.DeleteUserError
import com.alrofen.transit.shared.mvp.domain.entities.auth.GoogleUserAccountInfo
import kotlinx.coroutines.flow.StateFlow
import result.Result

/**
 * The signed-in user: anonymous or Google sign-in, the ID token for the app's backend, deletion.
 */
interface AuthService {
    /**
     * The two ways a Google sign-in can end: a signed-in User, or a Google account that must be
     * linked first.
     */
    sealed class SignInOutcome {
        data class Authenticated(val value: User) : SignInOutcome()
        data class AccountLinkRequired(val value: GoogleUserAccountInfo) : SignInOutcome()
    }

    fun getUid(): String
    fun getCurrentUser(): User?
    suspend fun signInUserWithGoogleAccount(): Result<User, String>
    suspend fun getLastTokenResult(): Result<String, String>
    fun isSignedIn(): Boolean
    suspend fun getAnonymousSignInResult(): Result<User, String>
    suspend fun getDeleteUserResult(): Result<Unit, DeleteUserError>
    fun observeCurrentUser(): StateFlow<User?>
    fun isAnonymousUser(): Boolean
    suspend fun reAuthenticateUser(): Result<GoogleUserAccountInfo, String>
}
