/*
 * Copies a Firebase user's fields into the app's User entity.
 */
package mappers

import com.alrofen.transit.shared.mvp.domain.entities.User
import com.google.firebase.auth.FirebaseUser

object UserMapper {
    /**
     * The photo Uri becomes its string form, and a missing photo stays null.
     */
    fun mapFrom(firebaseUser: FirebaseUser) = User(
        uid = firebaseUser.uid,
        displayName = firebaseUser.displayName,
        email = firebaseUser.email,
        photoUrl = firebaseUser.photoUrl?.toString(),
        isAnonymous = firebaseUser.isAnonymous
    )
}
