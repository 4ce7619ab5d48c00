/*
 * A closed set of singleton events for exhaustive when checks; ForecastViewModel emits Refresh,
 * Loading and Error, while ForecastOutcome groups the other three.
 */
package app.forecast

sealed class ForecastEvent {
    object Refresh : ForecastEvent()
    sealed class ForecastOutcome : ForecastEvent() {
       object Dismissed : ForecastOutcome()
       object Granted : ForecastOutcome()
       object Denied : ForecastOutcome()
    }

    object Loading : ForecastEvent()
    object Error : ForecastEvent()
}
