/*
 * Supplies the uid of the currently signed-in Firebase user as the app's user id.
 */
package app.auth

import com.alrofen.transit.shared.lib.dependencies.UserIdProvider
import com.google.firebase.auth.FirebaseAuth

class FirebaseUserIdProvider : UserIdProvider{
    companion object{
        private const val noUid = "none"
    }

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Throws a NullPointerException when no user is signed in, so call this only after sign-in.
     */
    override fun userId(): String = auth.currentUser!!.uid
}
