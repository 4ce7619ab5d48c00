package com.alrofen.ads.lib.dependencies

/** The app-open ad's ad unit. */
interface AdmobAppOpenAdUnitsConfig {
    fun getAdUnitId(): String
}
