package com.alrofen.transit.shared.lib.dependencies

/** How often the app was used since install, and whether the user was asked to rate it. */
interface RatingStore {
    /** Counts one more use and returns the count. */
    fun countUse(): Int
    fun wasAsked(): Boolean
    fun setAsked()
}
