package com.alrofen.ads.lib.dependencies

/** The banner's ad unit, and one ad unit per price floor of the cascade (highest floor first). */
interface AdUnitProvider {
    fun getAdUnitId(): String
    fun getFloorAdUnitIds(): List<String>
}
