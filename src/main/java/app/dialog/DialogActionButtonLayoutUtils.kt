/*
 * False for a null layout; otherwise true when visibleButtons is non-empty or
 * checkBoxPrompt.isVisible() returns true.
 */
package app.dialog

import app.util.isVisible
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout

internal fun DialogActionButtonLayout?.hasButtonsOrPrompt(): Boolean {
  if (this == null) return false
  return visibleButtons.isNotEmpty() || checkBoxPrompt.isVisible()
}
