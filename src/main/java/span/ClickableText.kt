/*
 * Builds a SpannableString in which the first match of link inside text is colored, optionally
 * underlined and bold, and clickable.
 */
package span

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View

/** [text] with its part [link] drawn in [color] (underlined, bold where asked) and calling [onClick]. */
fun createClickableText(text: String, link: String, color: Int, underline: Boolean, bold: Boolean, onClick: () -> Unit): SpannableString {
    val spannable = SpannableString(text)
    // A missing link gives -1, raised to 0: text "Read terms" with link "policy" styles "Read t",
    // its first six characters.
    val start = text.indexOf(link).coerceAtLeast(0)
    val end = (start + link.length).coerceAtMost(text.length)
    spannable.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = underline
        }
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // The bold style covers the same start and end as the click span.
    if (bold) spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}
