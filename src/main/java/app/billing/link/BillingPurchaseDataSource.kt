/*
 * Turns the billing service's customer info and offering into Results; every fetch here returns
 * Success wrapping the service's value.
 */
package app.billing.link

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Purchases
import domain.AuthService
import result.Failure
import result.Result
import result.Success

/**
 * The user's premium subscription from the billing service; linking moves this device's purchases to the
 * signed-in account.
 */
class BillingPurchaseDataSource(
    private val purchases: Purchases,
    private val authService: AuthService,
) : PurchaseDataSource {

    override suspend fun linkAccount(): Result<LinkResult, String> {
        // A signed-out or anonymous user fails before any billing call is made.
        if (!authService.isSignedIn() || authService.isAnonymousUser()) return Failure("Sign in to link your purchases")
        val uid = authService.getUid()
        // Read before logIn, so it reflects whether the account was already this uid's before this
        // call.
        val alreadyLinked = purchases.getCustomerInfo().originalAppUserId == uid
        val info = purchases.logIn(uid)
        // Order matters: no active entitlement wins, so an already linked account without one
        // still gives SubscriptionNotFound.
        return Success(
            when {
                info.activeEntitlements.isEmpty() -> LinkResult.SubscriptionNotFound
                alreadyLinked -> LinkResult.AlreadyLinked
                info.originalAppUserId == uid -> LinkResult.LinkSuccess
                else -> LinkResult.AppWithoutBenefitsProvider
            }
        )
    }

    override suspend fun fetchCustomerInfo(): Result<CustomerInfo, String> = Success(purchases.getCustomerInfo())

    override suspend fun isSubscribed(): Result<Boolean, String> =
        Success(purchases.getCustomerInfo().activeEntitlements.isNotEmpty())

    override suspend fun fetchOffering(): Result<Offering, String> = Success(purchases.getCurrentOffering())
}
