package app.rx

import vf.a_2
import vf.b_2

/**
 * Lets the += operator add a disposable by calling d.
 */
operator fun a_2.plusAssign(disposable: b_2) {
    d(disposable)
}
