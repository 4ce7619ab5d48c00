/*
 * Declares suspending billing calls, each returning a Result whose second type is String.
 */
package app.billing.link

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import result.Result

interface PurchaseDataSource {
    /**
     * On success the value is one of the LinkResult cases.
     */
    suspend fun linkAccount(): Result<LinkResult, String>
    suspend fun fetchCustomerInfo(): Result<CustomerInfo, String>
    suspend fun isSubscribed(): Result<Boolean, String>
    suspend fun fetchOffering(): Result<Offering, String>
}
