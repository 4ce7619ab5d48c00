/*
 * Returns the checkbox prompt in a MaterialDialog's buttons layout, throwing IllegalStateException
 * when the dialog has no such layout.
 */
package app.dialogs

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.getCheckBoxPrompt(): CheckBox =
    view.buttonsLayout?.checkBoxPrompt
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
