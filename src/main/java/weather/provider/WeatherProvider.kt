/*
 * Loads weather data from a backend endpoint and picks display units from the device locale.
 * fetchWeatherData moves to the IO dispatcher and obtains a token. loadWeather then sends a GET
 * carrying the coordinates, appId and locale language, and parseResponse decodes the JSON body
 * into WeatherData. Each error becomes a Failure with a message: a token failure passes through
 * unchanged, a non-success status gives an error code, and IO or serialization exceptions are
 * logged and wrapped. The OkHttp client is built lazily on the first request, with a 1 MiB cache
 * and an interceptor that forces cache-only reads while offline.
 */
package weather.provider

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
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import network.NetworkAvailability
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import repository.WeatherRepository
import result.Failure
import result.Result
import result.Success

class WeatherProvider(
    private val context: Context,
    private val authenticator: AuthService,
    private val appId: String,
    private val lat: String,
    private val lng: String
) : WeatherRepository {

    companion object

    /**
     * The client is built on first use by getOkHttpClient. ClientInitializer keeps the provider so
     * it can reach context for the cache directory and the network check.
     */
    private val client: Lazy<OkHttpClient> = lazy(ClientInitializer(this))

    override fun getUnits(): Units {
        // This takes the first configured locale, which may be null. A null country falls through
        // to SI.
        val currentCountry =
            ConfigurationCompat.getLocales(context.resources.configuration).get(0)
        Logger.debug("Weather, current locale ${currentCountry?.country}")

        // Both "GB" and "UK" map to UK units. For example, an en_GB locale gives Units.UK, while
        // fr_FR gives Units.SI.
        return when (currentCountry?.country) {
            "US" -> Units.US
            "CA" -> Units.CA
            "GB", "UK" -> Units.UK
            else -> Units.SI
        }
    }

    /**
     * Retrieve the Weather data for the given [lat] and [lng]
     * parameters using the current [appId].
     */
    override suspend fun getWeatherData(): Result<WeatherData, String> {
        // The coordinates come from the constructor, not from the caller.
        return fetchWeatherData(lat, lng)
    }

    /**
     * Performs the actual Weather data request. The function should be
     * called inside a coroutine, because the request is synchronous.
     */
    override suspend fun fetchWeatherData(lat: String, lng: String): Result<WeatherData, String> {
        // The HTTP call in loadWeather is a blocking execute(), so it runs on the IO dispatcher
        // rather than the caller's thread.
        return withContext(Dispatchers.IO) {
            val result =
                when (val token = authenticator.getToken()) {
                    is Success -> {
                        loadWeather(lat, lng, token.value)
                    }
                    is Failure -> {
                        // A failed token lookup is returned as the weather result, and no request
                        // is sent.
                        token
                    }
                }
            (result)
        }
    }

    private fun loadWeather(
        lat: String,
        lng: String,
        token: String
    ): Result<WeatherData, String> {
        var data: Result<WeatherData, String>

        // Only IOException and SerializationException are turned into Failure. Any other exception
        // propagates to the caller.
        try {
            val response = getOkHttpClient()
                .newCall(buildWeatherRequest(lat, lng, token))
                .execute()
            // use closes the response after parsing, even when decoding throws. The
            // SerializationException is then caught below.
            data = response.use {
                parseResponse(it)
            }
        } catch (e: IOException) {
            return logWeatherError(e)
        } catch (e: SerializationException) {
            return logWeatherError(e)
        }

        return data
    }

    private fun parseResponse(response: Response): Result<WeatherData, String> {
        // For example, a 401 reply returns Failure("Api Error code: 401") without reading the
        // body.
        if (!response.isSuccessful) {
            val message = "Api Error code: ${response.code}"
            Logger.warning(message)
            return Failure(message)
        }

        val content = response.body?.byteStream() ?: return Failure("Body is null or empty")
        // Json.Default rejects keys that WeatherData does not declare. It then raises a
        // SerializationException, which loadWeather catches.
        var data = Json.Default
            .decodeFromStream<WeatherData>(
                content
            )

        return Success(data)
    }

    private fun logWeatherError(e: Exception): Failure<String> {
        val msg = "getWeatherData error: ${e.localizedMessage}"
        Logger.error(msg, e)
        return Failure(msg)
    }

    private fun buildWeatherRequest(lat: String, lng: String, token: String): Request {
        val locale =
            ConfigurationCompat.getLocales(context.resources.configuration).get(0)!!
        val language = locale.language
        return Request.Builder()
            .url(
                "https://api.example/" +
                        getEndpointName() +
                        "?lat=${lat.replace(",", ".")}&lng=${
                            lng.replace(
                                ",",
                                "."
                            )
                        }" +
                        "&appId=${appId}&lang=${language}"
            )
            .addHeader("Authorization", "Bearer $token")
            .get()
            .build()
    }

    private fun getEndpointName(): String = "weather"

    private fun getOkHttpClient() = client.value

    private class ClientInitializer(val provider: WeatherProvider) : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
            return OkHttpClient.Builder()
                .cache(
                    Cache(
                        directory = File(provider.context.cacheDir, "weatherCache"),
                        maxSize = 1L * 1024L * 1024L // 1 MiB
                    )
                )
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .addInterceptor(CacheFallbackInterceptor(provider))
                .build()
        }

        class CacheFallbackInterceptor(private val provider: WeatherProvider) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val request =
                    if (!NetworkAvailability.isNetworkAvailable(provider.context)) {
                        Logger.info("OkHttp", "Weather, No network available")
                        val cacheControl = okhttp3.CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(900, TimeUnit.SECONDS)
                            .build()

                        // Offline: serve only from cache, accepting entries up to 15 minutes stale
                        originalRequest.newBuilder().cacheControl(cacheControl).build()
                    } else {
                        // When online, the request is left unchanged, so normal HTTP cache headers
                        // decide freshness.
                        originalRequest
                    }

                return chain.proceed(request)
            }
        }
    }
}
