/*
 * Sends event names to Firebase Analytics, trimming each one first, unless it was disabled at
 * construction; when disabled, log does nothing.
 */
package app.analytics

import analytics.Analytics
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger(
    private val context: Context,
    areAnalyticsEnabled: Boolean = true,
) : Analytics {

    private val analyticsEnabled = areAnalyticsEnabled

    /**
     * Fetched on the first enabled log call, so a disabled logger never obtains a Firebase
     * instance.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    override fun log(eventName: String) {
        if (analyticsEnabled) {
            // Event names are cut to at most 40 characters.
            analytics.logEvent(eventName.truncateEventName(40), null)
        }
    }

    /**
     * A 45-character name keeps only its first 40 characters; shorter names are returned
     * unchanged.
     */
    private fun String.truncateEventName(maxLength: Int) = if (length > maxLength) {
        substring(0, maxLength)
    } else {
        this
    }
}
