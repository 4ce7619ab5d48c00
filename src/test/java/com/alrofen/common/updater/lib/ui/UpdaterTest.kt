/*
 * Tests the force-update flow. The update screen's buttons lead to the store, the web page or the
 * in-app downloader. The downloader fetches an APK from a local HTTP server, shows its progress,
 * writes the file and commits an install session. A failed download shows a dialog whose OK closes
 * the screen. The update receiver turns installer results into a toast or the confirmation screen.
 * The helpers chain together: update opens the screen through a host activity and taps a button,
 * and download builds the downloader from the intent that update returns.
 */
package com.alrofen.common.updater.lib.ui

import android.content.Intent
import android.content.pm.PackageInstaller
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.sun.net.httpserver.HttpServer
import com.torravel.weather.R
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppRule

@RunWith(RobolectricTestRunner::class)
class UpdaterTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Two hundred thousand bytes of a repeating pattern, compared byte for byte with the saved
     * file.
     */
    private val apk = ByteArray(200_000) { (it % 251).toByte() }

    /** Opens the force-update screen with [uri] and taps its [button]; returns the screen it leads to, if any. */
    private fun update(fromGooglePlay: Boolean, fromWeb: Boolean, uri: String, button: Int = R.id.primaryAction): Intent? {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The screen is started from a host activity and then built from the intent it started, as
        // Robolectric does not launch it.
        ForceUpdateActivity.start(host, fromGooglePlay, fromWeb, uri)
        val screen = Robolectric.buildActivity(ForceUpdateActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.findViewById<Button>(button).performClick()
        // Every tap tested here closes the screen, whatever it leads to.
        assertTrue(screen.isFinishing)
        return shadowOf(screen).nextStartedActivity
    }

    private fun download(url: String) =
        Robolectric.buildActivity(AppDownloaderActivity::class.java, update(false, false, url)).setup().get()

    @Test
    fun updateButtonOpensTheStoreTheWebOrTheDownload() {
        // A store update opens a market link for the package name.
        assertEquals("market", update(true, false, "com.torravel.weather")!!.data!!.scheme)
        // A web update may wait: the first button says "Update later" and only closes the screen.
        assertNull(update(false, true, "https://apps.example/update"))
        assertEquals("https://apps.example/update", update(false, true, "https://apps.example/update", R.id.secondaryAction)!!.dataString)
        // With neither flag set, the URL goes to the in-app downloader.
        assertEquals(AppDownloaderActivity::class.java.name, update(false, false, "http://127.0.0.1/a.apk")!!.component!!.className)
    }

    @Test
    fun downloadShowsProgressSavesTheApkAndInstallsIt() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The declared length matches the body, so the whole APK arrives in one response.
            createContext("/weather.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { out -> out.write(apk) } }
            start()
        }
        try {
            // Made here first: the package manager makes its installer unguarded, so the IO thread could make a second one.
            val installer = rule.app.packageManager.packageInstaller
            val activity = download("http://127.0.0.1:${server.address.port}/weather.apk")
            val file = File(rule.app.filesDir, "apk/weather.apk")
            // The download ends in a session committed with a status receiver; wait for it.
            var receiver: android.content.IntentSender? = null
            // Polls until the single install session has been committed, which is when its
            // statusReceiver field is set.
            rule.idleUntil(60) {
                // The session's shadow keeps the receiver in a private field, which is read here
                // by reflection.
                val session = installer.mySessions.singleOrNull()?.let { org.robolectric.shadow.api.Shadow.extract<Any>(installer.openSession(it.sessionId)) }
                receiver = session?.javaClass?.getDeclaredField("statusReceiver")?.apply { isAccessible = true }?.get(session) as android.content.IntentSender?
                receiver != null
            }
            rule.idle()
            // A finished download leaves the bar at 100 and the file under filesDir/apk with the
            // URL's file name.
            assertEquals(100, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
            assertArrayEquals(apk, file.readBytes())
            // The installer answers through the committed session's status receiver, filling in the status.
            receiver!!.sendIntent(rule.app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null)
            rule.idle()
            // A success status produces this toast.
            assertEquals("Update completed successfully", ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun failedDownloadShowsTheErrorWhoseOkClosesTheScreen() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A 404 with length -1 sends no body at all.
            createContext("/missing.apk") { it.sendResponseHeaders(404, -1); it.close() }
            // The header promises the whole APK, but only 1000 bytes are written before the
            // exchange closes.
            createContext("/cut.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.write(apk, 0, 1000); runCatching { it.close() } }
            start()
        }
        try {
            // Refused, answered with an error status, and cut off halfway.
            var shown: android.app.Dialog? = null
            for (file in listOf("http://127.0.0.1:9/weather.apk", "http://127.0.0.1:${server.address.port}/missing.apk",
                    "http://127.0.0.1:${server.address.port}/cut.apk")) {
                val activity = download(file)
                // Runs up to 200 rounds of queued tasks and clock advances, stopping once a dialog
                // other than the previous one appears.
                repeat(200) { if (ShadowDialog.getLatestDialog() === shown) { rule.idle(2); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) } }
                val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
                assertTrue(file, dialog !== shown && dialog.isShowing)
                // Kept so the next URL waits for a new dialog instead of passing on this one.
                shown = dialog
                // OK on the error dialog finishes the downloader.
                dialog.getActionButton(WhichButton.POSITIVE).performClick()
                assertTrue(activity.isFinishing)
            }
            // A failed download leaves no file behind under the URL's name.
            assertFalse(File(rule.app.filesDir, "apk/missing.apk").exists())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun installResultsShowTheirMessageOrAskTheUser() {
        // A failure status shows its status message as a toast.
        UpdateReceiver().onReceive(rule.app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "Conflicting package"))
        assertEquals("Conflicting package", ShadowToast.getTextOfLatestToast())
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Pending user action starts the intent carried in EXTRA_INTENT, here the install
        // confirmation.
        UpdateReceiver().onReceive(rule.app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(rule.app).nextStartedActivity.action)
    }
}
