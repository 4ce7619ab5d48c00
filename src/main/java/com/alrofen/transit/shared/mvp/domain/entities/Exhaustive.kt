package com.alrofen.transit.shared.mvp.domain.entities

/** Makes a `when` statement exhaustive: every case must be handled. */
val <T> T.exhaustive: T
    get() = this
