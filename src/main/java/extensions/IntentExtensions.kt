package extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.alrofen.transit.shared.lib.ui.EmailIntentBuilder

fun Context.isAppInstalled(packageName: String): Boolean =
    try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

/** Opens a WhatsApp chat with [phoneNumber] (international form, digits only). */
fun Context.openWhatsApp(phoneNumber: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phoneNumber")).setPackage("com.whatsapp"))
}

/** Composes an e-mail to [address] with [body] in the user's mail app. */
fun Context.sendEmail(address: String, body: String) {
    startActivity(EmailIntentBuilder.create(this).addTo(address).setBody(body).build())
}

/** Opens the app [packageName] when it is installed, else its page in the store ([referrer] appended to the link). */
fun openAppOrShowInGooglePlay(context: Context, packageName: String, referrer: String) {
    val launch = context.packageManager.getLaunchIntentForPackage(packageName)
    context.startActivity(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName$referrer")))
}
