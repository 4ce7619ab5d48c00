/*
 * Checks that the recommender's two relations agree over every CompanyApp. The apps depending on
 * one are exactly the apps whose suggestions list it. The no-argument call must give the
 * dependents of one fixed entry.
 */
package app.transit.recommendations

import com.alrofen.transit.shared.mvp.domain.entities.apps.CompanyApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class CompanyAppRecommenderTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun dependentAppsAreTheInverseOfTheSuggestionsAndThisAppIsFound() {
        val recommender = CompanyAppRecommender(rule.app)
        for (app in CompanyApp.all) {
            // Sets ignore order and repeats, and the app's name labels a failing case.
            assertEquals(app.toString(), CompanyApp.all.filter { app in recommender.getSuggestedApps(it) }.toSet(),
                recommender.getDependentApps(app).toSet())
        }
        assertEquals(recommender.getDependentApps(CompanyApp.KissWeather), recommender.getDependentApps())
    }
}
