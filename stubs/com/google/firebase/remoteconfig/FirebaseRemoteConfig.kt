// Replacement for Firebase Remote Config (not served here): defaults, a server template in this process
// (`serverValues`, empty unless set), fetchAndActivate copying it into the active values, and typed reads that
// fall back to the defaults. Only the members that the app calls.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val fetchTimeoutInSeconds: Long, val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var timeout = 60L
        private var interval = 43200L
        fun setFetchTimeoutInSeconds(seconds: Long) = apply { timeout = seconds }
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(timeout, interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    /** The values that a fetch brings; what the console would hold. */
    val serverValues = mutableMapOf<String, Any>()
    private val defaults = mutableMapOf<String, Any>()
    private val active = mutableMapOf<String, Any>()
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void> {
        defaults.putAll(values)
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** True when the fetched values differ from the active ones and were activated. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = active != serverValues
        active.clear()
        active.putAll(serverValues)
        return Tasks.forResult(changed)
    }

    private fun value(key: String): Any? = active[key] ?: defaults[key]

    fun getString(key: String): String = value(key)?.toString() ?: ""
    fun getLong(key: String): Long = value(key)?.toString()?.toLongOrNull() ?: 0L
    fun getDouble(key: String): Double = value(key)?.toString()?.toDoubleOrNull() ?: 0.0
    fun getBoolean(key: String): Boolean = value(key)?.toString()?.toBoolean() ?: false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
