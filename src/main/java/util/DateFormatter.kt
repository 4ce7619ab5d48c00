package util

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateFormatter {
    /** [time] written with [pattern], e.g. "yyyy-MM-dd'T'HH:mm:ssZZ". */
    fun format(time: ZonedDateTime, pattern: String): String = DateTimeFormatter.ofPattern(pattern).format(time)
}
