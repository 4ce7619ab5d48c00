/*
 * Wires the app's object graph into one Koin module by declaring how each store, provider, service
 * and view model is built and which type it is served under. Singletons are built once, on first
 * request, except Firestore and the remote config manager, which are built when Koin starts. View
 * models are built per owner, and some take parameters from the caller. Constructor arguments come
 * from get(), which resolves by type, or by a named qualifier where several definitions share a
 * type, as with the GDPR data source, the GDPR logo resources and the three String slot values.
 */
package app.di

import app.ads.AdsLoader
import app.ads.AdsLoaderConfig
import app.ads.AdsManager
import app.consent.ConsentTracker
import app.dependencies.AdsPreferences
import app.dependencies.FavoritesFirestoreStore
import app.dependencies.GdprTracker
import app.dependencies.GlobalWeatherProvider
import app.dependencies.NotificationPreferences
import app.dependencies.RemoteConfigManager
import app.dependencies.UnitsPreferences
import app.dependencies.WeatherLocationStore
import app.dependencies.WidgetsUpdater
import app.forecast.ForecastViewModel
import app.forecast.HomeViewModel
import app.forecast.LocationsViewModel
import app.forecast.MainViewModel
import app.forecast.SettingsViewModel
import app.forecast.SimpleWidgetConfigViewModel
import app.forecast.WhatsappShareViewModel
import app.weather.sync.LocationStore
import app.weather.sync.RefreshTimer
import app.weather.sync.RemoteConfigSource
import app.weather.sync.UnitsStore
import app.weather.sync.WeatherRepository
import app.weather.sync.WidgetUpdater
import com.torravel.weather.app.ui.CurrentWeatherFragment
import com.alrofen.ads.lib.dependencies.DefaultAdsLoaderConfig
import com.alrofen.ads.lib.dependencies.DefaultAdsManager
import com.alrofen.ads.lib.dependencies.AdmobAppOpenAdUnitsConfig
import com.alrofen.ads.lib.dependencies.AdmobAppOpenAdsProvider
import g7.AdsLocalDataStorage
import g7.AdsOpenAppProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import adconfig.AdPlacementProvider
import adconfig.AdsConfigurationProvider
import admodel.AdPlacementName
import ads.viewmodel.BannerViewModel
import app.auth.Authenticator
import app.auth.GeocoderProvider
import app.auth.LocationProvider
import app.auth.RatingPreferences
import app.analytics.AnalyticsLogger
import app.billing.link.BillingPurchaseDataSource
import app.billing.link.PurchaseDataSource
import app.dependencies.DevicePreferencesStore
import app.weather.provider.SunAndMoonDataProvider
import app.weather.viewmodel.WeatherMapsViewModel
import app.weather.viewmodel.WeatherViewModel
import analytics.Analytics
import com.alrofen.transit.shared.lib.dependencies.LocationsProvider
import com.alrofen.transit.shared.lib.dependencies.PermissionsProvider
import com.google.android.play.core.review.ReviewManagerFactory
import com.revenuecat.purchases.Purchases
import com.torravel.weather.app.work.NotificationChannelsSource
import com.torravel.weather.app.work.NotificationSource
import dependencies.PreferencesStore
import domain.AuthService
import gdpr.provider.GdprProvider
import com.alrofen.gdpr.lib.dependencies.ConsentProvider
import com.torravel.weather.R
import providers.IConsentProvider
import qualifier.GdprQualifier
import viewmodel.GdprAskViewModel
import datasource.GdprDataSource
import loading.LoadingNavigator
import loading.MainScreenNavigator
import ratings.RatingsProvider
import ratings.ReviewRatingsProvider
import weather.WeatherDataSource
import weather.provider.CustomWeatherTilesProvider
import com.alrofen.transit.shared.lib.dependencies.GeocoderProvider as GeocoderSource
import dependencies.PermissionsProvider as PermissionsSource
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Exposes the module so it can be passed to Koin at startup. Nothing is built until Koin loads it.
 */
object AppModule {
    /**
     * In Koin, a definition whose get() has no matching registration fails when that object is
     * first created, not when the module loads. A newly added constructor parameter therefore
     * needs its own definition here.
     */
    val module = module {
        // Built eagerly so that createFirestore applies its settings before anything else touches
        // the instance. Firestore rejects a settings change after the instance has been used.
        single(createdAtStart = true) { createFirestore() }

        // One eager instance answers requests for five types: RemoteConfigSource plus the four
        // bound classes. For example, get<AdsConfigurationProvider>() and
        // get<AdmobAppOpenAdUnitsConfig>() both return this same manager.
        single<RemoteConfigSource>(createdAtStart = true) { RemoteConfigManager(firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(), false) }.binds(arrayOf(AdsLoader::class, AdsConfigurationProvider::class, AdPlacementProvider::class, AdmobAppOpenAdUnitsConfig::class))
        single<WeatherRepository> { FavoritesFirestoreStore(db = get()) }
        // The app.auth GeocoderProvider is served under the shared-library GeocoderProvider type,
        // which is imported as GeocoderSource to avoid a name clash.
        single<GeocoderSource> { GeocoderProvider(context = androidContext()) }
        single<LocationStore> { WeatherLocationStore(context = androidContext()) }
        viewModel { MainViewModel(lastWeatherLocationSelectionProvider = get(), ratingsProvider = get()) }
        viewModel { HomeViewModel(connectivity = get(), authService = get(), billingService = get(), adsLoader = get(), adsManager = get(), settings = get()) }
        viewModel {
            LocationsViewModel(
                weatherLocationFavoritesProvider = get(),
                geocoderProvider = get(),
                lastWeatherLocationSelectionProvider = get(),
                permissionsProvider = get(),
                locationsProvider = get(),
                authenticator = get()
            )
        }
        single<WeatherDataSource> { GlobalWeatherProvider(context = androidContext(),
            authenticator = get(),
            userUnitsProvider = get()
        )
        }
        viewModel {
            ForecastViewModel(
                weatherProvider = get(),
                selectedWeatherLocation = get(),
                timeProvider = get(),
                sunAndMoonDataProvider = get(),
                permissionsProvider = get()
            )
        }
        viewModel {
            SettingsViewModel(
                authenticator = get(),
                userUnitsProvider = get(),
                notificationSettingsProvider = get(),
                permissionsProvider = get()
            )
        }
        // The Boolean is supplied by the caller through parametersOf when the view model is
        // requested. Koin does not resolve it.
        viewModel { (isWhatsappAvailable: Boolean) -> WhatsappShareViewModel(isWhatsappAvailable = isWhatsappAvailable) }

        single<UnitsStore> { UnitsPreferences(context = androidContext()) }
        single<RefreshTimer> { NotificationPreferences(context = androidContext()) }
        // The GDPR source is fetched by the same name that the definition further down uses.
        // Renaming either side breaks resolution here and in GdprAskViewModel.
        single<ConsentTracker> {
            GdprTracker(
                auth = get(),
                gdprDataSource = get(qualifier = named("GDPR_REMOTE_PROVIDER")),
                purchases = get()
            )
        }
        single<WidgetUpdater> { WidgetsUpdater(context = androidContext()) }
        viewModel { SimpleWidgetConfigViewModel(weatherProvider = get(), selectedWeatherLocationProvider = get(), userUnitsProvider = get(),
            widgetsUpdater = get(), timeProvider = get()) }
        single<AdsLoaderConfig> {
            DefaultAdsLoaderConfig()
        }
        single<AdsManager> {
            DefaultAdsManager()
        }
        single<AdsLocalDataStorage> { AdsPreferences(context = androidContext()) }
        // Here adsConfigurationProvider and admobAppOpenAdUnitsConfig both resolve to the remote
        // config manager through its extra bindings.
        single<AdsOpenAppProvider> {
            AdmobAppOpenAdsProvider(application = androidApplication(), adsConfigurationProvider = get(), timeProvider = get(),
                adsLocalDataStorageProvider = get(), admobAppOpenAdUnitsConfig = get())
        }

        // Receives the single FirebaseFirestore instance from createFirestore.
        single<AuthService> { Authenticator(context = androidContext(), firestore = get()) }
        single<PreferencesStore> { DevicePreferencesStore(context = androidContext()) }
        single<PermissionsSource> { PermissionsProvider(context = androidContext()) }
        single<LocationsProvider> { LocationProvider(context = androidContext()) }
        single { SunAndMoonDataProvider() }
        single<NotificationSource> { NotificationChannelsSource(context = androidContext()) }
        // Purchases.sharedInstance must already be configured when this lazy single is first
        // requested, or the RevenueCat SDK throws.
        single<PurchaseDataSource> { BillingPurchaseDataSource(purchases = Purchases.sharedInstance, authService = get()) }
        single<Analytics> { AnalyticsLogger(context = androidContext()) }
        single<LoadingNavigator> { MainScreenNavigator(context = androidContext()) }
        // RatingPreferences and the review manager are built inline and are not registered, so
        // only this provider holds them.
        single<RatingsProvider> {
            ReviewRatingsProvider(
                application = androidApplication(),
                store = RatingPreferences(context = androidContext()),
                reviewManager = ReviewManagerFactory.create(androidContext())
            )
        }
        // Registered under a name and also bound to GdprDataSource. Callers ask for it by type
        // plus this name, as at the tracker and GdprAskViewModel.
        single(named("GDPR_REMOTE_PROVIDER")) { GdprProvider(timeProvider = get(), db = get(), context = androidContext()) }
            .binds(arrayOf(GdprDataSource::class))
        single<IConsentProvider> { ConsentProvider(context = androidContext()) }
        viewModel { GdprAskViewModel(gdprDataSource = get(named("GDPR_REMOTE_PROVIDER")), authService = get()) }
        // Resource ids are Ints, so each is told apart by its GdprQualifier name rather than by
        // type.
        single(named(GdprQualifier.TV_LOGO_STRING_RES_ID)) { R.string.app_name }
        single(named(GdprQualifier.IV_LOGO_DRAWABLE_RES_ID)) { R.drawable.ic_weather_clear_sky_day }
        single(named("weather_app_id")) { "YOUR_APP_ID" }
        // The HTTP client for weather tiles is built once and shared by everyone who asks for this
        // name.
        single(named("weather_tiles_client")) { CustomWeatherTilesProvider.createHttpClient(context = androidContext()) }
        // The placement name is passed by the caller. Each banner view model asks for its own
        // placement.
        viewModel { (adPlacementName: AdPlacementName) ->
            BannerViewModel(adPlacementName = adPlacementName, adsConfigurationProvider = get(), adUnitIdProvider = get())
        }
        viewModel { WeatherMapsViewModel(timeProvider = get()) }
        // host is optional. If the caller passes no parameter, params.getOrNull() yields null.
        viewModel { params ->
            WeatherViewModel(
                weatherProvider = get(),
                locationStore = get(),
                weatherLocationName = get<LocationStore>().getLocation()?.displayName ?: "",
                timeProvider = get(),
                weatherSettings = get(),
                sunAndMoonDataProvider = get(),
                permissionsProvider = get(),
                host = params.getOrNull()
            )
        }

        // The three String singles share a type and are told apart only by their QualifierSlot
        // names. Without distinct qualifiers, a later one would override the earlier ones.
        single<String>(qualifier = named(CurrentWeatherFragment.Companion.QualifierSlot.FIRST)) {
            "ca-app-pub-0000000000000000/0000000000"
        }

        single<String>(qualifier = named(CurrentWeatherFragment.Companion.QualifierSlot.SECOND)) {
            "ca-app-pub-0000000000000000/0000000000"
        }

        single<String>(qualifier = named(CurrentWeatherFragment.Companion.QualifierSlot.THIRD)) {
            "ca-app-pub-0000000000000000/0000000000"
        }
    }
    /**
     * Takes the default instance and assigns settings from an untouched builder, so the library
     * defaults apply. It is called only from the eager single above, so the assignment happens
     * before any other use.
     */
    fun createFirestore(): FirebaseFirestore {
        val firestore = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
            .build()
        firestore.firestoreSettings = settings
        return firestore
    }
}
