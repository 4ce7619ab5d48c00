package dependencies

import android.Manifest

/**
 * Runtime permissions: whether one is granted, and asking the user for it.
 */
interface PermissionsProvider {
    enum class Permission(val manifestName: String) {
        Notifications(Manifest.permission.POST_NOTIFICATIONS),
        Location(Manifest.permission.ACCESS_FINE_LOCATION),
    }

    enum class Result { Granted, Denied }

    fun isGranted(permission: Permission): Boolean

    suspend fun requestPermission(permission: Permission): Result
}
