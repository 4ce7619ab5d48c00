package dialog

import g4.c_2

/**
 * Calls each listener in list order, passing the same dialog; an empty list does nothing.
 */
internal fun List<(c_2) -> Unit>.invokeAll(dialog: c_2) = forEach {
  it(dialog)
}
