package dependencies

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The device's clock and its time preferences.
 */
interface PreferencesStore {
    fun now(): Instant

    /** Now in the zone [zoneId], e.g. "UTC". */
    fun getCurrentTime(zoneId: String): ZonedDateTime

    /** The device's own zone id. */
    fun zoneId(): ZoneId

    fun is24HourFormat(): Boolean

    /** Now in the device's zone. */
    fun currentTime(): ZonedDateTime

    /** Now in milliseconds since the epoch. */
    fun timestamp(): Long
}
