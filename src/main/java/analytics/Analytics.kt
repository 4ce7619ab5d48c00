package analytics

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The app's usage events. */
interface Analytics {
    fun log(eventName: String)

    companion object : KoinComponent {
        /** Logs through the app's Analytics. */
        fun logEvent(eventName: String) = get<Analytics>().log(eventName)

        /** Logs the event with its value appended to its name. */
        fun logEventWithValue(eventName: String, value: String) = get<Analytics>().log("${eventName}_$value")
    }
}
