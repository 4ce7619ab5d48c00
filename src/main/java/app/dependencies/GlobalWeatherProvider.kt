/*
 * Fetches weather for a coordinate from a backend HTTP function through OkHttp, using a bearer
 * token from AuthService. getWeatherData gets the last token and builds a GET request carrying the
 * coordinates, appId and device language. It runs the request on the IO dispatcher and decodes the
 * JSON body into WeatherData. Every handled failure becomes a Failure string. The client is built
 * lazily with a small disk cache that CacheInterceptor falls back on when offline. units() prefers
 * the user's stored choice and otherwise derives units from the device locale's country.
 */
package app.dependencies

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.torravel.weather.domain.entities.WeatherData
import com.torravel.weathersubmodule.domain.entities.Units
import domain.AuthService
import logging.Logger
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import weather.WeatherDataSource
import app.weather.sync.UnitsStore
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import result.Failure
import result.Result
import result.Success
import network.backendUrl
import network.isNetworkAvailable

class GlobalWeatherProvider(
    private val context: Context,
    private val authenticator: AuthService,
    private val userUnitsProvider: UnitsStore
) : WeatherDataSource {
    /**
     * Picks the endpoint name in getEndpointName: "debugGlobalWeather" when true, "globalWeather"
     * otherwise.
     */
    private var isDebug = false
    private val appId = "YOUR_APP_ID"

    /**
     * Built lazily, so the cache directory and client are created only on the first request; the
     * cache is capped at 1 * 1024 * 1024 = 1,048,576 bytes. Both logging interceptors are set to
     * Level.NONE. CacheInterceptor is an application interceptor, so the offline cache control it
     * adds reaches OkHttp's cache step.
     */
    private val httpClientLazy =
        lazy {
            val builder =
                OkHttpClient
                    .Builder()
                    .cache(Cache(File(context.cacheDir, "weatherCache"), 1L * 1024 * 1024))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(
                        HttpLoggingInterceptor().setLevel(
                            HttpLoggingInterceptor.Level.NONE,
                        ),
                    )
                    .addNetworkInterceptor(
                        HttpLoggingInterceptor().setLevel(
                            HttpLoggingInterceptor.Level.NONE,
                        ),
                    )
                    .addInterceptor(CacheInterceptor(context))

            builder.build()
        }
    private fun buildRequest(
        lat: String,
        lng: String,
        token: String,
    ): Request {
        val locales = ConfigurationCompat.getLocales(context.resources.configuration)
        val locale = locales[0]?.language
        // Commas become dots so a coordinate written with a decimal comma, such as "48,85", is
        // sent as "48.85". lang comes from the first configured locale's language.
        val url = "${backendUrl("https://functions.forecast.example")}/${getEndpointName()}?lat=${lat.replace(",", ".")}&lng=${lng.replace(",", ".")}&appId=$appId&lang=${locale}"

        return Request
            .Builder()
            .url(url)
            .addHeader(
                "Authorization",
                "Bearer $token",
            ).get()
            .build()
    }

    /**
     * Every call shares the one client created on first access through httpClientLazy.
     */
    private val httpClient by httpClientLazy

    private fun getEndpointName() = if (isDebug) "debugGlobalWeather" else "globalWeather"

    // Serves cached responses up to 15 minutes old when there is no network
    private class CacheInterceptor(
        private val context: Context,
    ) : Interceptor {
        /**
         * When offline, the request is rewritten to only-if-cached with max-stale 15 minutes. A
         * cached entry no more than 15 minutes past expiry is returned. Otherwise OkHttp produces
         * a 504 response, which getWeatherData reports as "Api Error code: 504".
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response: Response
            if (!isNetworkAvailable(context)) {
                Logger.debug("OkHttp", "Weather, No network available")
                val cacheControl =
                    CacheControl
                        .Builder()
                        .onlyIfCached()
                        .maxStale(15, TimeUnit.MINUTES)
                        .build()

                val offlineRequest =
                    request
                        .newBuilder()
                        .cacheControl(cacheControl)
                        .build()

                response = chain.proceed(offlineRequest)
            } else {
                response = chain.proceed(request)
            }
            return response
        }
    }

    /**
     * A locale with country "US" maps to US and "CA" to CA. Both "GB" and "UK" map to UK. Any
     * other country, such as "FR", or no locale at all, gives SI.
     */
    private fun defaultUnits(): Units {
        val locales = ConfigurationCompat.getLocales(context.resources.configuration)
        val locale = locales[0]
        Logger.info("Weather, current locale " + locale?.country)

        return when {
            locale == null -> Units.SI
            locale.country == "US" -> Units.US
            locale.country == "CA" -> Units.CA
            locale.country == "GB" -> Units.UK
            locale.country == "UK" -> Units.UK
            else -> Units.SI
        }
    }

    /**
     * A stored choice always wins; the locale is consulted only when the store returns null.
     */
    override fun units() = userUnitsProvider.getUnits() ?: defaultUnits()

    @OptIn(ExperimentalSerializationApi::class)
    override suspend fun getWeatherData(
        lat: String,
        lng: String,
    ): Result<WeatherData, String> =
        withContext(Dispatchers.IO) {

            // If the token lookup fails, its error is passed through unchanged and no request is
            // sent.
            return@withContext when (val newToken = authenticator.getLastTokenResult()) {
                is Failure -> Failure(newToken.error)
                is Success -> {
                    try {
                        // execute() blocks the thread, which is why the whole call runs inside
                        // withContext(Dispatchers.IO). response.use closes the body on every
                        // branch.
                        val response: Response = httpClient.newCall(buildRequest(lat, lng, newToken.value)).execute()
                        response.use {
                            if (!response.isSuccessful) {
                                val errorMessage = "Api Error code: ${response.code}"
                                Logger.warning(errorMessage)

                                Failure(errorMessage)
                            } else {
                                // A malformed body throws from decodeFromStream, and is turned
                                // into a Failure below.
                                response.body?.byteStream()?.let {
                                    val weatherData = Json.decodeFromStream(WeatherData.serializer(), it)
                                    Success(weatherData)
                                } ?: kotlin.run {
                                    Failure("Body is null or empty")
                                }
                            }
                        }
                    } catch (e: IOException) {
                        val errorMessage = "getWeatherData error: ${e.localizedMessage}"
                        Logger.error(errorMessage, e)
                        Failure(errorMessage)
                    } catch (e: SerializationException) {
                        val errorMessage = "getWeatherData error: ${e.localizedMessage}"
                        Logger.error(errorMessage, e)
                        Failure(errorMessage)
                    }
                }
            }
        }

    /**
     * Always fails; this source supports only coordinate lookups through getWeatherData.
     */
    override suspend fun fetchWeatherDataUnsupported(): Result<WeatherData, String> = Failure("This method shouldn't be called for Global App")
}
