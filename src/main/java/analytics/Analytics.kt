package analytics

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The app's usage events. */
interface Analytics {
    fun log(eventName: String)

    companion object : KoinComponent {
        /** Logs through the app's Analytics. */
        fun logEvent(eventName: String) = get<Analytics>().log(eventName)
    }
}
