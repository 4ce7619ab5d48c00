/*
 * Declares the consent store behind the GDPR notice, keyed by the uid that callers take from the
 * auth service. Rx calls (Completable, Single) sit beside suspend calls, so callers await the Rx
 * types or call from a coroutine.
 */
package datasource

import com.alrofen.gdpr.mvp.domain.ConsentInfo
import com.alrofen.gdpr.mvp.domain.ThirdPartyConsentInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import result.Result

/** Where the user's GDPR answers are stored, per user id. */
interface GdprDataSource {
    fun setConsent(uid: String, appConsent: Boolean, thirdPartyConsent: Boolean): Completable
    fun getConsentInfo(uid: String): Single<ConsentInfo>
    suspend fun saveGdprNoticeSeen(uid: String)
    suspend fun saveGdprNoticeDirectAcceptation(uid: String)
    fun setThirdPartyConsent(uid: String, thirdPartyConsent: Boolean): Completable
    suspend fun updateThirdPartyConsent(uid: String, thirdPartyConsent: Boolean)
    fun setAppConsent(uid: String, appConsent: Boolean): Completable
    suspend fun retrieveUserThirdPartyConsent(uid: String): Boolean
    suspend fun retrieveUserConsentData(uid: String): ThirdPartyConsentInfo
    /**
     * A failure comes back as a Failure carrying a String message.
     */
    suspend fun addUserToDeletedCollectionResult(uid: String): Result<Unit, String>
}
