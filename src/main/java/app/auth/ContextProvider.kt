/*
 * Keeps an Android Context privately behind the ContextProvider interface.
 */
package app.auth

import android.content.Context

internal class ContextProvider(private val context: Context) : app.auth.ContextProvider
