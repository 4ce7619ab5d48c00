/*
 * Shows a location's weather in sections: now, rain over the coming minutes, today, hourly, daily,
 * a month grid, and sun and moon times with animated dial icons. Four collectors, started in
 * onViewCreated and active only while the view is STARTED, drive everything. The state flow
 * switches between the empty, loading, retry and content layouts. A Success state fills every
 * section, moves the map and queues background work. User gestures only call the two view models,
 * and one-shot events open the map, a snackbar or the system settings. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.torravel.weather.app.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forecast.ConfigNavigation
import app.forecast.ForecastViewModel
import app.forecast.MainViewModel
import app.forecast.WeatherState
import app.forecast.WidgetEvent
import app.weather.sync.RefreshTimer
import theme.ColorResources
import events.Event
import com.torravel.weather.app.work.GlobalWeatherNotificationWorker
import com.torravel.weather.app.work.SimpleWidgetUpdateWorker
import com.torravel.weather.databinding.FragmentForecastBinding
import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.SunAndMoonData
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter
import com.torravel.weathersubmodule.lib.ui.MapsHolderActivity
import com.alrofen.ads.lib.dependencies.AdInstance
import com.alrofen.transit.shared.databinding.SharedRetryBinding
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.sin
import resources.DrawableRes
import resources.StringRes
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import astronomy.DateFormatter
import astronomy.SunMoonCalculator
import adapters.DailyAdapter
import adapters.HourlyAdapter
import adapters.MinuteAdapter
import common.CommonStrings
import calendar.MonthAdapter
import extensions.applyWindowInsets
import extensions.dp
import extensions.hide
import extensions.show
import logging.Logger
import app.ads.AdsManager
import analytics.Analytics
import domain.AuthService
import dependencies.PreferencesStore

class CurrentWeatherFragment : Fragment() {
    private var _binding: FragmentForecastBinding? = null
    /**
     * The non-null view of _binding. Reading it before onCreateView or after onDestroyView throws,
     * so any code that can run late (animator listeners, delayed posts) must stop or use _binding
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Nullable, so centerMap does nothing while no map is held.
     */
    private var googleMap: GoogleMap? = null
    private var _retryBinding: SharedRetryBinding? = null
    /**
     * Bound to the same root as the main binding and cleared with it in onDestroyView.
     */
    private val retryBinding: SharedRetryBinding get() = _retryBinding!!

    /**
     * Held so each rebind of the sun and moon can cancel the previous infinite animation before
     * starting a new one; otherwise several animators would keep writing to one icon.
     */
    private var sunAnimator: ValueAnimator? = null
    private var moonAnimator: ValueAnimator? = null

    /**
     * Created once per fragment instance and reused across view recreations; onViewCreated
     * attaches each adapter to its RecyclerView and the bind methods push new data into it.
     */
    private val hourlyAdapter: HourlyAdapter by lazy { HourlyAdapter() }
    private val dailyAdapter: DailyAdapter by lazy { DailyAdapter() }
    private val monthAdapter: MonthAdapter by lazy { MonthAdapter() }
    private val minuteAdapter: MinuteAdapter by lazy { MinuteAdapter() }

    private val vm: ForecastViewModel by viewModel()
    private val mainViewModel: MainViewModel by activityViewModel()

    private val weatherTilesClient: OkHttpClient by inject(named("weather_tiles_client"))
    private val refreshTimer: RefreshTimer by inject()
    private val preferencesStore: PreferencesStore by inject()
    private val authService: AuthService by inject()
    private val weatherAppId: String by inject(named("weather_app_id"))
    private val analyticsTracker: Analytics by inject()
    private val adsManager: AdsManager by inject()
    /**
     * Every entry's ad view is destroyed and the list emptied in onDestroyView.
     */
    private val adInstances = mutableListOf<AdInstance>()
    /**
     * Three string values, each keyed by the name of a QualifierSlot constant.
     */
    private val firstSlotValue: String by inject(named(QualifierSlot.FIRST))
    private val secondSlotValue: String by inject(named(QualifierSlot.SECOND))
    private val thirdSlotValue: String by inject(named(QualifierSlot.THIRD))

    companion object {
        fun newInstance() = CurrentWeatherFragment()

        // Gives the three slot qualifiers fixed names, so the injection keys of firstSlotValue,
        // secondSlotValue and thirdSlotValue stay in step with these constants.
        enum class QualifierSlot {
            FIRST,
            SECOND,
            THIRD
        }
    }

    /**
     * Fills the location name and the five weather sections from one WeatherData; the sun, moon,
     * map and month are bound separately from the same Success state.
     */
    private fun bindWeather(
        data: WeatherData,
        locationName: String,
        units: Units
    ) {
        binding.nowSection.locationNameTv.text = locationName
        bindNow(data, units)
        bindNextMinutes(data, units)
        bindToday(data, units)
        bindNextHours(data, units)
        bindNextDays(data, units)
    }

    private fun centerMap(data: WeatherData) {
        // Zoom 7 is applied on every successful state, so any pan or zoom the user made is
        // replaced with each new forecast.
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    data.latitude.toDouble(),
                    data.longitude.toDouble()
                ), 7f
            )
        )
    }

    /**
     * The month grid's layout and span sizes come from MonthAdapter, so a new update can change
     * how many cells each row holds.
     */
    private fun bindMonth(data: MonthForecastWeatherData, units: Units) {
        monthAdapter.update(data, units)
    }

    private fun bindNextDays(data: WeatherData, units: Units) {
        // The summary line is shown only when the daily data carries a summary; a missing daily
        // block also hides it.
        if (data.nextDaysData?.summary != null) {
            binding.nextDaysSection.nextDaysSummaryTv.text = WeatherDataFormatter.asIs(
                data.nextDaysData?.summary
            )
            binding.nextDaysSection.nextDaysSummaryTv.show()
        } else {
            binding.nextDaysSection.nextDaysSummaryTv.hide()
        }
        // The row width passed to the adapter is the content width less 8dp on each side, read at
        // bind time. With a 1080px layout and dp(8) at 24px that is 1080 - 48 = 1032px.
        val rvWidth =
            binding.contentLayout.width - (2 * requireContext().dp(8.0f))
        dailyAdapter.update(
            data.nextDaysData,
            data.timeZone,
            units,
            rvWidth
        )
    }

    private fun bindNextHours(data: WeatherData, units: Units) {
        if (data.nextHoursData?.summary != null) {
            binding.nextHoursSection.nextHoursSummaryTv.text = WeatherDataFormatter.asIs(
                data.nextHoursData?.summary
            )
            binding.nextHoursSection.nextHoursSummaryTv.show()
        } else {
            binding.nextHoursSection.nextHoursSummaryTv.hide()
        }

        // The hourly and minute strips reserve four 8dp margins instead of the two used for the
        // daily strip.
        val rvWidth =
            binding.contentLayout.width - (4 * requireContext().dp(8.0f))
        hourlyAdapter.update(
            data.nextHoursData,
            data.timeZone,
            units,
            rvWidth
        )

        // Converts the forecast timestamp into the forecast location's own zone, not the device's
        // zone, so the hour matches the place shown.
        val currentDateTime = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(
                data.unixTime
            ), ZoneId.of(data.timeZone)
        )

        // Scrolls to the position equal to the local hour of day (0 to 23). For example, 14:30 at
        // the location scrolls to item 14, which lines up only if the hourly list starts at that
        // day's midnight.
        binding.nextHoursSection.nextHoursRv.layoutManager?.scrollToPosition(currentDateTime.hour)
    }

    private fun bindNextMinutes(data: WeatherData, units: Units) {
        // The alert is raised if any minute entry reports a positive precipitation intensity;
        // entries with null intensity count as dry.
        var showRainAlert = false

        if (data.nextMinutesData?.list != null) {
            for (minuteInfo in data.nextMinutesData!!.list!!) {
                if (minuteInfo.precipIntensity != null && minuteInfo.precipIntensity!! > 0) {
                    showRainAlert = true
                    // One wet minute is enough, so the scan stops at the first one.
                    break
                }
            }

            if (showRainAlert) {
                binding.nextRainMinutesSection.nextRainMinutesTitleTv.setText(StringRes.RAIN_SOON)
                binding.nextRainMinutesSection
                    .root
                    .show()
            } else {
                binding.nextRainMinutesSection.nextRainMinutesTitleTv.setText(StringRes.NO_RAIN)
                binding.nextRainMinutesSection.root.hide()
            }
        } else {
            binding.nextRainMinutesSection.nextRainMinutesTitleTv.setText(StringRes.NO_RAIN)
            binding.nextRainMinutesSection.root.hide()
        }

        // The five tick labels read list entries 0, 14, 29, 44 and 59, that is the 1st, 15th,
        // 30th, 45th and 60th minutes. A null list yields null times here, but a non-null list
        // must hold at least 60 entries for these indexes.
        binding.nextRainMinutesSection.firstMinuteTv.text = WeatherDataFormatter.toWallClockTime(
            data.nextMinutesData?.list?.get(0)?.unixTime, data.timeZone, units
        )
        binding.nextRainMinutesSection.minute15Tv.text = WeatherDataFormatter.toWallClockTime(
            data.nextMinutesData?.list?.get(14)?.unixTime, data.timeZone, units
        )
        binding.nextRainMinutesSection.minute30Tv.text = WeatherDataFormatter.toWallClockTime(
            data.nextMinutesData?.list?.get(29)?.unixTime, data.timeZone, units
        )
        binding.nextRainMinutesSection.minute45Tv.text = WeatherDataFormatter.toWallClockTime(
            data.nextMinutesData?.list?.get(44)?.unixTime, data.timeZone, units
        )
        binding.nextRainMinutesSection.lastMinuteTv.text = WeatherDataFormatter.toWallClockTime(
            data.nextMinutesData?.list?.get(59)?.unixTime, data.timeZone, units
        )

        val rvWidth =
            binding.contentLayout.width - (4 * requireContext().dp(8.0f))
        // The minute bars get 90% of the row width, truncated. For example, 984px becomes 885
        // (885.6 cut down).
        minuteAdapter.update(
            data.nextMinutesData,
            (rvWidth * 0.9f).toInt()
        )
    }

    /**
     * Fills the current-conditions block; every value goes through WeatherDataFormatter, including
     * nulls when nowData is missing.
     */
    private fun bindNow(data: WeatherData, units: Units) {
        val nowData = data.nowData
        binding.nowSection.nowSummaryTv.text = WeatherDataFormatter.asIs(nowData?.summary)
        binding.nowSection.nowTemperatureTv.text = WeatherDataFormatter.tempFormatter(nowData?.temperature, units)
        binding.nowSection.nowFeltTemperatureTv.text = getString(
            StringRes.FEELS_LIKE,
            WeatherDataFormatter.tempFormatter(nowData?.feltTemperature, units)
        )

        binding.nowSection.nowHumidityTv.text = WeatherDataFormatter.humidityFormatter(nowData?.humidity)
        binding.nowSection.nowWindSpeedTv.text = WeatherDataFormatter.windSpeedFormatter(nowData?.windSpeed, units)
        binding.nowSection.nowWindBearingTv.text = WeatherDataFormatter.windBearing(nowData?.windBearing)
        binding.nowSection.nowPressureTv.text = WeatherDataFormatter.pressure(nowData?.pressure)
        binding.nowSection.nowIconIv.setImageResource(WeatherDataFormatter.icon(nowData?.iconId))
        // The precipitation icon and text appear together only when the formatter accepts the
        // probability; otherwise both are hidden so no stale value remains.
        if (WeatherDataFormatter.shouldShowPrecipitationProbability(nowData?.precipProbability)) {
            binding.nowSection.nowPrecipitationIntensistyIv.show()
            binding.nowSection.nowPrecipitationIntensityTv.show()
            // Rain takes precedence, and snow is used only when rain is null. With rain null and
            // snow 1.2, the text is built from 1.2.
            val rain = nowData?.rain ?: nowData?.snow
            binding.nowSection.nowPrecipitationIntensityTv.text = WeatherDataFormatter.precipitation(rain, nowData?.precipProbability, units)
        } else {
            binding.nowSection.nowPrecipitationIntensistyIv.hide()
            binding.nowSection.nowPrecipitationIntensityTv.hide()
        }
    }

    /**
     * Formats the sun and moon times in the given zone, derives daylight length and moon phase,
     * and positions and animates the dial icons. It reads the view widths and x/y of the path
     * views, so the results depend on those views already being laid out.
     */
    private fun bindSunAndMoon(data: SunAndMoonData, zoneId: String) {
        val formattedSunriseTime = DateFormatter.format(data.sunRiseUtcDate, zoneId)
        binding.sunSection.sunriseTv.text = formattedSunriseTime

        binding.sunSection.civilSunriseTv.text = DateFormatter.format(data.civilSunRiseUtcDate, zoneId)
        binding.sunSection.nauticalSunriseTv.text = DateFormatter.format(data.nauticalSunRiseUtcDate, zoneId)
        binding.sunSection.astronomicalSunriseTv.text = DateFormatter.format(data.astronomicalSunRiseUtdDate, zoneId)

        val formattedSunsetTime = DateFormatter.format(data.sunSetUtcDate, zoneId)
        binding.sunSection.sunsetTv.text = formattedSunsetTime

        binding.sunSection.civilSunsetTv.text = DateFormatter.format(data.civilSunSetUtcDate, zoneId)
        binding.sunSection.nauticalSunsetTv.text = DateFormatter.format(data.nauticalSunSetUtcDate, zoneId)
        binding.sunSection.astronomicalSunsetTv.text = DateFormatter.format(data.astronomicalSunSetUtcDate, zoneId)

        // The sun's distance in AU is shown with at most three decimals.
        binding.sunSection.sunDistanceTv.text = DecimalFormat("#.###").format((data.sunDistAu))

        // The daylight span is taken between the sunrise and sunset dates' local date-times.
        val formattedSunDuration = Duration.between(
            data.sunRiseUtcDate.toLocalDateTime(),
            data.sunSetUtcDate.toLocalDateTime()
        )
        // The minutes are what is left after whole hours, and both parts are made positive. For
        // 585 minutes: toHours 9, 585 - 540 = 45, giving "9h 45m". For -585 minutes: -9 and -45,
        // shown as "9h 45m" as well.
        val hours = abs(formattedSunDuration.toHours()).toString() + "h"
        val mins = abs(
            (formattedSunDuration.toMinutes() - (
                    formattedSunDuration.toHours() * 60)
                    )
        ).toString() + "m"

        binding.sunSection.daylightDurationTv.text = "$hours $mins"

        binding.sunSection.sunTransitTv.text = (
                DateFormatter.format(
                    data.sunTransit,
                    zoneId
                ) + " (" + DecimalFormat("#.##").format((data.sunMaxElevDegrees)) + "°)"
                )

        binding.moonSection.moonriseTv.text = (
                DateFormatter.format(
                    data.moonRiseUtcDate,
                    zoneId
                ) + " (" + DecimalFormat("#.##").format((data.moonRiseAzDegrees)) + "°)"
                )
        binding.moonSection.moonsetTv.text = (
                DateFormatter.format(
                    data.moonSetUtcDate,
                    zoneId
                ) + " (" + DecimalFormat("#.##").format((data.moonSetAzDegrees)) + "°)"
                )
        binding.moonSection.moonTransitTv.text = (
                DateFormatter.format(
                    data.moonTransit,
                    zoneId
                ) + " (" + DecimalFormat("#.##").format((data.moonMaxElevDegrees)) + "°)"
                )
        val moonAgePercent = data.moonAgePercent
        // Moon age is a percentage of the cycle, shown with one decimal.
        binding.moonSection.moonAgeTv.text = DecimalFormat("#.#").format(moonAgePercent) + "%"

        binding.moonSection.moonDistanceTv.text = DecimalFormat("#.##").format((data.moonDistanceKm)) + " km"


        // The same thresholds pick both the icon and the label below, so the two must be changed
        // together. Lower bounds are inclusive and upper bounds exclusive: 25.0 gives first
        // quarter, 48.0 gives full, and 98.0 or more, or any negative value, falls to new.
        binding.moonSection.moonPhaseIv.setImageResource(
            when (moonAgePercent) {
                in 0.0..<2.0 -> DrawableRes.MOON_NEW
                in 2.0..<23.0 -> DrawableRes.MOON_WAXING_CRESCENT
                in 23.0..<27.0 -> DrawableRes.MOON_FIRST_QUARTER
                in 27.0..<48.0 -> DrawableRes.MOON_WAXING_GIBBOUS
                in 48.0..<52.0 -> DrawableRes.MOON_FULL
                in 52.0..<73.0 -> DrawableRes.MOON_WANING_GIBBOUS
                in 73.0..<77.0 -> DrawableRes.MOON_LAST_QUARTER
                in 77.0..<98.0 -> DrawableRes.MOON_WANING_CRESCENT
                else -> DrawableRes.MOON_NEW
            }
        )

        binding.moonSection.moonPhaseTv.text = getString(
            when (moonAgePercent) {
                in 0.0..<2.0 -> StringRes.MOON_NEW
                in 2.0..<23.0 -> StringRes.MOON_WAXING_CRESCENT
                in 23.0..<27.0 -> StringRes.MOON_FIRST_QUARTER
                in 27.0..<48.0 -> StringRes.MOON_WAXING_GIBBOUS
                in 48.0..<52.0 -> StringRes.MOON_FULL
                in 52.0..<73.0 -> StringRes.MOON_WANING_GIBBOUS
                in 73.0..<77.0 -> StringRes.MOON_LAST_QUARTER
                in 77.0..<98.0 -> StringRes.MOON_WANING_CRESCENT
                else -> StringRes.MOON_NEW
            }
        )

        // Sun Icon Animation
        sunAnimator?.cancel()
        // The icon is placed and animated only while the calculator reports the sun visible at the
        // data's UTC time; otherwise it is hidden and the cancelled animator is left unreplaced.
        if (SunMoonCalculator.isSunVisible(data, data.utcDateTime)) {
            val sunPos = SunMoonCalculator.sunPositionOnDial(data)
            binding.sunSection.sunIv.show()

            // Centres the icon on a point given as fractions of the path view's size. With the
            // path at x=100, width 400, fraction 0.25 and an icon 40px wide: 100 + 100 - 20 = 180.
            binding.sunSection.sunIv.x =
                binding.sunSection.sunPathView.x + binding.sunSection.sunPathView.width * sunPos.first.toFloat() -
                        binding.sunSection.sunIv.width / 2
            binding.sunSection.sunIv.y =
                binding.sunSection.sunPathView.y + binding.sunSection.sunPathView.height * sunPos.second.toFloat() -
                        binding.sunSection.sunIv.height / 2

            // A full turn every 30 seconds, repeating until cancelled here or in onDestroyView.
            // The listener reads binding, so it must not outlive the view.
            sunAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 30000 // Duration in milliseconds
                addUpdateListener { animator ->
                    binding.sunSection.sunIv.rotation = animator.animatedValue as Float
                }
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else {
            binding.sunSection.sunIv.hide()
        }

        moonAnimator?.cancel()
        if (SunMoonCalculator.isMoonVisible(data, data.utcDateTime)) {
            val moonPos = SunMoonCalculator.moonPositionOnDial(data)
            binding.moonSection.moonIv.show()

            binding.moonSection.moonIv.x =
                binding.moonSection.moonPathView.x + binding.moonSection.moonPathView.width * moonPos.first.toFloat() -
                        binding.moonSection.moonIv.width / 2
            binding.moonSection.moonIv.y =
                binding.moonSection.moonPathView.y + binding.moonSection.moonPathView.height * moonPos.second.toFloat() -
                        binding.moonSection.moonIv.height / 2

            // Bobs the moon icon up and down around its resting position
            val y = binding.moonSection.moonIv.y
            moonAnimator = ValueAnimator.ofFloat(0f, 360f). apply {
                duration = 5000 // Duration in milliseconds
                addUpdateListener { animator ->
                    val deltaY = requireContext().dp(2.0f) *
                            sin(Math.toRadians((animator.animatedValue as Float).toDouble())).toFloat()
                    binding.moonSection.moonIv.y = y + deltaY
                }
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else {
            binding.moonSection.moonIv.hide()
        }
    }

    /**
     * Fills the day-summary block in the same way as bindNow, plus sunrise and sunset formatted in
     * the forecast's time zone.
     */
    private fun bindToday(data: WeatherData, units: Units) {
        val todayData = data.todayData
        binding.todaySection.todaySummaryTv.text = WeatherDataFormatter.asIs(todayData?.summary)
        binding.todaySection.todayIconIv.setImageResource(WeatherDataFormatter.icon(todayData?.iconId))
        binding.todaySection.todayTempMaxTv.text = WeatherDataFormatter.tempFormatter(todayData?.tempMax, units)
        binding.todaySection.todayTempMinTv.text = WeatherDataFormatter.tempFormatter(todayData?.tempMin, units)
        binding.todaySection.todayHumidityTv.text = WeatherDataFormatter.humidityFormatter(todayData?.humidity)
        binding.todaySection.todayWindSpeedTv.text = WeatherDataFormatter.windSpeedFormatter(todayData?.windSpeed, units)
        binding.todaySection.todayPressureTv.text = WeatherDataFormatter.pressure(todayData?.pressure)
        binding.todaySection.todayWindBearingTv.text = WeatherDataFormatter.windBearing(todayData?.windBearing)

        if (WeatherDataFormatter.shouldShowPrecipitationProbability(todayData?.precipProbability)) {
            binding.todaySection.todayPrecipitationIntensistyIv.show()
            binding.todaySection.todayPrecipitationIntensityTv.show()
            // As in bindNow, rain is preferred and snow is used only when rain is null.
            val rain = todayData?.rain ?: todayData?.snow
            binding.todaySection.todayPrecipitationIntensityTv.text = WeatherDataFormatter.precipitation(rain, todayData?.precipProbability, units)
        } else {
            binding.todaySection.todayPrecipitationIntensistyIv.hide()
            binding.todaySection.todayPrecipitationIntensityTv.hide()
        }

        binding.todaySection.todaySunriseTv.text = WeatherDataFormatter.time(todayData?.sunriseUnixTime, data.timeZone)
        binding.todaySection.todaySunsetTv.text = WeatherDataFormatter.time(todayData?.sunsetUnixTime, data.timeZone)
        binding.todaySection.todayWindBearingTv.text = WeatherDataFormatter.windBearing(todayData?.windBearing)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentForecastBinding.inflate(inflater, container, false)
        // The retry views live inside this fragment's layout, so they are bound from the same root
        // instead of being inflated separately.
        _retryBinding =  SharedRetryBinding.bind(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Each ad view is destroyed before the list is cleared, so a later view does not act on ad
        // views from this one.
        adInstances.forEach {
            it.adView.destroy()
        }

        adInstances.clear()

        // The animators are cancelled before the binding is nulled, because their update listeners
        // dereference binding on every frame.
        sunAnimator?.cancel()
        moonAnimator?.cancel()
        _binding = null
        _retryBinding = null
    }

    override fun onPause() {
        super.onPause()
        Logger.log("ForecastFragment onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.log("ForecastFragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The FAB only reports the press; its visibility follows notificationButtonState below.
        binding.refreshFab.setOnClickListener {
            vm.onNotificationButtonPressed()
        }

        with(binding.nextRainMinutesSection.nextRainMinutesRv) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = minuteAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // Unlike the minute and daily strips, overscroll is left at the default here.
        binding.nextHoursSection.nextHoursRv.apply {
            layoutManager = LinearLayoutManager(this@CurrentWeatherFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = hourlyAdapter
        }

        binding.nextDaysSection.nextDaysRv.apply {
            layoutManager = LinearLayoutManager(this@CurrentWeatherFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = dailyAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        binding.swipeRefresh.apply {
            // setDistanceToTriggerSync takes pixels, so the pull distance is 300px on every screen
            // density.
            setDistanceToTriggerSync(300)
            setOnRefreshListener {
                // The library spinner is dismissed at once; any progress shown afterwards comes
                // from the Loading state's own indicator.
                this@apply.isRefreshing = false
                vm.refreshIfNotLoading()
            }
            setProgressBackgroundColorSchemeResource(ColorResources.SWIPE_BACKGROUND)
        }

        binding.nowSection.locationNameTv.setOnClickListener {
            mainViewModel.selectLocationsTab()
        }

        // The retry group, shown for Error or a null state, reloads the data, while retryButton,
        // shown for Empty, goes to the locations tab.
        retryBinding.retryBt.setOnClickListener {
            vm.reloadWeatherData()
        }

        binding.retryButton.setOnClickListener {
            mainViewModel.onLocationsTabSelected()
        }

        with(binding.nextMonthSection.nextMonthRv) {
            // A seven-column vertical grid. The adapter decides how many columns each item covers,
            // so an item with span 7 takes a whole row.
            val layoutManager = GridLayoutManager(requireContext(), 7, RecyclerView.VERTICAL, false)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return monthAdapter.spanSizeAt(position)
                }
            }

            setLayoutManager(layoutManager)
            setAdapter(monthAdapter)
        }

        // repeatOnLifecycle starts the block each time the view reaches STARTED and cancels it
        // when the view stops. The four launches below therefore collect in parallel and resume
        // together after returning to the foreground.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    vm.states.collect { state: WeatherState? ->
                        // The progress indicator and the FAB have their own show()/hide(), so the View extensions are called on View
                        when (state) {
                            // A null state is treated like Error, showing the retry group over the
                            // empty frame.
                            WeatherState.Error,
                            null -> {
                                retryBinding.retryGroup.show()
                                binding.emptyFrame.show()
                                (binding.loadingIndicator as View).hide()
                                binding.retryButton.hide()
                            }

                            WeatherState.Empty -> {
                                binding.emptyFrame.show()
                                (binding.loadingIndicator as View).hide()
                                retryBinding.retryGroup.hide()
                                binding.retryButton.show()
                            }

                            WeatherState.Loading -> {
                                binding.emptyFrame.show()
                                (binding.loadingIndicator as View).show()
                                retryBinding.retryGroup.hide()
                                binding.retryButton.hide()
                            }

                            is WeatherState.Success -> {
                                // A one-time widget refresh is queued on every successful state.
                                SimpleWidgetUpdateWorker.enqueueOneTime(requireContext())

                                retryBinding.retryGroup.hide()
                                binding.retryButton.hide()

                                // Sun and moon are bound before the weather sections. All of these
                                // run in the same collection step, before the empty frame is
                                // hidden.
                                bindSunAndMoon(state.sunAndMoonData, state.zoneId)
                                bindWeather(state.weatherData, state.weatherLocationName, state.userUnits)

                                centerMap(state.weatherData)
                                bindMonth(state.monthForecastWeatherData, state.userUnits)

                                // The empty frame and loading indicator are hidden one second
                                // later, using the nullable _binding because the view may be
                                // destroyed during that second.
                                binding.emptyFrame.postDelayed({
                                    _binding?.emptyFrame?.hide()
                                    (_binding?.loadingIndicator as View?)?.hide()
                                }, 1000)

                                // The notification worker is queued only while the refresh timer
                                // reports a schedule.
                                if (refreshTimer.isScheduled()) {
                                    GlobalWeatherNotificationWorker.enqueueWork(requireContext())
                                } else {
                                }
                            }
                        }.exhaustive
                    }
                }

                launch {
                    vm.notificationButtonState.collect {
                        when (it) {
                            // Back hides the FAB and Close shows it.
                            ConfigNavigation.Back -> (binding.refreshFab as View).hide()
                            ConfigNavigation.Close -> (binding.refreshFab as View).show()
                        }
                    }
                }

                launch {
                    // A null event, or content that getContentIfNotHandled returns as null, falls
                    // to the else branch and does nothing.
                    vm.events.collect { event: Event<WidgetEvent>? ->
                        when (val content = event?.getContentIfNotHandled()) {
                            is WidgetEvent.ShowExpandedMap -> {
                                MapsHolderActivity.start(
                                    requireContext(),
                                    content.lat,
                                    content.lng
                                )
                            }

                            is WidgetEvent.ShowNotificationPermissionNotGranted -> {
                                Snackbar.make(
                                    binding.root,
                                    CommonStrings.NOTIFICATION_PERMISSION_NOT_GRANTED,
                                    Snackbar.LENGTH_LONG
                                ).setAction(
                                    CommonStrings.OPEN_SETTINGS
                                ) {
                                    // The snackbar's action only reports to the view model.
                                    // Opening settings happens in the Dismiss branch below, when
                                    // that event arrives.
                                    vm.onNotificationDismissed()
                                }.show()
                            }

                            WidgetEvent.Dismiss -> {
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    // A package URI aimed at this app opens its own details page
                                    // in the system settings.
                                    data = Uri.fromParts("package", requireContext().packageName, null)
                                    requireContext().startActivity(this)
                                }
                            }

                            else -> {}
                        }
                    }
                }

                launch {
                    mainViewModel.refreshEvents.collect { event ->
                        val shouldRefresh = event?.getContentIfNotHandled()
                        if (shouldRefresh != null)
                            vm.refreshIfNotLoading()
                    }
                }
            }
        }

        // Runs once per view creation, after all listeners and collectors are set up.
        requireContext().applyWindowInsets()
    }
}
