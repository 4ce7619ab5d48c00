package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a connected network.
 */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean =
    context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

/**
 * The base URL of the app's weather backend: the given host, or the one that the system property
 * "weather.backend" names (the start command and the tests point it at the replacement server of stubs/).
 */
fun backendUrl(host: String): String = System.getProperty("weather.backend") ?: host
