/*
 * Runs each stored dialog action, in list order, against the given MaterialDialog.
 */
package dialog

import com.afollestad.materialdialogs.MaterialDialog

internal fun List<(MaterialDialog) -> Unit>.invokeAll(dialog: MaterialDialog) = forEach {
  it(dialog)
}
