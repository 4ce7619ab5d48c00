/*
 * Signs users in with a Google account on top of whatever user is currently signed in, through the
 * FirebaseAuth singleton. signInUserWithGoogleAccount opens SignInActivity and suspends until
 * deliverAccountSelection or cancelAccountSelection resumes it. It then tries to link the chosen
 * Google credential to the current user. On a collision it deletes the current user and signs in
 * with the credential instead. An auth state listener keeps a StateFlow of the mapped current user
 * up to date, and accountListener is the only state shared between a suspended call and the
 * sign-in screen.
 */
package app.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alrofen.transit.shared.lib.ui.SignInActivity
import com.alrofen.transit.shared.mvp.domain.entities.User
import com.alrofen.transit.shared.mvp.domain.entities.auth.DeleteUserError
import com.alrofen.transit.shared.mvp.domain.entities.auth.GoogleUserAccountInfo
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.firestore.FirebaseFirestore
import domain.AuthService
import errors.TaskFailureException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import logging.Logger
import mappers.UserMapper
import result.Failure
import result.Result
import result.Success

class Authenticator(
    private val context: Context,
    private val firestore: FirebaseFirestore,
) : AuthService {

    /**
     * Written by each launchGoogleAccountSelection call, overwriting any earlier one, and never
     * cleared; the two delivery methods do nothing while it is null.
     */
    private var accountListener: AccountSelectionListener? = null
    private val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Only the auth state listener writes this, so observers see null until its first callback
     * arrives.
     */
    private val currentUser = MutableStateFlow<User?>(null)

    init {
        // Publishes the mapped user on every auth state change, or null once nobody is signed in.
        FirebaseAuth.getInstance().addAuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser?.let { UserMapper.mapFrom(it) }
            currentUser.value = user
        }
    }

    interface AccountSelectionListener {
        fun onNoAccountSelected()
        fun onAccountSelected(gmailUserInfo: GoogleUserAccountInfo)
    }

    /**
     * Bridges the listener interface to a suspended coroutine: each callback resumes the
     * continuation captured in launchGoogleAccountSelection with a Failure or a Success.
     */
    private class AccountPickerCallback(
        private val continuation: Continuation<Result<GoogleUserAccountInfo, String>>,
    ) : AccountSelectionListener {

        override fun onNoAccountSelected() {
            continuation.resume(
                Failure("No Account Selected")
            )
        }

        override fun onAccountSelected(gmailUserInfo: GoogleUserAccountInfo) {
            continuation.resume(
                Success(gmailUserInfo)
            )
        }
    }

    /**
     * A successful link yields Authenticated with the user re-read after the profile update. A
     * collision, where the Google account already belongs to another user, yields Authenticated's
     * sibling AccountLinkRequired carrying the same account info, so the caller can sign in
     * instead. Any other caught exception becomes a Failure with its message.
     */
    private suspend fun getLinkingAnonymousUserWithGoogleAccountInfoResult(
        googleUserAccountInfo: GoogleUserAccountInfo,
    ): Result<AuthService.SignInOutcome, String> {
        // Only the ID token is used; the access token argument is null.
        val account = GoogleAuthProvider.getCredential(googleUserAccountInfo.idToken, null)

        val user = firebaseAuth.currentUser
            ?: return Failure("User is null")


        try {
            user.linkWithCredential(account).await()
            // Runs after the link so the profile picks up the Google name and photo before the
            // user is mapped below.
            updateProfileWithDisplayNameAndPhotoUrl(googleUserAccountInfo)
            return Success(
                AuthService.SignInOutcome.Authenticated(
                    UserMapper.mapFrom(firebaseAuth.currentUser!!)
                )
            )

        } catch (e: TaskFailureException) {
            return when (e) {
                is FirebaseAuthUserCollisionException -> {
                    Logger.log("This user Google account is already used by an user")
                    return Success(
                        AuthService.SignInOutcome.AccountLinkRequired(googleUserAccountInfo)
                    )
                }
                else -> {
                    return Failure(e.localizedMessage)
                }
            }
        }
    }

    /**
     * Deletes the current user before signing in with the credential. If the delete fails, no
     * sign-in is attempted, and the DeleteUserError message, or an empty string, is returned.
     */
    private suspend fun getSignInExistingUserWithGoogleUserAccountResult(
        googleUserAccountInfo: GoogleUserAccountInfo,
    ): Result<User, String> =
        when (val deleteResult = getDeleteUserResult()) {
            is Success -> {
                try {
                    val account = GoogleAuthProvider.getCredential(googleUserAccountInfo.idToken, null)
                    val authResult = firebaseAuth.signInWithCredential(account).await()
                    val firebaseUser = authResult.user
                        ?: return Failure("firebase user is null")
                    val user = UserMapper.mapFrom(firebaseUser)
                    updateProfileWithDisplayNameAndPhotoUrl(googleUserAccountInfo)

                    Success(user)
                } catch (e: TaskFailureException) {
                    Failure(e.localizedMessage)
                }

            }
            is Failure -> {
                Failure(deleteResult.error.message ?: "")
            }
        }

    // Opens the sign-in screen and suspends until the listener reports a selection
    private suspend fun launchGoogleAccountSelection(): Result<GoogleUserAccountInfo, String> = suspendCoroutine {
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, which the constructor
        // does not require it to be.
        Intent(context, SignInActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK,
        ).run {
            context.startActivity(this)
        }
        // The caller stays suspended until the screen side calls deliverAccountSelection or
        // cancelAccountSelection on this same instance.
        accountListener = AccountPickerCallback(continuation = it)
    }

    /**
     * Errors are only logged, so a link or sign-in that already succeeded is not turned into a
     * failure. The photo URI is set only when a URL is present, while the display name is always
     * passed.
     */
    private suspend fun updateProfileWithDisplayNameAndPhotoUrl(googleUserAccountInfo: GoogleUserAccountInfo) {
        try {
            firebaseAuth.currentUser?.updateProfile(
                UserProfileChangeRequest.Builder().apply {
                    googleUserAccountInfo.photoUrl?.let { photoUrl ->
                        setPhotoUri(Uri.parse(photoUrl))
                    }
                    setDisplayName(googleUserAccountInfo.displayName)
                }.build(),
            )?.await()

        } catch (e: TaskFailureException) {
            Logger.d("updateProfileWithDisplayNameAndPhotoUrl", e)
        }
    }

    override fun getUid(): String =
        firebaseAuth.currentUser!!.uid

    override fun getCurrentUser(): User? =
        firebaseAuth.currentUser?.let { UserMapper.mapFrom(it) }


    /**
     * Example: an anonymous user picks a Google account already used by another user; linking
     * collides, returns AccountLinkRequired, the anonymous user is deleted and the existing
     * account is signed in. A cancelled selection returns Failure("No Account Selected") without
     * touching the current user.
     */
    override suspend fun signInUserWithGoogleAccount(): Result<User, String> {
        val linkResult = when (val selection = launchGoogleAccountSelection()) {
            is Success -> getLinkingAnonymousUserWithGoogleAccountInfoResult(selection.value)
            is Failure -> selection
        }
        return when (linkResult) {
            is Failure -> linkResult
            is Success -> when (val linkGoogleIdAccountResult = linkResult.value) {
                is AuthService.SignInOutcome.AccountLinkRequired -> {
                    getSignInExistingUserWithGoogleUserAccountResult(
                        linkGoogleIdAccountResult.value,
                    )
                }
                is AuthService.SignInOutcome.Authenticated -> {
                    Success(linkGoogleIdAccountResult.value)
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO because Tasks.await blocks its thread. Passing false lets a cached,
     * unexpired token be returned without a refresh. Any throwable, including a null token hitting
     * the non-null assertion, becomes a Failure.
     */
    override suspend fun getLastTokenResult(): Result<String, String> =
        withContext(Dispatchers.IO) {
            val user = firebaseAuth.currentUser
                ?: return@withContext Failure("User Is Not Signed In")

            try {
                val token = Tasks.await(user.getIdToken(false)).token!!
                Success(token)
            } catch (e: Throwable) {
                Failure(e.localizedMessage.toString())
            }
        }

    override fun isSignedIn(): Boolean =
        firebaseAuth.currentUser != null

    override suspend fun getAnonymousSignInResult(): Result<User, String> {
        return try {
            // Only FirebaseAuthException is turned into a Failure here; other exceptions reach the
            // caller.
            val authResult = firebaseAuth.signInAnonymously().await()
            val firebaseUser = authResult.user
            val user = UserMapper.mapFrom(firebaseUser!!)
            Success(user)
        } catch (e: FirebaseAuthException) {
            Failure(e.localizedMessage ?: "getAnonymousSignInResult failed")
        }
    }

    /**
     * Having no signed-in user counts as success, so the call can be repeated. The three exception
     * types map to distinct DeleteUserError cases; the recent-login case is caught before the
     * generic one.
     */
    override suspend fun getDeleteUserResult(): Result<Unit, DeleteUserError> = withContext(Dispatchers.IO) {
        try {
            val user = firebaseAuth.currentUser
                ?: return@withContext Success(Unit)

            // Anonymous users are always deleted. A non-anonymous user whose providerId equals "none" is
            // kept, and that still counts as success.
            if (!user.isAnonymous) {
                if (user.providerId == "none")
                    return@withContext Success(Unit)
            }
            user.delete().await()
            Success(Unit)
        } catch (e: FirebaseAuthRecentLoginRequiredException) {
            Failure(DeleteUserError.LoginRequired(e.localizedMessage))
        } catch (e: FirebaseAuthInvalidUserException) {
            Failure(DeleteUserError.InvalidUser(e.localizedMessage))
        } catch (e: TaskFailureException) {
            Failure(DeleteUserError.DeleteGenericError(e.localizedMessage))
        }
    }

    override fun observeCurrentUser(): StateFlow<User?> = currentUser


    /**
     * Reports true when nobody is signed in as well as for an anonymous user.
     */
    override fun isAnonymousUser(): Boolean =
        firebaseAuth.currentUser?.isAnonymous ?: true

    /**
     * Checks for a signed-in user before opening the sign-in screen, so no screen is shown when
     * there is nobody to reauthenticate. On success the chosen account info is returned to the
     * caller.
     */
    override suspend fun reAuthenticateUser(): Result<GoogleUserAccountInfo, String> {
        val user = firebaseAuth.currentUser
            ?: return Failure("User Is Not Signed In")

        return when (val selection = launchGoogleAccountSelection()) {
            is Failure -> selection
            is Success -> {
                val gmailUserInfo = selection.value
                val account = GoogleAuthProvider.getCredential(gmailUserInfo.idToken, null)
                try {
                    user.reauthenticate(account).await()
                    Success(gmailUserInfo)
                } catch (e: Throwable) {
                    Failure(e.localizedMessage ?: "reAuthenticateUser failed")
                }
            }
        }
    }

    /**
     * Resumes a pending account selection with Failure; does nothing if no selection was ever
     * launched.
     */
    fun cancelAccountSelection() {
        accountListener
            ?.onNoAccountSelected()
    }

    /**
     * Resumes a pending account selection with Success carrying the given account info.
     */
    fun deliverAccountSelection(gmailUserInfo: GoogleUserAccountInfo) {
        accountListener
            ?.onAccountSelected(gmailUserInfo)
    }
}
