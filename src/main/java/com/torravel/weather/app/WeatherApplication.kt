package com.torravel.weather.app

import android.app.Application
import app.di.AppModule
import domain.AuthService
import g7.AdsOpenAppProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with the app's module and the app-open ad, and signs the user in anonymously when nobody is
 * signed in, so that the weather backend gets its token and saved places their user id.
 */
class WeatherApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@WeatherApplication)
            modules(AppModule.module)
        }
        get<AdsOpenAppProvider>().initOpenAppAdsProvider()
        val authService = get<AuthService>()
        if (!authService.isSignedIn()) {
            CoroutineScope(Dispatchers.Main.immediate).launch { authService.getAnonymousSignInResult() }
        }
    }
}
