/*
 * Downloads an APK from the URL in the launch intent, shows percentage progress, then hands the
 * file to the platform package installer. OkHttp fetches the file asynchronously, and a network
 * interceptor wraps each response body so a ProgressListener gets byte counts, while onResponse
 * streams the body into filesDir/apk. The listener moves the progress bar on the UI thread and,
 * once told the transfer is done, launches installApk in the activity's lifecycle scope. The
 * install result arrives by broadcast at UpdateReceiver, and download failures show a dialog that
 * closes the screen.
 */
package com.alrofen.common.updater.lib.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.alrofen.common.updater.R
import com.alrofen.common.updater.databinding.ActivityAppDownloaderBinding
import logging.Logger
import progress.ProgressResponseBody
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

class AppDownloaderActivity : AppCompatActivity() {

    companion object {
        /**
         * Launches the downloader for an APK URL, passed as the EXTRA_URL extra that onCreate
         * requires.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, AppDownloaderActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityAppDownloaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppDownloaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // Throws if the extra is missing, so the activity should only be started through start.
        val url = intent.getStringExtra("EXTRA_URL")!!

        // The file name is the last path segment of the URL as given, e.g. a URL ending in
        // /builds/app.apk yields app.apk.
        val fileName = url.split("/").last()
        val internalDirectory = File(filesDir, "apk")
        // mkdir just returns false when the folder already exists, so repeated downloads reuse it
        // and overwrite a file of the same name.
        internalDirectory.mkdir()
        val apkFile = File(internalDirectory,fileName)

        val progressListener = ProgressListener(this,apkFile)
        // A network interceptor sees the body as it comes off the wire, so progress follows the
        // real transfer.
        val onlyProgressDispatcherClient = OkHttpClient.Builder()
            .addNetworkInterceptor(ProgressInterceptor(progressListener))
            .build()


        onlyProgressDispatcherClient.newCall(Request.Builder()
            .url(url)
            .build()
        ).enqueue(object:Callback{
            // Runs on an OkHttp worker thread, or directly from onResponse for error statuses and
            // write failures, so UI work is first moved to the main thread.
            override fun onFailure(call: Call, e: IOException) {
                Logger.logError("Error while downloading apk", e)
                runOnUiThread {
                    // Inside runOnUiThread, myLooper is the main looper; the dialog appears two
                    // seconds after the failure.
                    Handler(Looper.myLooper()!!).postDelayed({
                        MaterialDialog(this@AppDownloaderActivity)
                            .title(R.string.title)
                            .message(R.string.message)
                            .positiveButton(android.R.string.ok) {
                                // Dismissing the error closes the downloader; no retry is offered.
                                finish()
                            }.show()
                    }, 2000)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // An error status carries no APK: it is shown as a failure.
                if (!response.isSuccessful) {
                    response.close()
                    onFailure(call, IOException("Unexpected code ${response.code}"))
                    return
                }
                // This source belongs to the body the interceptor wrapped, so the copy below is
                // what the listener observes.
                val body = response.body?.source() ?: return
                // use closes both the network source and the file sink even when writeAll throws;
                // an IOException then goes to the same failure dialog.
                try {
                    body.use { bufferedSource ->
                        apkFile.sink().buffer().use { sink -> sink.writeAll(bufferedSource) }
                    }
                } catch (e: IOException) {
                    onFailure(call, e)
                }
            }
        })
    }

    /**
     * Runs on the IO dispatcher because copying the APK into the installer session blocks.
     */
    private suspend fun installApk(file: File) {
        withContext(Dispatchers.IO) {
            // Turns the private file into a content URI under the packageName.provider authority;
            // getUriForFile throws if that provider does not cover filesDir/apk.
            val apkUri: Uri = FileProvider.getUriForFile(
                applicationContext,
                "${packageName}.provider",
                file
            )

            // Perform the session update & install
            val packageInstaller: PackageInstaller = packageManager.packageInstaller
            contentResolver.openInputStream(apkUri)?.use { apkStream ->

                val length: Long = DocumentFile.fromSingleUri(application, apkUri)?.length() ?: -1L

                val params = PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                val sessionId = packageInstaller.createSession(params)
                val session = packageInstaller.openSession(sessionId)
                session.openWrite("updateInstall", 0, length).use {
                    apkStream.copyTo(it)
                    // fsync forces the written bytes to storage before commit, so the installer
                    // reads the complete APK.
                    session.fsync(it)
                }

                val updateReceiverIntent = Intent(application, UpdateReceiver::class.java)
                // Commit starts the install asynchronously, and the outcome, including any request
                // for user confirmation, reaches UpdateReceiver through this PendingIntent.
                session.commit(
                    PendingIntent.getBroadcast(application,13456,updateReceiverIntent,
                        // Mutable, so that the installer can fill in the status and the confirmation intent.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        } else { PendingIntent.FLAG_UPDATE_CURRENT }).intentSender)
                session.close()
            }


        }
    }

    /**
     * Swaps each response body for a ProgressResponseBody bound to the listener; a response
     * without a body passes through unchanged.
     */
    class ProgressInterceptor(private val progressListener: ProgressListener) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            val body = response.body
            return if (body != null) {
                response.newBuilder()
                    .body(ProgressResponseBody(body, progressListener))
                    .build()
            } else response
        }
    }

    /**
     * An inner class so it can reach the activity's binding; it keeps the target file to install
     * once the download ends.
     */
    inner class ProgressListener(private val activity: AppDownloaderActivity, private val file: File) : ProgressResponseBody.Listener {

        private fun updateProgress(progress: Int) {
            binding.progressBar.progress = progress
        }
        override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
            // Without a known length (-1) there is no percentage to show.
            if (contentLength > 0) {
                // Example: 512 of 2048 bytes gives 512 / 2048 × 100 = 25.
                val percentage: Int = (bytesRead.toFloat() / contentLength * 100).roundToInt()
                activity.runOnUiThread {
                    updateProgress(percentage)
                }
            }
            // The install starts from this done flag, not from onResponse; lifecycleScope cancels
            // it if the activity is destroyed first.
            if(done) {
                activity.lifecycleScope.launch {
                    activity.installApk(file)
                }
            }
        }
    }
}
