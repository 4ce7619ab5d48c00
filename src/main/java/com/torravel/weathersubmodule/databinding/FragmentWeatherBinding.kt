/*
 * Binds the whole weather screen in one pass: inflate creates it, and the constructor then builds
 * each section object, which looks up its views at once. Every lookup goes through find on the
 * screen's root, never on a section's own root, so an id is resolved over the entire tree and the
 * first view carrying it is returned. Section fields therefore need ids that are unique across the
 * screen.
 */
package com.torravel.weathersubmodule.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torravel.weather.R

/** The weather module's screen: the forecast's sections (the same include layouts as the Forecast tab). */
class FragmentWeatherBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * The result is cast to the type of the field it fills, so a view of another class in the
     * layout fails with a ClassCastException while the binding is built.
     */
    private fun <T : View> find(id: Int): T = rootView.findViewById(id)

    /**
     * Current conditions; the location name uses the locationNameTv id, and nowOpenAppIv is the
     * one view here with no field in IncludeNowBinding.
     */
    inner class Now(val root: View) {
        val nowLocationTv: TextView = find(R.id.locationNameTv)
        val nowOpenAppIv: ImageView = find(R.id.nowOpenAppIv)
        val nowSummaryTv: TextView = find(R.id.nowSummaryTv)
        val nowTemperatureTv: TextView = find(R.id.nowTemperatureTv)
        val nowFeltTemperatureTv: TextView = find(R.id.nowFeltTemperatureTv)
        val nowHumidityTv: TextView = find(R.id.nowHumidityTv)
        val nowWindSpeedTv: TextView = find(R.id.nowWindSpeedTv)
        val nowWindBearingTv: TextView = find(R.id.nowWindBearingTv)
        val nowPressureTv: TextView = find(R.id.nowPressureTv)
        val nowIconIv: ImageView = find(R.id.nowIconIv)
        val nowPrecipitationIntensistyIv: ImageView = find(R.id.nowPrecipitationIntensistyIv)
        val nowPrecipitationIntensityTv: TextView = find(R.id.nowPrecipitationIntensityTv)
    }

    /**
     * Field names differ from the ids: the title, list and first and last labels read
     * nextRainMinutesTitleTv, nextRainMinutesRv, firstMinuteTv and lastMinuteTv.
     */
    inner class NextMinutes(val root: View) {
        val nextMinutesTitleTv: TextView = find(R.id.nextRainMinutesTitleTv)
        val nextMinutesRv: RecyclerView = find(R.id.nextRainMinutesRv)
        val nextMinutesStartTv: TextView = find(R.id.firstMinuteTv)
        val nextMinutes15Tv: TextView = find(R.id.minute15Tv)
        val nextMinutes30Tv: TextView = find(R.id.minute30Tv)
        val nextMinutes45Tv: TextView = find(R.id.minute45Tv)
        val nextMinutesEndTv: TextView = find(R.id.lastMinuteTv)
    }

    /**
     * Reads the same twelve ids as IncludeTodayBinding, which looks them up only under the section
     * view.
     */
    inner class Today(val root: View) {
        val todaySummaryTv: TextView = find(R.id.todaySummaryTv)
        val todayIconIv: ImageView = find(R.id.todayIconIv)
        val todayTempMaxTv: TextView = find(R.id.todayTempMaxTv)
        val todayTempMinTv: TextView = find(R.id.todayTempMinTv)
        val todayHumidityTv: TextView = find(R.id.todayHumidityTv)
        val todayWindSpeedTv: TextView = find(R.id.todayWindSpeedTv)
        val todayWindBearingTv: TextView = find(R.id.todayWindBearingTv)
        val todayPressureTv: TextView = find(R.id.todayPressureTv)
        val todayPrecipitationIntensistyIv: ImageView = find(R.id.todayPrecipitationIntensistyIv)
        val todayPrecipitationIntensityTv: TextView = find(R.id.todayPrecipitationIntensityTv)
        val todaySunriseTv: TextView = find(R.id.todaySunriseTv)
        val todaySunsetTv: TextView = find(R.id.todaySunsetTv)
    }

    /**
     * Next hours and next days each hold a summary text and a list.
     */
    inner class NextHours(val root: View) {
        val nextHoursSummaryTv: TextView = find(R.id.nextHoursSummaryTv)
        val nextHoursRv: RecyclerView = find(R.id.nextHoursRv)
    }

    inner class NextDays(val root: View) {
        val nextDaysSummaryTv: TextView = find(R.id.nextDaysSummaryTv)
        val nextDaysRv: RecyclerView = find(R.id.nextDaysRv)
    }

    /**
     * The month list is found by the nextMonthRv id.
     */
    inner class MonthForecast(val root: View) {
        val monthForecastRv: RecyclerView = find(R.id.nextMonthRv)
    }

    /**
     * dayLengthTv and sunPathIv read the daylightDurationTv and sunPathView ids; sunPathIv is
     * typed as a plain View, so any view class in the layout fits.
     */
    inner class Sun(val root: View) {
        val sunriseTv: TextView = find(R.id.sunriseTv)
        val civilSunriseTv: TextView = find(R.id.civilSunriseTv)
        val nauticalSunriseTv: TextView = find(R.id.nauticalSunriseTv)
        val astronomicalSunriseTv: TextView = find(R.id.astronomicalSunriseTv)
        val sunsetTv: TextView = find(R.id.sunsetTv)
        val civilSunsetTv: TextView = find(R.id.civilSunsetTv)
        val nauticalSunsetTv: TextView = find(R.id.nauticalSunsetTv)
        val astronomicalSunsetTv: TextView = find(R.id.astronomicalSunsetTv)
        val sunDistanceTv: TextView = find(R.id.sunDistanceTv)
        val dayLengthTv: TextView = find(R.id.daylightDurationTv)
        val sunTransitTv: TextView = find(R.id.sunTransitTv)
        val sunIv: ImageView = find(R.id.sunIv)
        val sunPathIv: View = find(R.id.sunPathView)
    }

    /**
     * moonPathIv is likewise a plain View, read from the moonPathView id.
     */
    inner class Moon(val root: View) {
        val moonRiseTv: TextView = find(R.id.moonriseTv)
        val moonSetTv: TextView = find(R.id.moonsetTv)
        val moonTransitTv: TextView = find(R.id.moonTransitTv)
        val moonAgeTv: TextView = find(R.id.moonAgeTv)
        val moonDistanceTv: TextView = find(R.id.moonDistanceTv)
        val moonPhaseIv: ImageView = find(R.id.moonPhaseIv)
        val moonPhaseTv: TextView = find(R.id.moonPhaseTv)
        val moonIv: ImageView = find(R.id.moonIv)
        val moonPathIv: View = find(R.id.moonPathView)
    }

    /**
     * Views of the notification settings block: a switch and two buttons.
     */
    inner class NotificationSettings(val root: View) {
        val notificationSwitch: SwitchMaterial = find(R.id.notificationSwitch)
        val refreshBtn: Button = find(R.id.refreshBtn)
        val openAppBtn: Button = find(R.id.openAppBtn)
    }

    val contentLayout: LinearLayout = find(R.id.contentLayout)
    /**
     * Built in declaration order at construction; each section gets its container by the section's
     * id, and that root is only stored, not searched.
     */
    val now = Now(find(R.id.nowSection))
    val nextMinutes = NextMinutes(find(R.id.nextRainMinutesSection))
    val today = Today(find(R.id.todaySection))
    val nextHours = NextHours(find(R.id.nextHoursSection))
    val nextDays = NextDays(find(R.id.nextDaysSection))
    val monthForecast = MonthForecast(find(R.id.nextMonthSection))
    val sun = Sun(find(R.id.sunSection))
    val moon = Moon(find(R.id.moonSection))
    val notificationSettings = NotificationSettings(find(R.id.notificationSettingsSection))
    /**
     * These three names differ from their ids: the progress layer reads emptyFrame, the indicator
     * forecastProgressIndicator and the notification button refreshFab.
     */
    val progressLayerView: View = find(R.id.emptyFrame)
    val weatherProgressPb: CircularProgressIndicator = find(R.id.forecastProgressIndicator)
    val notificationButton: FloatingActionButton = find(R.id.refreshFab)

    override fun getRoot() = rootView

    companion object {
        /**
         * Static so that ViewBindingFragment, which looks up inflate(LayoutInflater, ViewGroup,
         * Boolean) by reflection on the binding class, can call it; changing this signature breaks
         * that lookup at runtime.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentWeatherBinding(inflater.inflate(R.layout.fragment_weather, parent, attachToParent))
    }
}
