package app.dependencies

import app.billing.link.PurchaseDataSource
import app.consent.ConsentTracker
import datasource.GdprDataSource
import domain.AuthService

/** The user's GDPR consent, as the app module provides it: the user, where consents are stored, the purchases. */
class GdprTracker(
    private val auth: AuthService,
    private val gdprDataSource: GdprDataSource,
    private val purchases: PurchaseDataSource,
) : ConsentTracker
