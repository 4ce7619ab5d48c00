package ratings

/** Asks the user to rate the app when the time has come. */
interface RatingsProvider {
    suspend fun requestRatingIfEligible()
}
