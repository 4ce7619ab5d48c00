// Stand-in for Firebase Auth (the sign-in service; not served here). Users live in this process: anonymous
// sign-in creates a user with an ID token, a Google credential signs in or links the account it names, and
// the auth-state listeners fire on every change. Only the members that the app calls.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import org.json.JSONObject

open class FirebaseAuthException(message: String) : FirebaseException(message)
class FirebaseAuthInvalidUserException(message: String) : FirebaseAuthException(message)
class FirebaseAuthRecentLoginRequiredException(message: String) : FirebaseAuthException(message)
class FirebaseAuthUserCollisionException(message: String) : FirebaseAuthException(message)

/** A Google credential; its ID token is a JWT whose "sub" names the account and "email" its address. */
class AuthCredential internal constructor(val idToken: String?) {
    private val claims = idToken?.split('.')?.getOrNull(1)?.let {
        runCatching { JSONObject(String(Base64.decode(it, Base64.URL_SAFE))) }.getOrNull()
    }
    /**
     * Nothing is verified here: a token whose payload does not parse is itself the account name.
     */
    internal val account: String? get() = claims?.optString("sub")?.ifEmpty { null } ?: idToken
    internal val email: String? get() = claims?.optString("email")?.ifEmpty { null }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

interface AuthResult {
    val user: FirebaseUser?
}

class GetTokenResult internal constructor(val token: String?)

class UserProfileChangeRequest private constructor(val displayName: String?, val photoUri: Uri?) {
    class Builder {
        private var displayName: String? = null
        private var photoUri: Uri? = null
        fun setDisplayName(name: String?) = apply { displayName = name }
        fun setPhotoUri(uri: Uri?) = apply { photoUri = uri }
        fun build() = UserProfileChangeRequest(displayName, photoUri)
    }
}

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String) {
    /** The Google account linked to this user; null while anonymous. */
    internal var googleAccount: String? = null
    var email: String? = null
        internal set
    var displayName: String? = null
        private set
    var photoUrl: Uri? = null
        private set
    val isAnonymous: Boolean get() = googleAccount == null
    val providerId: String get() = "firebase"

    /**
     * Each call gives a fresh token made of the uid and a UUID, not a JWT, whatever forceRefresh
     * is; the SDK reuses an unexpired cached token.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        if (auth.currentUser === this) Tasks.forResult(GetTokenResult("$uid.${UUID.randomUUID()}"))
        else Tasks.forException(FirebaseAuthInvalidUserException("User is signed out"))

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        val account = credential.account ?: return Tasks.forException(FirebaseAuthException("No ID token"))
        if (auth.accounts[account].let { it != null && it !== this }) {
            return Tasks.forException(FirebaseAuthUserCollisionException("Account already in use"))
        }
        // A user that is already linked gets relinked here, and its old account stays in accounts;
        // the SDK refuses a second Google link.
        googleAccount = account
        email = credential.email
        auth.accounts[account] = this
        auth.notifyListeners()
        return Tasks.forResult(auth.result(this))
    }

    fun reauthenticate(credential: AuthCredential): Task<Void> =
        if (credential.account != null && credential.account == googleAccount) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthInvalidUserException("Credential of another account"))

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        request.photoUri?.let { photoUrl = it }
        auth.notifyListeners()
        return Tasks.forResult(null)
    }

    /**
     * Always succeeds here; the SDK can fail with FirebaseAuthRecentLoginRequiredException after
     * an old sign-in.
     */
    fun delete(): Task<Void> {
        googleAccount?.let { auth.accounts.remove(it) }
        if (auth.currentUser === this) auth.setUser(null)
        return Tasks.forResult(null)
    }
}

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    internal val accounts = mutableMapOf<String, FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    internal fun notifyListeners() = listeners.toList().forEach { it.onAuthStateChanged(this) }

    internal fun setUser(user: FirebaseUser?) {
        currentUser = user
        notifyListeners()
    }

    internal fun result(user: FirebaseUser) = object : AuthResult {
        override val user = user
    }

    fun signInAnonymously(): Task<AuthResult> {
        // Always makes a new user, even while an anonymous one is signed in; the SDK returns that
        // user instead.
        val user = FirebaseUser(this, UUID.randomUUID().toString())
        setUser(user)
        return Tasks.forResult(result(user))
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val account = credential.account ?: return Tasks.forException(FirebaseAuthException("No ID token"))
        val user = accounts.getOrPut(account) {
            FirebaseUser(this, UUID.randomUUID().toString()).also { it.googleAccount = account; it.email = credential.email }
        }
        setUser(user)
        return Tasks.forResult(result(user))
    }

    fun signOut() = setUser(null)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
