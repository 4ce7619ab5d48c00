package com.alrofen.gdpr.mvp.domain

/** The user's stored answers: consent to the app, to third parties, and when they were given. */
data class ConsentInfo(val appConsent: Boolean, val thirdPartyConsent: Boolean, val date: String)

/** The third-party consent alone and its date. */
data class ThirdPartyConsentInfo(val thirdPartyConsent: Boolean, val date: String)
