package com.alrofen.transit.shared.mvp.domain.entities.contracts

/** A screen that the app-open ad is never shown over. */
interface ISharedOpenAppAdExcludedActivity
