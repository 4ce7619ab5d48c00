/*
 * Reports whether Google Play services can be used on this device, running the check on the
 * default dispatcher. SUCCESS maps to Compatible. Any other code becomes a Failure, split into a
 * user-resolvable or an unresolvable case so callers can choose whether to prompt the user.
 */
package app.auth

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.auth.CompatibilityChecker.CompatibilityState.Compatible
import app.auth.CompatibilityChecker.CompatibilityState.Incompatible
import result.Failure
import result.Result
import result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompatibilityChecker(val context: Context) : app.auth.CompatibilityChecker {

    override suspend fun getCompatibilityStateResult(): Result<Compatible, Incompatible> =
        withContext(Dispatchers.Default) {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val code = googleApiAvailability.isGooglePlayServicesAvailable(context)

            if (code != ConnectionResult.SUCCESS) {
                // The library's own resolvability test for the returned code picks which
                // Incompatible case is reported.
                if (googleApiAvailability.isUserResolvableError(code)) {
                    Failure(Incompatible.UserResolvable)
                } else {
                    Failure(Incompatible.Unresolvable)
                }
            } else {
                Success(Compatible)
            }
        }
}
