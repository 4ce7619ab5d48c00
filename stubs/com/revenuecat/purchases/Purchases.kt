// Stand-in for the billing service (RevenueCat; its server can't be reached here, and its SDK's CustomerInfo
// needs that server): one app user's purchases in this process. It answers unpaid: no entitlement is ever
// active unless a test itself calls setActiveEntitlementForTest. Only the members that the app calls.
package com.revenuecat.purchases

data class Package(val identifier: String, val priceString: String)

data class Offering(val identifier: String, val serverDescription: String, val availablePackages: List<Package>)

data class CustomerInfo(val originalAppUserId: String, val activeEntitlements: Set<String>)

class Purchases private constructor() {
    var appUserID: String = ANONYMOUS_ID
        private set
    private var linkedUserId: String? = null
    private var activeEntitlements = emptySet<String>()

    /** The purchases of this device: whose they are (the linked user, else the device) and what they grant. */
    fun getCustomerInfo() = CustomerInfo(linkedUserId ?: ANONYMOUS_ID, activeEntitlements)

    /** The offering shown to buyers: a monthly and a yearly premium package. */
    fun getCurrentOffering() = Offering(
        "premium", "Weather Premium: no ads",
        listOf(Package("\$rc_monthly", "0.99 €"), Package("\$rc_annual", "9.99 €"))
    )

    /** Identifies the buyer as [appUserId]; the purchases of this device move to that user. */
    fun logIn(appUserId: String): CustomerInfo {
        appUserID = appUserId
        if (activeEntitlements.isNotEmpty() && linkedUserId == null) linkedUserId = appUserId
        return getCustomerInfo()
    }

    /** For tests only: what a purchase would grant. */
    fun setActiveEntitlementForTest(entitlement: String?) {
        activeEntitlements = setOfNotNull(entitlement)
        if (entitlement == null) linkedUserId = null
    }

    companion object {
        private const val ANONYMOUS_ID = "\$RCAnonymousID:device"

        @JvmStatic
        val sharedInstance = Purchases()
    }
}
