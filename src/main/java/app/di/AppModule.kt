package app.di

import app.ads.AdsLoader
import app.ads.AdsLoaderConfig
import app.ads.AdsManager
import app.consent.ConsentTracker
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
import app.weather.source.DefaultGeocoderSource
import app.weather.source.GeocoderSource
import app.weather.source.WeatherProvider
import app.weather.sync.LocationStore
import app.weather.sync.RefreshTimer
import app.weather.sync.RemoteConfigSource
import app.weather.sync.UnitsStore
import app.weather.sync.WeatherRepository
import app.weather.sync.WidgetUpdater
import com.torravel.weather.app.ui.CurrentWeatherFragment
import com.alrofen.ads.lib.dependencies.DefaultAdsLoaderConfig
import com.alrofen.ads.lib.dependencies.DefaultAdsManager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

object AppModule {
    val module = module {
        // Created eagerly so the settings below are applied before anything else touches this
        // Firestore instance; Firestore rejects settings changes once the instance has been used.
        single(createdAtStart = true) { createFirestore() }

        // One eager instance serves both as RemoteConfigSource and AdsLoader, so both types
        // resolve to the same object.
        single<RemoteConfigSource>(createdAtStart = true) { RemoteConfigManager(config = FirebaseRemoteConfig.getInstance(), false) }.binds(arrayOf(AdsLoader::class))
        single<WeatherRepository> { FavoritesFirestoreStore(firestore = get()) }
        single<GeocoderSource> { DefaultGeocoderSource() }
        single<LocationStore> { WeatherLocationStore(context = androidContext()) }
        // View models are built per owner, while the single definitions are shared app-wide.
        viewModel { MainViewModel(locationStore = get(), auth = get()) }
        viewModel { HomeViewModel(connectivity = get(), authService = get(), billingService = get(), adsLoader = get(), adsManager = get(), settings = get()) }
        viewModel {
            LocationsViewModel(
                forecastRepository = get(),
                geocoder = get(),
                locationStore = get(),
                permissions = get(),
                locationsProvider = get(),
                authService = get()
            )
        }
        single<WeatherProvider> { GlobalWeatherProvider(context = androidContext(),
            authService = get(),
            unitsStore = get()
        )
        }
        viewModel {
            ForecastViewModel(
                repository = get(),
                locationStore = get(),
                prefs = get(),
                geocoder = get(),
                permissions = get()
            )
        }
        viewModel {
            SettingsViewModel(
                authService = get(),
                unitsStore = get(),
                refreshTimer = get(),
                locationsProvider = get()
            )
        }
        // The caller must pass the Boolean with parametersOf; without it creation fails.
        viewModel { (isPremium: Boolean) -> WhatsappShareViewModel(isPremium = isPremium) }

        single<UnitsStore> { UnitsPreferences(context = androidContext()) }
        single<RefreshTimer> { NotificationPreferences(context = androidContext()) }
        single<ConsentTracker> {
            GdprTracker(
                auth = get(),
                remoteConfig = get(qualifier = named("GDPR_REMOTE_PROVIDER")),
                purchases = get()
            )
        }
        single<WidgetUpdater> { WidgetsUpdater(context = androidContext()) }
        viewModel { SimpleWidgetConfigViewModel(repository = get(), locationStore = get(), unitsStore = get(),
            widgetUpdater = get(), prefs = get()) }
        single<AdsLoaderConfig> {
            DefaultAdsLoaderConfig()
        }
        single<AdsManager> {
            DefaultAdsManager()
        }

        // Each ad slot's unit id is a String told apart only by its slot-index qualifier, so a get
        // without that qualifier cannot pick one.
        single<String>(qualifier = named(CurrentWeatherFragment.Slot.SlotIndex.FIRST)) {
            "ca-app-pub-0000000000000000/0000000000"
        }

        single<String>(qualifier = named(CurrentWeatherFragment.Slot.SlotIndex.SECOND)) {
            "ca-app-pub-0000000000000000/0000000000"
        }

        single<String>(qualifier = named(CurrentWeatherFragment.Slot.SlotIndex.THIRD)) {
            "ca-app-pub-0000000000000000/0000000000"
        }
    }
    fun createFirestore(): FirebaseFirestore {
        val firestore = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
            .build()
        // Must run before any read or write on the instance, which is why the eager singleton
        // above calls this.
        firestore.firestoreSettings = settings
        return firestore
    }
}
