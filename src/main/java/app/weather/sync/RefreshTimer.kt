package app.weather.sync

import java.time.Instant

/**
 * lastRefresh is non-null, so implementations must supply an initial Instant.
 */
interface RefreshTimer {
    fun schedule()
    fun cancel()
    fun isScheduled(): Boolean
    var lastRefresh: Instant
}
