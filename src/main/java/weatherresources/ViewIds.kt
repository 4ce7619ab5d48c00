/*
 * Collects the view ids used across the app's screens as constants of one object, so callers refer
 * to each one by name. All constants but two carry the same name as the id they hold. The two
 * exceptions are contentFrame and divider, which point at ids with other names. Anyone searching
 * the layouts by constant name must use the id's own name in those two cases.
 */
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
    const val headerText = R.id.headerText
    const val progressIndicator = R.id.progressIndicator
    const val signInButton = R.id.signInButton
    const val userAvatarImage = R.id.userAvatarImage
    const val userNameText = R.id.userNameText
    const val userEmailText = R.id.userEmailText
    const val descriptionText = R.id.descriptionText
    const val notificationSwitch = R.id.notificationSwitch
    const val appBar = R.id.appBar
    /**
     * contentFrame holds the adsContainer id, so any view looked up through contentFrame is that
     * container.
     */
    const val contentFrame = R.id.adsContainer
    const val toolbar = R.id.toolbar
    const val supportFab = R.id.supportFab
    const val secondFab = R.id.secondFab
    const val firstText = R.id.firstText
    const val secondText = R.id.secondText
    const val thirdText = R.id.thirdText
    const val firstCard = R.id.firstCard
    const val secondCard = R.id.secondCard
    const val thirdCard = R.id.thirdCard
    /**
     * divider holds the adsDivider id, not an id called divider.
     */
    const val divider = R.id.adsDivider
    const val bottomNavigation = R.id.bottomNavigation
    const val navHostContainer = R.id.navHostContainer
    const val loadingImage = R.id.loadingImage
    const val loadingIndicator = R.id.loadingIndicator
    const val loadingText = R.id.loadingText
    const val loadingIcon = R.id.loadingIcon
    const val titleText = R.id.titleText
}
