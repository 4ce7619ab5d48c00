/*
 * Picks, for the running company app or a given one, which other company apps to suggest and which
 * apps list it as a suggestion. Both lookups default to the app whose package name is a prefix of
 * the context's package name. The two tables are kept as inverses by hand: every app in
 * getDependentApps(X) has X in its getSuggestedApps. For example, KissWeather's dependents are
 * exactly the five transit apps that suggest it.
 */
package app.transit.recommendations

import android.content.Context
import com.alrofen.transit.shared.mvp.domain.entities.apps.CompanyApp

class CompanyAppRecommender(private val context: Context) {

    /**
     * The when has no else branch, so adding a CompanyApp value stops compilation until it is
     * listed here and in getDependentApps. Editing one table without the other breaks the inverse
     * relation.
     */
    fun getSuggestedApps(companyApp: CompanyApp = findCurrentApp()): List<CompanyApp> {
        return when (companyApp) {
            CompanyApp.BarcelonaTransit -> listOf(
                CompanyApp.KissWeather,
                CompanyApp.SpainElectricityFares,
                CompanyApp.SpainGasStations,
                CompanyApp.SpainTides
            )
            CompanyApp.SpainElectricityFares -> emptyList()
            CompanyApp.SpainGasStations -> emptyList()
            CompanyApp.KissWeather -> emptyList()
            CompanyApp.MadridPollution -> emptyList()
            CompanyApp.MadridTransit -> listOf(
                CompanyApp.KissWeather,
                CompanyApp.SpainElectricityFares,
                CompanyApp.SpainGasStations,
                CompanyApp.SpainTides
            )
            CompanyApp.SanDiegoTransit -> listOf(
                CompanyApp.KissWeather
            )
            CompanyApp.SpainTides -> emptyList()
            CompanyApp.ZaragozaTransit -> listOf(
                CompanyApp.KissWeather,
                CompanyApp.SpainElectricityFares,
                CompanyApp.SpainGasStations,
                CompanyApp.SpainTides
            )
            CompanyApp.TallinnTransit -> listOf(
                CompanyApp.KissWeather,
            )
        }
    }

    /**
     * Reverse of getSuggestedApps: an app that no other app recommends, such as MadridPollution or
     * any transit app, gets an empty list.
     */
    fun getDependentApps(companyApp: CompanyApp = findCurrentApp()): List<CompanyApp> {
        return when (companyApp) {
            CompanyApp.BarcelonaTransit -> emptyList()
            CompanyApp.SpainElectricityFares -> listOf(
                CompanyApp.MadridTransit,
                CompanyApp.ZaragozaTransit,
                CompanyApp.BarcelonaTransit
            )
            CompanyApp.SpainGasStations -> listOf(
                CompanyApp.MadridTransit,
                CompanyApp.ZaragozaTransit,
                CompanyApp.BarcelonaTransit
            )
            CompanyApp.KissWeather -> listOf(
                CompanyApp.MadridTransit,
                CompanyApp.SanDiegoTransit,
                CompanyApp.ZaragozaTransit,
                CompanyApp.BarcelonaTransit,
                CompanyApp.TallinnTransit,
            )
            CompanyApp.MadridPollution -> emptyList()
            CompanyApp.MadridTransit -> emptyList()
            CompanyApp.SanDiegoTransit -> emptyList()
            CompanyApp.SpainTides -> listOf(
                CompanyApp.MadridTransit,
                CompanyApp.ZaragozaTransit,
                CompanyApp.BarcelonaTransit
            )
            CompanyApp.ZaragozaTransit -> emptyList()
            CompanyApp.TallinnTransit -> emptyList()
        }
    }

    /**
     * Scans CompanyApp.all in order and returns the first app whose package name starts the
     * current one, so list order decides between overlapping prefixes. If nothing matches, first
     * throws NoSuchElementException.
     */
    private fun findCurrentApp(): CompanyApp {
        return CompanyApp.all.first { companyApp ->
            val currentPackage = context.packageName
            currentPackage.startsWith(companyApp.packageName)
        }
    }
}
