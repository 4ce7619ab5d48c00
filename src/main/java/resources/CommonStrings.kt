/*
 * String ids of the permission rationales for notifications, location and camera, a general
 * rationale, and the positive and negative button labels.
 */
package resources

import com.torravel.weather.R

object CommonStrings {
    const val notificationPermissionRationale = R.string.notification_permission_rationale
    const val locationPermissionRationale = R.string.location_permission_rationale
    const val cameraPermissionRationale = R.string.camera_permission_rationale
    const val permissionRationale = R.string.permission_rationale
    const val rationalePositive = R.string.rationale_positive
    const val rationaleNegative = R.string.rationale_negative
}
