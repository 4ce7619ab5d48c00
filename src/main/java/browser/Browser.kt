package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [link] in the browser. */
fun openLink(context: Context, link: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
