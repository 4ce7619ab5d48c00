/*
 * Shows a weather screen with current conditions, the next minutes, hours and days, today's
 * summary, an optional month grid, sun and moon times with small dial animations, and a switch for
 * a recurring weather notification. onViewCreated attaches fragment-owned adapters to four
 * RecyclerViews. While the view is at least STARTED, it collects four flows from WeatherViewModel:
 * weather state, map navigation events, notification state and one-shot notification events. A
 * Success state is passed to updateWeather, updateSunAndMoon, moveMapCamera and, when present,
 * updateMonthForecast, and the progress layers are hidden one second later. The binding and the
 * two animators exist only between onCreateView and onDestroyView, so delayed callbacks and
 * animator updates check _binding before touching views.
 */
package com.torravel.weathersubmodule.lib.ui

import adapters.DailyAdapter
import adapters.HourlyAdapter
import adapters.MinuteAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.CompoundButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import astronomy.DateFormatter
import astronomy.SunMoonCalculator
import com.torravel.weather.domain.entities.MonthForecastWeatherData
import com.torravel.weather.domain.entities.SunAndMoonData
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.databinding.FragmentWeatherBinding
import com.torravel.weathersubmodule.domain.entities.Units
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.asIs
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.humidityFormatter
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.icon
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.precipitation
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.pressure
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.shouldShowPrecipitationProbability
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.tempFormatter
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.time
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.toWallClockTime
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.windBearing
import com.torravel.weathersubmodule.lib.entities.WeatherDataFormatter.windSpeedFormatter
import com.torravel.weather.app.work.GlobalWeatherNotificationWorker
import com.alrofen.transit.shared.mvp.domain.entities.apps.CompanyApp
import com.alrofen.transit.shared.mvp.domain.entities.exhaustive
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import common.CommonStrings
import domain.AuthService
import dependencies.PreferencesStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.dp
import extensions.hide
import extensions.openAppOrShowInGooglePlay
import extensions.show
import java.text.DecimalFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.absoluteValue
import kotlin.math.sin
import kotlinx.coroutines.launch
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import calendar.MonthAdapter
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import res.DrawableRes
import res.StringRes
import viewmodel.NavigationEvent
import app.weather.viewmodel.NotificationEvent
import app.weather.viewmodel.NotificationState
import app.weather.viewmodel.WeatherState
import app.weather.viewmodel.WeatherViewModel

class WeatherFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can fire later, such as
     * the delayed progress hide and animator updates, test this field for null instead of reading
     * binding.
     */
    private var _binding: FragmentWeatherBinding? = null

    /**
     * Holds the running sun and moon animations so the next load or onDestroyView can cancel them.
     * Each is replaced whenever updateSunAndMoon finds that body visible.
     */
    private var sunAnimator: ValueAnimator? = null
    private var moonAnimator: ValueAnimator? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so use it
     * only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Target of moveMapCamera; while it is null the camera move is skipped.
     */
    private var map: GoogleMap? = null
    /**
     * The adapters are fields of the fragment, created on first use. They outlive a destroyed
     * view, are attached again to the new RecyclerViews in onViewCreated, and keep the last data
     * they received.
     */
    private val monthAdapter by lazy { MonthAdapter() }
    private val nextDaysAdapter by lazy { DailyAdapter() }
    private val hourlyAdapter by lazy { HourlyAdapter() }
    private val minutesAdapter by lazy { MinuteAdapter() }
    /**
     * Resolved from Koin on first access. The named qualifiers select specific OkHttpClient and
     * String bindings rather than unqualified ones.
     */
    private val httpClient by inject<OkHttpClient>(named("weather_tiles_client"))
    private val preferencesStore by inject<PreferencesStore>()
    private val authService by inject<AuthService>()
    private val appId by inject<String>(named("weather_app_id"))

    /**
     * Koin's viewModel delegate ties this to the fragment, so it survives view recreation while
     * the fragment itself lives.
     */
    private val viewModel by viewModel<WeatherViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        _binding = FragmentWeatherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops both endless animators before the binding is dropped, so their update listeners
        // stop driving views.
        sunAnimator?.cancel()
        moonAnimator?.cancel()
        _binding = null
    }

    /**
     * Wires the switch and the refresh button, then returns the switch listener. The
     * notification-state collector detaches and reattaches that listener around its own changes to
     * isChecked. Needs the binding, so call it only after onCreateView.
     */
    private fun setupNotification(): CompoundButton.OnCheckedChangeListener {
        val notificationListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            viewModel.onNotificationCheckedChangedByUser(isChecked)
        }

        binding.notificationSettings.notificationSwitch.setOnCheckedChangeListener(notificationListener)

        binding.notificationSettings.refreshBtn.setOnClickListener {
            // The refreshed result comes back through weatherStateFlow, like the first load.
            viewModel.retrieveWeatherData()
        }

        return notificationListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept as a local so the notification-state collector below can reattach this same
        // listener.
        val notificationListener = setupNotification()

        binding.notificationButton.setOnClickListener {
            viewModel.onNotificationButtonPressed()
        }

        // One lambda shared by three views. It passes the package from CompanyApp and a fixed
        // referrer suffix, unchanged, to openAppOrShowInGooglePlay.
        val openAppOrShowInGooglePlayClickListener: () -> Unit = {
            openAppOrShowInGooglePlay(
                requireContext(),
                CompanyApp.KissWeather.packageName,
                "&referrer=utm_source%3Dapp%26utm_medium%3Dweatherfrag"
            )
        }
        binding.now.nowOpenAppIv.setOnClickListener {
            openAppOrShowInGooglePlayClickListener()
        }
        binding.now.nowLocationTv.setOnClickListener {
            openAppOrShowInGooglePlayClickListener()
        }
        binding.notificationSettings.openAppBtn.setOnClickListener {
            openAppOrShowInGooglePlayClickListener()
        }

        // All three linear lists scroll horizontally; only the minutes list turns off the
        // over-scroll effect.
        binding.nextMinutes.nextMinutesRv.layoutManager = LinearLayoutManager(
            binding.nextMinutes.nextMinutesRv.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.nextMinutes.nextMinutesRv.adapter = minutesAdapter
        binding.nextMinutes.nextMinutesRv.overScrollMode = View.OVER_SCROLL_NEVER

        binding.nextHours.nextHoursRv.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.nextHours.nextHoursRv.adapter = hourlyAdapter

        // Seven spans per row, and each item takes the span count monthAdapter.spanSizeAt returns
        // for its position. For example, an item of span 7 fills a whole row, while one of span 1
        // takes a single column.
        val layoutManager = GridLayoutManager(
            requireContext(), 7, GridLayoutManager.VERTICAL, false
        ).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return monthAdapter.spanSizeAt(position)
                }
            }
        }
        binding.monthForecast.monthForecastRv.layoutManager = layoutManager
        binding.monthForecast.monthForecastRv.adapter = monthAdapter

        binding.nextDays.nextDaysRv.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.nextDays.nextDaysRv.adapter = nextDaysAdapter

        // repeatOnLifecycle runs the block each time the view reaches STARTED and cancels it when
        // the view drops below, so nothing is collected while the screen is in the background.
        // Each collect suspends until cancelled, which is why every flow gets its own child
        // launch. Collecting them in sequence would never reach the second flow.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.weatherStateFlow.collect { state ->
                        when (state) {
                            // Loading only shows the progress layers; hiding them again is left to
                            // a later Success.
                            WeatherState.WeatherLoading -> showLoading()
                            is WeatherState.Success -> {
                                // Every section is redrawn from the same state, with the units
                                // taken from the state rather than from stored preferences.
                                updateWeather(
                                    state.weatherData,
                                    state.weatherLocationName,
                                    state.userUnits
                                )
                                updateSunAndMoon(state.sunAndMoonData, state.zoneId)
                                moveMapCamera(state.weatherData)
                                // The month forecast is optional. When it is null, the month
                                // adapter keeps whatever it last received.
                                state.monthForecastWeatherData?.let {
                                    updateMonthForecast(it, state.userUnits)
                                }
                                // The progress layers stay up for one more second after the new
                                // data has been applied.
                                scheduleProgressHide()
                            }
                            WeatherState.WeatherFailed -> {
                                // A failed load shows a toast, then ends the host activity half a
                                // second later.
                                showErrorAndClose()
                            }
                        }
                    }
                }

                launch {
                    viewModel.permissionEventFlow.collect { event ->
                        event?.getContentIfNotHandled()?.let { event ->
                            when (event) {
                                is NavigationEvent.NavigateToMap -> {
                                    // A null event, or one whose content was already taken, does
                                    // nothing. Otherwise the map activity opens once at the
                                    // event's coordinates.
                                    MapsHolderActivity.start(requireContext(), event.lat, event.lng)
                                }
                            }
                        }
                    }
                }

                launch {
                    viewModel.notificationStateFlow.collect { state ->
                        binding.notificationSettings.notificationSwitch.setOnCheckedChangeListener(null)

                        // The when is used as an expression through exhaustive, so it compiles
                        // only with a branch for every NotificationState. Add a branch here
                        // whenever a state is added.
                        when (state) {
                            // Pending is the only state that shows notificationButton. The switch
                            // is enabled and unchecked, and the worker is cancelled.
                            NotificationState.Pending -> {
                                binding.notificationSettings.notificationSwitch.isEnabled = true
                                binding.notificationSettings.notificationSwitch.isChecked = false
                                GlobalWeatherNotificationWorker.cancelWork(requireContext())
                                binding.notificationButton.show()
                            }
                            // Unavailable only disables the switch. It leaves isChecked as it was
                            // and neither enqueues nor cancels the worker.
                            NotificationState.Unavailable -> {
                                binding.notificationSettings.notificationSwitch.isEnabled = false
                                binding.notificationButton.hide()
                            }
                            is NotificationState.NotificationEnabled -> {
                                // enqueueWork is called on every emission of this state, not only
                                // on a change from another state.
                                binding.notificationSettings.notificationSwitch.isEnabled = true
                                binding.notificationSettings.notificationSwitch.isChecked = true
                                GlobalWeatherNotificationWorker.enqueueWork(requireContext())
                                binding.notificationButton.hide()
                            }
                            // Disabled matches Pending except that the prompt button is hidden.
                            NotificationState.Disabled -> {
                                binding.notificationSettings.notificationSwitch.isEnabled = true
                                binding.notificationSettings.notificationSwitch.isChecked = false
                                GlobalWeatherNotificationWorker.cancelWork(requireContext())
                                binding.notificationButton.hide()
                            }
                        }.exhaustive

                        // Reattached only after the state is applied, so later taps reach the view
                        // model again.
                        binding.notificationSettings.notificationSwitch.setOnCheckedChangeListener(notificationListener)
                    }
                }

                launch {
                    // One-shot reactions: these only show messages, dialogs or the settings screen
                    // and never change the switch. Null events and events whose content was
                    // already taken are skipped.
                    viewModel.notificationEventFlow.collect { event ->
                        event?.getContentIfNotHandled()?.let { state ->

                            when (state) {
                                NotificationEvent.NotificationDisabled -> {
                                    // Besides the confirmation snackbar, disabling calls
                                    // WeatherNotifier.cancelNotification with the current context.
                                    WeatherNotifier.cancelNotification(requireContext())
                                    Snackbar.make(
                                        binding.root,
                                        StringRes.notificationsDisabled,
                                        Snackbar.LENGTH_SHORT
                                    ).show()
                                }
                                is NotificationEvent.NotificationEnabled -> {
                                    Snackbar.make(
                                        binding.root,
                                        StringRes.notificationsEnabled,
                                        Snackbar.LENGTH_SHORT
                                    ).show()
                                }
                                NotificationEvent.NotificationError -> {
                                    // Modal message whose OK button only closes the dialog.
                                    MaterialAlertDialogBuilder(requireContext())
                                        .setMessage(StringRes.notificationsError)
                                        .setPositiveButton(CommonStrings.ok) { _, _ -> }
                                        .show()
                                }
                                is NotificationEvent.ShowNotificationPermissionIsNotGranted -> {
                                    // The snackbar action, labelled with the open-settings string,
                                    // only calls dismissNotificationPrompt. The settings screen
                                    // itself is opened by the NotificationDismissed branch below.
                                    Snackbar.make(
                                        binding.root,
                                        CommonStrings.notificationPermissionNotGranted,
                                        Snackbar.LENGTH_LONG
                                    ).setAction(
                                        CommonStrings.openSettings
                                    ) {
                                        viewModel.dismissNotificationPrompt()
                                    }.show()
                                }
                                NotificationEvent.NotificationDismissed -> {
                                    // Opens this app's detail page in system settings, addressed
                                    // by a package-scheme URI built from the current package name.
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri = Uri.fromParts(
                                        "package",
                                        requireContext().packageName,
                                        null
                                    )
                                    intent.data = uri
                                    requireContext().startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Posted on progressLayerView with a 1000 ms delay. The runnable can run after the view is
     * destroyed, which hideProgressLayers checks for.
     */
    private fun scheduleProgressHide() {
        binding.progressLayerView.postDelayed({
            hideProgressLayers()
        }, 1000)
    }

    private fun hideProgressLayers() {
        // The delayed hide may arrive after onDestroyView has cleared the binding.
        if (_binding == null) return
        binding.progressLayerView.hide()
        binding.weatherProgressPb.hide()
    }

    /**
     * Sets the location name, then fills now, minutes, today, next hours and next days from the
     * same data and units.
     */
    private fun updateWeather(weatherData: WeatherData, locationName: String, units: Units) {
        binding.now.nowLocationTv.text = locationName

        updateNow(weatherData, units)

        updateMinutes(weatherData, units)

        updateToday(weatherData, units)

        updateNextHours(weatherData, units)

        updateNextDays(weatherData, units)
    }

    /**
     * Centres the map at zoom level 7 on the forecast's coordinates, converted to Double for
     * LatLng.
     */
    private fun moveMapCamera(weatherData: WeatherData) {
        map?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(weatherData.latitude.toDouble(), weatherData.longitude.toDouble()), 7f
            )
        )
    }

    /**
     * Called only when the state carries month data, so a state without it leaves the grid showing
     * its previous data.
     */
    private fun updateMonthForecast(monthForecastWeatherData: MonthForecastWeatherData, units: Units) {
        monthAdapter.update(monthForecastWeatherData, units)
    }

    private fun updateNextDays(model: WeatherData, units: Units) {
        // The summary label appears only when the next-days data has a non-null summary and is
        // hidden otherwise.
        val summary = model.nextDaysData?.summary
        if (summary != null) {
            binding.nextDays.nextDaysSummaryTv.text = asIs(summary)
            binding.nextDays.nextDaysSummaryTv.show()
        } else {
            binding.nextDays.nextDaysSummaryTv.hide()
        }

        // Width handed to the day list is the content width minus two spacings. For example, a
        // 1080 px width at a density where 8 dp is 16 px gives 1080 − 2 × 16 = 1048 px. The width
        // is the one measured when this state arrives.
        val totalRecyclerWidth = binding.contentLayout.width - (2 * requireContext().dp(SPACING_DP.toFloat()))
        nextDaysAdapter.update(model.nextDaysData, model.timeZone, units, totalRecyclerWidth)
    }

    private fun updateNextHours(model: WeatherData, units: Units) {
        val summary = model.nextHoursData?.summary
        if (summary != null) {
            binding.nextHours.nextHoursSummaryTv.text = asIs(summary)
            binding.nextHours.nextHoursSummaryTv.show()
        } else {
            binding.nextHours.nextHoursSummaryTv.hide()
        }

        // Four spacings are subtracted here: with the same numbers, 1080 − 4 × 16 = 1016 px.
        val totalRecyclerWidth = binding.contentLayout.width - (4 * requireContext().dp(SPACING_DP.toFloat()))
        hourlyAdapter.update(model.nextHoursData, model.timeZone, units, totalRecyclerWidth)

        // Gives the hour of day at the forecast location, not on the device, because the epoch
        // seconds are read in model.timeZone. ZoneId.of throws for a string that is not a valid
        // zone ID.
        val now = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(model.unixTime),
            ZoneId.of(model.timeZone)
        )
        // Scrolls to a position equal to the local hour, 0 to 23. For example, 14:35 at the
        // location scrolls to position 14.
        binding.nextHours.nextHoursRv.layoutManager?.scrollToPosition(now.hour)
    }

    private fun updateMinutes(model: WeatherData, units: Units) {
        // True when any minute entry has a positive intensity. A null intensity counts as 0, and a
        // null list or null minutes data gives false. With no rain expected, the title switches to
        // the no-rain text and the whole section is hidden.
        val needToShowMinutes = model.nextMinutesData?.list?.any { it.precipIntensity ?: 0.0 > 0.0 } ?: false
        if (needToShowMinutes) {
            binding.nextMinutes.nextMinutesTitleTv.setText(StringRes.rainInNextHour)
            binding.nextMinutes.root.show()
        } else {
            binding.nextMinutes.nextMinutesTitleTv.setText(StringRes.noRainInNextHour)
            binding.nextMinutes.root.hide()
        }

        // The labels read entries 0, 14, 29, 44 and 59, so a non-null list must hold at least 60
        // entries or get throws. A null list passes null to toWallClockTime. The labels and the
        // adapter are updated even while the section is hidden.
        binding.nextMinutes.nextMinutesStartTv.setText(toWallClockTime(model.nextMinutesData?.list?.get(0)?.unixTime, model.timeZone, units))
        binding.nextMinutes.nextMinutes15Tv.setText(toWallClockTime(model.nextMinutesData?.list?.get(14)?.unixTime, model.timeZone, units))
        binding.nextMinutes.nextMinutes30Tv.setText(toWallClockTime(model.nextMinutesData?.list?.get(29)?.unixTime, model.timeZone, units))
        binding.nextMinutes.nextMinutes45Tv.setText(toWallClockTime(model.nextMinutesData?.list?.get(44)?.unixTime, model.timeZone, units))
        binding.nextMinutes.nextMinutesEndTv.setText(toWallClockTime(model.nextMinutesData?.list?.get(59)?.unixTime, model.timeZone, units))

        // 90% of the content width minus four spacings, truncated by toInt. For example, (1080 −
        // 64) × 0.9 = 914.4 becomes 914 px.
        val totalRecyclerWidth = (binding.contentLayout.width - (4 * requireContext().dp(SPACING_DP.toFloat()))) * 0.9f
        minutesAdapter.update(model.nextMinutesData, totalRecyclerWidth.toInt())
    }

    private fun updateNow(model: WeatherData, units: Units) {
        // When nowData is null, every formatter below receives null, so the fields are still
        // written rather than left unchanged.
        val nowData = model.nowData

        binding.now.nowSummaryTv.text = asIs(nowData?.summary)
        binding.now.nowTemperatureTv.text = tempFormatter(nowData?.temperature, units)
        binding.now.nowFeltTemperatureTv.text = getString(
            StringRes.feelsLike,
            tempFormatter(nowData?.feltTemperature, units)
        )
        binding.now.nowHumidityTv.text = humidityFormatter(nowData?.humidity)
        binding.now.nowWindSpeedTv.text = windSpeedFormatter(nowData?.windSpeed, units)
        binding.now.nowWindBearingTv.text = windBearing(nowData?.windBearing)
        binding.now.nowPressureTv.text = pressure(nowData?.pressure)
        binding.now.nowIconIv.setImageResource(icon(nowData?.iconId))

        // Visibility is decided by the precipitation probability alone; the amount shown is rain,
        // or snow only when rain is null.
        val needToShowPrecipitation = shouldShowPrecipitationProbability(nowData?.precipProbability)
        if (needToShowPrecipitation) {
            binding.now.nowPrecipitationIntensistyIv.show()
            binding.now.nowPrecipitationIntensityTv.show()

            binding.now.nowPrecipitationIntensityTv.text = precipitation(
                nowData?.rain ?: nowData?.snow,
                nowData?.precipProbability,
                units
            )
        } else {
            binding.now.nowPrecipitationIntensistyIv.hide()
            binding.now.nowPrecipitationIntensityTv.hide()
        }
    }

    /**
     * Formats every sun and moon time in zoneId, works out the day length and moon phase, then
     * restarts the dial animations for whichever bodies are visible.
     */
    private fun updateSunAndMoon(sunAndMoonData: SunAndMoonData, zoneId: String) {
        binding.sun.sunriseTv.text = DateFormatter.format(sunAndMoonData.sunRiseUtcDate, zoneId)
        binding.sun.civilSunriseTv.text = DateFormatter.format(sunAndMoonData.civilSunRiseUtcDate, zoneId)
        binding.sun.nauticalSunriseTv.text = DateFormatter.format(sunAndMoonData.nauticalSunRiseUtcDate, zoneId)
        binding.sun.astronomicalSunriseTv.text = DateFormatter.format(sunAndMoonData.astronomicalSunRiseUtdDate, zoneId)
        binding.sun.sunsetTv.text = DateFormatter.format(sunAndMoonData.sunSetUtcDate, zoneId)
        binding.sun.civilSunsetTv.text = DateFormatter.format(sunAndMoonData.civilSunSetUtcDate, zoneId)
        binding.sun.nauticalSunsetTv.text = DateFormatter.format(sunAndMoonData.nauticalSunSetUtcDate, zoneId)
        binding.sun.astronomicalSunsetTv.text = DateFormatter.format(sunAndMoonData.astronomicalSunSetUtcDate, zoneId)
        binding.sun.sunDistanceTv.text = DecimalFormat("#.###").format(sunAndMoonData.sunDistAu)
        // Both ends are converted with the same toLocalDateTime before the difference is taken.
        val durationBetweenSunRiseAndSunset = Duration.between(
            sunAndMoonData.sunRiseUtcDate.toLocalDateTime(),
            sunAndMoonData.sunSetUtcDate.toLocalDateTime()
        )
        // Prints hours and the remaining minutes, each made positive. For example, 755 minutes
        // gives toHours 12 and 755 − 720 = 35, shown as "12h 35m". A reversed interval of −755
        // minutes gives −12 and −35 and is still shown as "12h 35m".
        binding.sun.dayLengthTv.text = "${durationBetweenSunRiseAndSunset.toHours().absoluteValue}h ${(durationBetweenSunRiseAndSunset.toMinutes() - durationBetweenSunRiseAndSunset.toHours() * 60).absoluteValue}m"
        // Shows the transit time followed by the peak elevation with up to two decimals and a
        // degree sign. For example, 41.368 is shown as "(41.37°)". DecimalFormat uses the default
        // locale's decimal separator.
        binding.sun.sunTransitTv.text = "${
            DateFormatter.format(
                sunAndMoonData.sunTransit,
                zoneId
            )
        } (" + "${DecimalFormat("#.##").format(sunAndMoonData.sunMaxElevDegrees)}\u00B0)"

        // Moonrise and moonset show the azimuth in brackets, formatted the same way as the transit
        // elevation.
        binding.moon.moonRiseTv.text = "${
            DateFormatter.format(
                sunAndMoonData.moonRiseUtcDate,
                zoneId
            )
        } (" + "${DecimalFormat("#.##").format(sunAndMoonData.moonRiseAzDegrees)}\u00B0" + ")"
        binding.moon.moonSetTv.text = "${
            DateFormatter.format(
                sunAndMoonData.moonSetUtcDate,
                zoneId
            )
        } (" + "${DecimalFormat("#.##").format(sunAndMoonData.moonSetAzDegrees)}\u00B0" + ")"
        binding.moon.moonTransitTv.text = "${
            DateFormatter.format(
                sunAndMoonData.moonTransit,
                zoneId
            )
        } (" + "${DecimalFormat("#.##").format(sunAndMoonData.moonMaxElevDegrees)}\u00B0" + ")"
        // "#.#" keeps at most one decimal, so 23.46 is shown as "23.5%". The distance keeps two
        // decimals and a " km" suffix.
        binding.moon.moonAgeTv.text = "${DecimalFormat("#.#").format(sunAndMoonData.moonAgePercent)}%"
        binding.moon.moonDistanceTv.text = "${DecimalFormat("#.##").format(sunAndMoonData.moonDistanceKm)} km"

        val moonPhasePercent = sunAndMoonData.moonAgePercent
        // Half-open buckets: [0,2) new, [2,23) waxing crescent, [23,27) first quarter, [27,48)
        // waxing gibbous, [48,52) full, [52,73) waning gibbous, [73,77) last quarter, [77,98)
        // waning crescent. Values of 98 and above, and negative values, fall to new. For example,
        // 25 maps to first quarter.
        val moonResId = when {
            moonPhasePercent >= 0 && moonPhasePercent < 2 -> DrawableRes.moonNew
            moonPhasePercent >= 2 && moonPhasePercent < 23 -> DrawableRes.moonWaxingCrescent
            moonPhasePercent >= 23 && moonPhasePercent < 27 -> DrawableRes.moonFirstQuarter
            moonPhasePercent >= 27 && moonPhasePercent < 48 -> DrawableRes.moonWaxingGibbous
            moonPhasePercent >= 48 && moonPhasePercent < 52 -> DrawableRes.moonFull
            moonPhasePercent >= 52 && moonPhasePercent < 73 -> DrawableRes.moonWaningGibbous
            moonPhasePercent >= 73 && moonPhasePercent < 77 -> DrawableRes.moonLastQuarter
            moonPhasePercent >= 77 && moonPhasePercent < 98 -> DrawableRes.moonWaningCrescent
            else -> DrawableRes.moonNew
        }

        binding.moon.moonPhaseIv.setImageResource(moonResId)
        // Uses the same bounds as the icon mapping above, so the text and the picture agree;
        // change both together.
        val moonPhaseResId = when {
            moonPhasePercent >= 0 && moonPhasePercent < 2 -> StringRes.moonPhaseNew
            moonPhasePercent >= 2 && moonPhasePercent < 23 -> StringRes.moonPhaseWaxingCrescent
            moonPhasePercent >= 23 && moonPhasePercent < 27 -> StringRes.moonPhaseFirstQuarter
            moonPhasePercent >= 27 && moonPhasePercent < 48 -> StringRes.moonPhaseWaxingGibbous
            moonPhasePercent >= 48 && moonPhasePercent < 52 -> StringRes.moonPhaseFull
            moonPhasePercent >= 52 && moonPhasePercent < 73 -> StringRes.moonPhaseWaningGibbous
            moonPhasePercent >= 73 && moonPhasePercent < 77 -> StringRes.moonPhaseLastQuarter
            moonPhasePercent >= 77 && moonPhasePercent < 98 -> StringRes.moonPhaseWaningCrescent
            else -> StringRes.moonPhaseNew
        }
        binding.moon.moonPhaseTv.text = getString(moonPhaseResId)

        // The animations of an earlier load stop before this one's start.
        sunAnimator?.cancel()
        moonAnimator?.cancel()

        // The sun is drawn and animated only if visible at the data's own utcDateTime. Otherwise
        // it is hidden, and no new animator is created after the cancel above.
        if (SunMoonCalculator.isSunVisible(sunAndMoonData, sunAndMoonData.utcDateTime)) {
            val (startX, startY) = SunMoonCalculator.sunPositionOnDial(sunAndMoonData)
            binding.sun.sunIv.show()
            // Centres the icon on the point (startX, startY), given as fractions of the path
            // image. For example, a path at x 40 and 600 px wide, with startX 0.25 and a 48 px
            // icon, gives 40 + 150 − 24 = 166. Half the icon width uses integer division.
            binding.sun.sunIv.x = binding.sun.sunPathIv.x + binding.sun.sunPathIv.width * startX.toFloat() - (binding.sun.sunIv.width / 2)
            binding.sun.sunIv.y = binding.sun.sunPathIv.y + binding.sun.sunPathIv.height * startY.toFloat() - (binding.sun.sunIv.height / 2)
            // One full turn every 30 s, at constant speed, repeating until cancelled by the next
            // load or in onDestroyView.
            val sunAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 30_000
                addUpdateListener { rotateSun(it) }
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
            }
            sunAnimator.start()
            // Stored so the next load or onDestroyView can cancel it.
            this.sunAnimator = sunAnimator
        } else {
            binding.sun.sunIv.hide()
        }

        if (SunMoonCalculator.isMoonVisible(sunAndMoonData, sunAndMoonData.utcDateTime)) {
            val (moonStartX, moonStartY) = SunMoonCalculator.moonPositionOnDial(sunAndMoonData)
            binding.moon.moonIv.show()
            binding.moon.moonIv.x = binding.moon.moonPathIv.x + binding.moon.moonPathIv.width * moonStartX.toFloat() - (binding.moon.moonIv.width / 2)
            binding.moon.moonIv.y = binding.moon.moonPathIv.y + binding.moon.moonPathIv.height * moonStartY.toFloat() - (binding.moon.moonIv.height / 2)

            // Baseline for the bobbing motion, read after the icon has been placed on the dial.
            val startY = binding.moon.moonIv.y
            val moonAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                // One bob cycle every 5 s at constant speed, repeating until cancelled.
                duration = 5000
                addUpdateListener { moveMoon(startY, it) }
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
            }
            moonAnimator.start()
            this.moonAnimator = moonAnimator
        } else {
            binding.moon.moonIv.hide()
        }
    }

    /**
     * Rotation follows the animated angle from 0 to 360 degrees, a full turn per cycle.
     */
    private fun rotateSun(it: ValueAnimator) {
        if (_binding == null) return
        binding.sun.sunIv.rotation = it.animatedValue as Float
    }

    /**
     * The offset is the sine of the animated angle times 2 dp. For example, 90° gives startY + 2
     * dp and 270° gives startY − 2 dp. The 2 dp is converted on every frame.
     */
    private fun moveMoon(startY: Float, it: ValueAnimator) {
        if (_binding == null) return
        val amplitude = requireContext().dp(2f)
        binding.moon.moonIv.y = startY + amplitude * sin(Math.toRadians((it.animatedValue as Float).toDouble())).toFloat()
    }

    private fun updateToday(model: WeatherData, units: Units) {
        // As in updateNow, a null todayData still writes every field, with null passed to each
        // formatter.
        val todayData = model.todayData

        binding.today.todaySummaryTv.text = asIs(todayData?.summary)
        binding.today.todayIconIv.setImageResource(icon(todayData?.iconId))
        binding.today.todayTempMaxTv.text = tempFormatter(todayData?.tempMax, units)
        binding.today.todayTempMinTv.text = tempFormatter(todayData?.tempMin, units)
        binding.today.todayHumidityTv.text = humidityFormatter(todayData?.humidity)
        binding.today.todayWindSpeedTv.text = windSpeedFormatter(todayData?.windSpeed, units)
        binding.today.todayPressureTv.text = pressure(todayData?.pressure)
        binding.today.todayWindBearingTv.text = windBearing(todayData?.windBearing)

        val needToShowPrecipitation = shouldShowPrecipitationProbability(todayData?.precipProbability)
        if (needToShowPrecipitation) {
            binding.today.todayPrecipitationIntensistyIv.show()
            binding.today.todayPrecipitationIntensityTv.show()

            // Rain amount is used when present; snow is used only when rain is null.
            binding.today.todayPrecipitationIntensityTv.text = precipitation(
                todayData?.rain ?: todayData?.snow,
                todayData?.precipProbability,
                units
            )
        } else {
            binding.today.todayPrecipitationIntensistyIv.hide()
            binding.today.todayPrecipitationIntensityTv.hide()
        }

        // Sunrise and sunset come from todayData epoch seconds formatted in model.timeZone,
        // separate from the sun section's calculated times.
        binding.today.todaySunriseTv.text = time(todayData?.sunriseUnixTime, model.timeZone)
        binding.today.todaySunsetTv.text = time(todayData?.sunsetUnixTime, model.timeZone)
        binding.today.todayWindBearingTv.text = windBearing(todayData?.windBearing)
    }

    private fun showErrorAndClose() {
        Toast.makeText(context, CommonStrings.genericError, Toast.LENGTH_SHORT).show()
        // The toast is shown first; the activity finishes 500 ms later through a runnable posted
        // on the progress layer.
        binding.progressLayerView.postDelayed({ closeActivity() }, 500)
    }

    private fun closeActivity() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.finish()
    }

    private fun showLoading() {
        // Counterpart of hideProgressLayers; the two progress views are shown and hidden together.
        binding.progressLayerView.show()
        binding.weatherProgressPb.show()
    }

    companion object {
        /**
         * Spacing in dp subtracted from the content width when sizing the lists: twice for days,
         * four times for hours and minutes.
         */
        private const val SPACING_DP = 8

        /**
         * Takes no arguments; all displayed data comes from the view model.
         */
        fun newInstance(): WeatherFragment {
            return WeatherFragment()
        }
    }
}
