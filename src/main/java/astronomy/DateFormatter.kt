package astronomy

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateFormatter {
    private val formatter = DateTimeFormatter.ofPattern("HH:mm")

    /** The time of day of [date] in the zone [zoneId], e.g. "07:42". */
    fun format(date: ZonedDateTime, zoneId: String): String = formatter.format(date.withZoneSameInstant(ZoneId.of(zoneId)))
}
