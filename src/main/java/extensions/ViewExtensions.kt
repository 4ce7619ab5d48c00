package extensions

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.view.WindowCompat

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun Context.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

/** Keeps the activity's content clear of the status and navigation bars. */
fun Context.applyWindowInsets() {
    (this as? Activity)?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, true) }
}
