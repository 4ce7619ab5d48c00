/*
 * Stores each user's favourite weather locations in Firestore as one JSON string, in a document
 * keyed by the uid inside a single collection. saveLocations serialises the whole list into field
 * "j" and overwrites the document. loadLocations reads that field back on the IO dispatcher and
 * decodes it. As a result, the stored list is always the one most recently saved.
 */
package app.dependencies

import com.torravel.weather.domain.entities.WeatherLocation
import com.google.firebase.firestore.FirebaseFirestore
import app.weather.sync.WeatherRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import result.Failure
import result.Result
import result.Success
import logging.Logger

class FavoritesFirestoreStore(private val db: FirebaseFirestore) : WeatherRepository {

    private fun getCollectionName() = "favLocationsCollection"

    override suspend fun saveLocations(
        uid: String,
        weatherLocations: List<WeatherLocation>,
    ) {
        // The list is kept as a single JSON array string rather than as Firestore fields, so
        // loadLocations must decode it with the same ListSerializer.
        val value = Json.encodeToString(ListSerializer(WeatherLocation.serializer()), weatherLocations)

        val data =
            hashMapOf(
                Pair("j", value),
            )

        // set replaces the whole document. Its Task is not awaited, so this returns before
        // Firestore acknowledges the write.
        db.collection(getCollectionName()).document(uid)
            .set(data)
    }

    /**
     * Retrieve all Favorites Weather Location saved in Firestore
     */
    override suspend fun loadLocations(uid: String): Result<List<WeatherLocation>, String> {
        return withContext(Dispatchers.IO) {
            try {
                val task = db.collection(getCollectionName()).document(uid).get()

                val weatherLocationStrings = task.await()?.data

                // If the document or its "j" field is absent, the result is an empty list, not a
                // Failure. A value that is not a String fails the cast and lands in the catch
                // below.
                val favList =
                    weatherLocationStrings?.get("j")?.let {
                        Json.decodeFromString(
                            ListSerializer(WeatherLocation.serializer()),
                            it as String,
                        )
                    } ?: listOf()

                Success(favList)
            } catch (e: Throwable) {
                Logger.error("retrieveWeatherLocationFavoritesResult", e)
                Failure(e.localizedMessage ?: "Unknown Error")
            }
        }
    }
}
