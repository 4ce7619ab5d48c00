package app.weather.sync

import java.time.Instant

/**
 * The last refresh is non-null, so implementations must supply an initial Instant.
 */
interface RefreshTimer {
    fun schedule()
    fun cancel()
    fun isScheduled(): Boolean
    fun getLastRefresh(): Instant
    fun setLastRefresh(value: Instant)
}
