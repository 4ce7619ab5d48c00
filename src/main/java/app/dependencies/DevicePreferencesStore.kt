/*
 * Gives times, the device zone and the clock format. Every time comes from the injected Clock, the
 * UTC system clock by default, so passing a fixed Clock fixes them all.
 */
package app.dependencies

import android.content.Context
import android.text.format.DateFormat
import dependencies.PreferencesStore
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

class DevicePreferencesStore(
    private val context: Context,
    private val clock: Clock = Clock.systemUTC(),
) : PreferencesStore {
    override fun now(): Instant = clock.instant()

    override fun getCurrentTime(zoneId: String): ZonedDateTime = now().atZone(ZoneId.of(zoneId))

    /**
     * The zone is the system default, not the Clock's own zone.
     */
    override fun zoneId(): ZoneId = ZoneId.systemDefault()

    override fun is24HourFormat() = DateFormat.is24HourFormat(context)

    override fun currentTime(): ZonedDateTime = now().atZone(zoneId())

    override fun timestamp(): Long = now().toEpochMilli()
}
