package weatherresources

import com.torravel.weather.R

object ViewIds {
    const val contentLayout = R.id.contentLayout
    const val emptyFrame = R.id.emptyFrame
    const val forecastProgressIndicator = R.id.forecastProgressIndicator
    const val leftFrame = R.id.leftFrame
    const val rightFrame = R.id.rightFrame
    const val moonSection = R.id.moonSection
    const val sunSection = R.id.sunSection
    const val nextDaysSection = R.id.nextDaysSection
    const val nextHoursSection = R.id.nextHoursSection
    const val nextMonthSection = R.id.nextMonthSection
    const val nextRainMinutesSection = R.id.nextRainMinutesSection
    const val nowSection = R.id.nowSection
    const val todaySection = R.id.todaySection
    const val refreshFab = R.id.refreshFab
    const val retryButton = R.id.retryButton
    const val separatorView = R.id.separatorView
    const val swipeRefresh = R.id.swipeRefresh
}
