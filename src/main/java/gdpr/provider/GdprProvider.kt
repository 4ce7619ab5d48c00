/*
 * Stores and reads each user's GDPR consent as a Firestore document keyed by uid, and records
 * deleted users in a second collection. Every consent write is a merge, so a call changes only its
 * own fields ("ac", "tpc", "d", "ssnd") and keeps the rest. The RxJava methods wrap Firestore task
 * callbacks in a Completable or Single that runs on the io scheduler and reports on the main
 * thread. The suspend methods switch to Dispatchers.IO and await the Firestore task, so their
 * failures reach the caller as exceptions unless the method catches them.
 */
package gdpr.provider

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import com.alrofen.gdpr.mvp.domain.ConsentInfo
import com.alrofen.gdpr.mvp.domain.ThirdPartyConsentInfo
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import dependencies.PreferencesStore
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await
import datasource.GdprDataSource
import result.Failure
import result.Result
import result.Success
import util.DateFormatter

class GdprProvider(
    private val timeProvider: PreferencesStore,
    private val db: FirebaseFirestore,
    private val context: Context,
) : GdprDataSource {
    var consentState: ConsentState?
        get() = null
        set(value) {}

    /**
     * All consent reads and writes go through this one name, so changing it moves every consent
     * document at once.
     */
    fun getCollectionName(): String {
        return "gdprCollection"
    }

    /**
     * Only addUserToDeletedCollectionResult writes to this collection.
     */
    fun getDeletedUserCollectionName(): String {
        return "gdprDeletedUserCollection"
    }
    /**
     * Completable.create defers the write until subscription, so each subscription starts a new
     * write. Nothing is written if no one subscribes.
     */
    override fun setConsent(
        uid: String,
        appConsent: Boolean,
        thirdPartyConsent: Boolean
    ): Completable = Completable.create { emitter ->
        saveConsentAndTimestamp(appConsent, thirdPartyConsent, uid, emitter)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun saveConsentAndTimestamp(
        appConsent: Boolean,
        thirdPartyConsent: Boolean,
        uid: String,
        emitter: CompletableEmitter,
    ) {
        // "d" is a single shared date field. setAppConsent, setThirdPartyConsent and this method
        // all overwrite it, so it holds the time of the latest consent change of either kind.
        val data = mapOf(
            "ac"  to appConsent,
            "tpc" to thirdPartyConsent,
            "d"   to DateFormatter.format(
                timeProvider.currentTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZ"
                )
        )

        // A merge write changes only "ac", "tpc" and "d" and keeps the other fields of the
        // document, such as "ssnd". The emitter completes once the write lands, or gets its error.
        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .addOnSuccessListener { emitter.onComplete() }
            .addOnFailureListener { emitter.onError(it) }
    }

    /**
     * The registration is captured when the Single is subscribed, so disposal can remove the
     * snapshot listener. It stays null if disposal happens before create runs.
     */
    override fun getConsentInfo(uid: String): Single<ConsentInfo> {
        var registration: ListenerRegistration? = null

        return Single
            .create<ConsentInfo> { emitter -> registration = registerConsentListener(uid, emitter) }
            .doOnDispose { removeConsentListener(registration) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Clears only "ssnd" and leaves the consent fields and their date unchanged.
     */
    override suspend fun saveGdprNoticeSeen(uid: String): Unit = withContext(Dispatchers.IO) {
        val data = mapOf(
            "ssnd" to false,
        )
        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .await()
    }

    /**
     * Clears "ssnd", grants third-party consent and stamps the date in one merge write, so the
     * three fields change together. "ac" is not touched.
     */
    override suspend fun saveGdprNoticeDirectAcceptation(uid: String): Unit = withContext(Dispatchers.IO) {
        val data = mapOf(
            "ssnd" to false,
            "tpc" to true,
            "d"   to DateFormatter.format(
                timeProvider.currentTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZ"
            ))

        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .await()
    }

    /**
     * The returned registration is the only handle for stopping the listener.
     */
    private fun registerConsentListener(
        uid: String,
        emitter: SingleEmitter<ConsentInfo>
    ): ListenerRegistration {
        return db
            .collection(getCollectionName())
            .document(uid)
            .addSnapshotListener { snapshot, exception ->
                handleConsentSnapshot(emitter, snapshot, exception)
            }
    }

    private fun handleConsentSnapshot(
        emitter: SingleEmitter<ConsentInfo>,
        snapshot: DocumentSnapshot?,
        exception: FirebaseFirestoreException?
    ) {
        // A listener error takes precedence over any snapshot that arrives with it.
        if (exception != null) {
            emitter.onError(exception)
        } else if (snapshot != null && snapshot.exists() && snapshot.data != null) {
            try {
                // The casts to non-null types throw if a field is missing or has another type. For
                // example, a document holding only "ssnd" throws here, and the catch below passes
                // that exception to the subscriber.
                val result = ConsentInfo(
                    snapshot.data?.get("ac") as Boolean,
                    snapshot.data?.get("tpc") as Boolean,
                    snapshot.data?.get("d") as String
                )
                emitter.onSuccess(result)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        } else {
            // This error is reached when the document does not exist or has no data, for example
            // after saveGdprNoticeSeen alone has run for a new uid.
            val error = IllegalStateException("Shouldn't query non existing consent")
            Logger.error("No such documentName or dataName", error)
            emitter.onError(error)
        }
    }

    private fun removeConsentListener(registration: ListenerRegistration?) {
        registration?.remove()
    }

    // Set Third Party consent
    override fun setThirdPartyConsent(uid: String, thirdPartyConsent: Boolean): Completable = Completable
        .create { emitter -> saveThirdPartyConsentAndTimestamp(thirdPartyConsent, uid, emitter) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Writes the same fields as setThirdPartyConsent, but suspends instead of returning a
     * Completable. A failed write is rethrown by await.
     */
    override suspend fun updateThirdPartyConsent(uid: String, thirdPartyConsent: Boolean):Unit = withContext(Dispatchers.IO) {
        val data = mapOf(
            "tpc" to thirdPartyConsent,
            "d"   to DateFormatter.format(
                timeProvider.currentTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZ"
            )
        )

        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .await()
    }

    private fun saveThirdPartyConsentAndTimestamp(
        thirdPartyConsent: Boolean,
        uid: String,
        emitter: CompletableEmitter,
    ) {
        val data = mapOf(
            "tpc" to thirdPartyConsent,
            "d"   to DateFormatter.format(
                timeProvider.currentTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZ"
            )
        )
        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .addOnSuccessListener { emitter.onComplete() }
            .addOnFailureListener { emitter.onError(it) }
    }

    /**
     * Writes only "ac" and the date, so a stored third-party consent keeps its value.
     */
    override fun setAppConsent(uid: String, appConsent: Boolean): Completable = Completable.create { emitter ->
        saveAppConsentAndTimestamp(appConsent, uid, emitter)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun saveAppConsentAndTimestamp(
        appConsent: Boolean,
        uid: String,
        emitter: CompletableEmitter,
    ) {
        val data = mapOf(
            "ac"  to appConsent,
            "d"   to DateFormatter.format(
                timeProvider.currentTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZ"
            )
        )

        db
            .collection(getCollectionName())
            .document(uid)
            .set(data, SetOptions.merge())
            .addOnSuccessListener { emitter.onComplete() }
            .addOnFailureListener { emitter.onError(it) }
    }

    // Suspending (coroutine):
    // one-shot, awaited via Task.await()
    override suspend fun retrieveUserThirdPartyConsent(uid: String): Boolean = withContext(Dispatchers.IO) {
            // 1) Attempt cache read
            try {
                // A cache-only read throws FirebaseFirestoreException when the document is not in
                // the local cache. The catch below turns that case into a server read.
                val doc: DocumentSnapshot = db
                    .collection(getCollectionName())
                    .document(uid)
                    .get(Source.CACHE)
                    .await()

                if (doc.exists()) {
                    val cached = doc.data?.get("tpc") as Boolean?
                    if (cached != null) {
                        Logger.info("Gdpr thirdPartyConsent from cache: $cached")
                        // return@withContext leaves the whole lambda, so a cached value skips the
                        // server read.
                        return@withContext cached
                    }
                }
            } catch (e: FirebaseFirestoreException) {
                Logger.error("Failed getting data from Cache", e)
            }

            // 2) Fallback to server
            try {
                // This server read runs when the cache read failed, found no document, or found no
                // "tpc" value.
                val doc: DocumentSnapshot = db
                    .collection(getCollectionName())
                    .document(uid)
                    .get(Source.SERVER)
                    .await()
                if (doc.exists()) {
                    val fromServer = doc.data?.get("tpc") as Boolean?
                    if (fromServer != null) {
                        Logger.info("Gdpr thirdPartyConsent from server: $fromServer")
                        return@withContext fromServer
                    }
                }
                // A missing document or a missing "tpc" yields false, the same result as a server
                // error. For example, a document holding only "ssnd" returns false here.
                false
            } catch (serverEx: FirebaseFirestoreException) {
                Logger.error("Failed getting data from Server", serverEx)
                false
            }
    }

    override suspend fun retrieveUserConsentData(uid: String): ThirdPartyConsentInfo = withContext(Dispatchers.IO) {
        // These defaults are returned unchanged when the document is missing or a
        // FirebaseFirestoreException occurs.
        var consentData = ThirdPartyConsentInfo(false, "1970-01-01T00:00:00+00:00")

        try {
            // get() without a Source uses the default source, which tries the server and can fall
            // back to the cache.
            val doc: DocumentSnapshot = db
                .collection(getCollectionName())
                .document(uid)
                .get()
                .await()

            if (doc.exists() && doc.data != null) {
                // Missing fields get the same defaults as a missing document, so callers always
                // receive a complete ThirdPartyConsentInfo.
                val thirdPartyConsent = (doc.data?.get("tpc") as Boolean?) ?: false
                val thirdPartyDate = (doc.data?.get("d") as String?) ?: "1970-01-01T00:00:00+00:00"

                consentData = ThirdPartyConsentInfo(
                    thirdPartyConsent,
                    thirdPartyDate
                )
            }
        } catch (e: FirebaseFirestoreException) {
            // Only Firestore exceptions are swallowed here, and the caller gets the defaults.
            // Other exceptions, such as a failed cast, propagate to the caller.
            Logger.error("retrieveUserConsentData ${e.localizedMessage}", e)
        }

        consentData
    }

    /**
     * Unlike the consent documents, "d" here is timestamp() turned into a string, not the
     * formatted date. set without merge replaces any existing document for this uid.
     */
    override suspend fun addUserToDeletedCollectionResult(uid: String): Result<Unit, String> = withContext(Dispatchers.IO) {
        val data = mapOf(
            "d" to timeProvider.timestamp().toString()
        )
        try {
            // After 10000 ms, withTimeout throws TimeoutCancellationException, which the catch
            // below turns into a Failure like any other exception.
            withTimeout(10000) {
                db
                    .collection(getDeletedUserCollectionName())
                    .document(uid)
                    .set(data)
                    .await()

                Success(Unit)
            }
        } catch (e: Exception) {
            Failure(e.localizedMessage)
        }
    }


    interface ConsentState
}
