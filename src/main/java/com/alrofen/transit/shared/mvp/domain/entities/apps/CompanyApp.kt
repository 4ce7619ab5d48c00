/*
 * Lists the company's apps as singleton objects, each with its Android package name; all gives
 * them in a fixed order.
 */
package com.alrofen.transit.shared.mvp.domain.entities.apps

/** The company's apps, by their package names. */
sealed class CompanyApp(val packageName: String) {
    object BarcelonaTransit : CompanyApp("com.alrofen.barcelonatransit")
    object MadridTransit : CompanyApp("com.alrofen.madridtransit")
    object SanDiegoTransit : CompanyApp("com.alrofen.sandiegotransit")
    object MadridPollution : CompanyApp("com.alrofen.madridpollution")
    object SpainElectricityFares : CompanyApp("com.alrofen.spainelectricityfares")
    object SpainGasStations : CompanyApp("com.alrofen.spaingasstations")
    object SpainTides : CompanyApp("com.alrofen.spaintides")
    object ZaragozaTransit : CompanyApp("com.alrofen.zaragozatransit")
    object TallinnTransit : CompanyApp("com.alrofen.tallinntransit")
    object KissWeather : CompanyApp("com.torravel.weather")

    companion object {
        /**
         * Built anew on each read and holds the ten objects in declaration order, so an object
         * added above is left out unless also added here.
         */
        val all: List<CompanyApp>
            get() = listOf(BarcelonaTransit, MadridTransit, SanDiegoTransit, MadridPollution, SpainElectricityFares,
                SpainGasStations, SpainTides, ZaragozaTransit, TallinnTransit, KissWeather)
    }
}
