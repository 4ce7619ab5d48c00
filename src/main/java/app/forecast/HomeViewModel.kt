package app.forecast

import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import app.ads.AdsLoader
import app.ads.AdsManager
import app.billing.link.PurchaseDataSource
import app.weather.sync.RefreshTimer
import domain.AuthService

/** The home screen's dependencies, as the app module provides them; no screen uses it yet. */
class HomeViewModel(
    private val connectivity: ConnectivityManager,
    private val authService: AuthService,
    private val billingService: PurchaseDataSource,
    private val adsLoader: AdsLoader,
    private val adsManager: AdsManager,
    private val settings: RefreshTimer,
) : ViewModel()
