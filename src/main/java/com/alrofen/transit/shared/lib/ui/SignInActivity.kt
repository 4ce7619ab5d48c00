/*
 * Runs Google Sign-In as soon as it is created and passes the outcome to the Koin-provided auth
 * service, used as Authenticator. A successful result becomes a GoogleUserAccountInfo with display
 * name, email, optional photo URL and ID token, which goes to deliverAccountSelection. Any failure
 * is logged and ends in cancelAccountSelection. The activity finishes after any activity result it
 * receives.
 */
package com.alrofen.transit.shared.lib.ui

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.auth.Authenticator
import com.alrofen.transit.shared.mvp.domain.entities.auth.GoogleUserAccountInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import logging.Logger
import domain.AuthService
import org.koin.android.ext.android.get

@Suppress("DEPRECATION")
class SignInActivity : AppCompatActivity() {
    /**
     * Guards against handling the sign-in result twice, so the authenticator gets at most one
     * delivery or cancellation.
     */
    private var signInHandled: Boolean = false
    private val authenticatorLazy: Lazy<AuthService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AuthService>()
    }
    /**
     * The outcome methods are called through this Authenticator view of the service.
     */
    private val authenticator get() = authenticatorLazy.value as Authenticator

    // Start Google Sign-In
    private fun startGoogleSignIn() {
        // The server client ID is looked up by resource name at runtime, so requestIdToken gets it
        // without a compile-time R reference.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(resources.getIdentifier("default_web_client_id", "string", packageName)))
            .build()
        val client = GoogleSignIn.getClient(this, gso)
        startActivityForResult(client.signInIntent, 3345)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 3345 && !signInHandled) {
            signInHandled = true

            if (resultCode == RESULT_OK) {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                if (task.isSuccessful) {
                    val account = task.result!!
                    val displayName = account.displayName!!
                    val email = account.email!!
                    val photoUri = account.photoUrl
                    val photoUrl = photoUri?.toString()
                    val idToken = account.idToken

                    val googleAccountInfo = GoogleUserAccountInfo(displayName, email, photoUrl, idToken)
                    Logger.log("successful Google sign in $googleAccountInfo")
                    authenticator.deliverAccountSelection(googleAccountInfo)
                } else {
                    val exception = task.exception
                    Logger.logError("failed Google sign in ${exception?.localizedMessage}", exception)
                    authenticator.cancelAccountSelection()
                }
            } else {
                //Here is where all the sign in error are returned
                try {
                    // getResult with ApiException rethrows the failure as ApiException, which
                    // exposes the status code mapped to a name below.
                    GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                }catch(exception: ApiException){
                    // Codes other than the three listed are logged as Unknown error.
                    val message = when(exception.statusCode){
                        GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS -> "SIGN_IN_CURRENTLY_IN_PROGRESS"
                        GoogleSignInStatusCodes.SIGN_IN_FAILED -> "SIGN_IN_FAILED"
                        GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> "SIGN_IN_CANCELLED"
                        else -> "Unknown error"
                    }
                    Logger.logError(
                        "failed Google sign in with Status Code and Message: ${exception.status.statusMessage} $message",
                        exception
                    )
                }
                // Runs whether or not getResult threw, so every non-OK result cancels the
                // selection.
                authenticator.cancelAccountSelection()
            }
        } else {
            // Let the default behavior handle other requests
            super.onActivityResult(requestCode, resultCode, data)
        }
        // Also finishes for request codes this activity did not start, after passing them to
        // super.
        finish() // End the activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches pass through this window while the Google account picker is launched over it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Start the Google Sign-In process immediately
        startGoogleSignIn()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("Sign In Activity Destroyed")
    }
}
