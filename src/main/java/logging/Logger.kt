package logging

import android.util.Log

/**
 * The app's log, written to Android's log under one tag, or under the caller's tag where one is given.
 */
object Logger {
    private const val TAG = "Weather"

    fun log(message: String) = Log.i(TAG, message)

    fun log(tag: String, message: String) = Log.i(tag, message)

    fun d(message: String, throwable: Throwable? = null) = Log.d(TAG, message, throwable)

    fun debug(message: String) = Log.d(TAG, message)

    fun debug(tag: String, message: String) = Log.d(tag, message)

    fun info(message: String) = Log.i(TAG, message)

    fun warning(message: String) = Log.w(TAG, message)

    fun error(message: String, throwable: Throwable? = null) = Log.e(TAG, message, throwable)

    fun logError(message: String, throwable: Throwable? = null) = Log.e(TAG, message, throwable)
}
