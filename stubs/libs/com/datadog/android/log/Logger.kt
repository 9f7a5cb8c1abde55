// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// Logger and Logger.Builder, with only the members the app calls. Entries go to android.util.Log
// when logcat logs are enabled; nothing is uploaded.
package com.datadog.android.log

import android.util.Log
import com.datadog.android.Datadog

class Logger private constructor(private val logcatLogsEnabled: Boolean) {
    private val tags = mutableMapOf<String, String>()
    private val attributes = mutableMapOf<String, Any?>()

    fun log(priority: Int, message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        if (!logcatLogsEnabled) return
        val tag = Datadog.credentials?.serviceName ?: "Datadog"
        Log.println(priority, tag, message)
        throwable?.let { Log.println(priority, tag, Log.getStackTraceString(it)) }
    }

    fun addTag(key: String, value: String) {
        tags[key] = value
    }

    fun addAttribute(key: String, value: Any?) {
        attributes[key] = value
    }

    fun removeAttribute(key: String) {
        attributes.remove(key)
    }

    class Builder {
        private var logcatLogsEnabled = false

        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { logcatLogsEnabled = enabled }

        /** Uploading is not done by this stand-in. */
        fun setDatadogLogsEnabled(enabled: Boolean): Builder = this

        fun setNetworkInfoEnabled(enabled: Boolean): Builder = this

        fun setBundleWithTraceEnabled(enabled: Boolean): Builder = this

        fun setBundleWithRumEnabled(enabled: Boolean): Builder = this

        fun build(): Logger = Logger(logcatLogsEnabled)
    }
}
