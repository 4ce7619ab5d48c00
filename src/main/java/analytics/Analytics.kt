package analytics

/** The app's usage events. */
interface Analytics {
    fun log(eventName: String)
}
