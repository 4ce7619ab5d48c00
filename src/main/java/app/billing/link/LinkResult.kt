/*
 * Defines four singleton link outcomes, each tagged with its own name as identifier, and a factory
 * turning identifiers back into cases.
 */
package app.billing.link

sealed class LinkResult(val identifier: String) {
    object AlreadyLinked : LinkResult("AlreadyLinked")
    object AppWithoutBenefitsProvider : LinkResult("AppWithoutBenefitsProvider")
    object LinkSuccess : LinkResult("LinkSuccess")
    object SubscriptionNotFound : LinkResult("SubscriptionNotFound")

    companion object Factory {
        /**
         * Matching is exact and case-sensitive: "LinkSuccess" returns LinkSuccess, while
         * "linksuccess" or any unmatched string throws IllegalArgumentException.
         */
        fun fromId(id: String): LinkResult =
            when (id) {
                AlreadyLinked.identifier -> AlreadyLinked
                AppWithoutBenefitsProvider.identifier -> AppWithoutBenefitsProvider
                LinkSuccess.identifier -> LinkSuccess
                SubscriptionNotFound.identifier -> SubscriptionNotFound
                else -> throw IllegalArgumentException("Not a valid id: $id")
            }
    }
}
