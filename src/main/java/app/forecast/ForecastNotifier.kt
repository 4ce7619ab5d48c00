/*
 * A BaseView that is also told which page index became selected.
 */
package app.forecast

import app.view.BaseView

internal interface ForecastNotifier : BaseView {
  fun onPageSelected(index: Int)
}
