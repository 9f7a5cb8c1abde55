// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// GlobalRum and RumMonitor, with only the members the app calls. RUM views are not recorded or
// uploaded.
package com.datadog.android.rum

object GlobalRum {
    private var monitor: RumMonitor? = null

    /** Keeps an already registered monitor; returns whether this one was registered. */
    @Synchronized
    fun registerIfAbsent(monitor: RumMonitor): Boolean {
        if (this.monitor != null) return false
        this.monitor = monitor
        return true
    }

    fun get(): RumMonitor = monitor ?: RumMonitor.Builder().build()
}

interface RumMonitor {
    fun startView(key: Any, name: String, attributes: Map<String, Any?> = emptyMap())

    fun stopView(key: Any, attributes: Map<String, Any?> = emptyMap())

    class Builder {
        fun build(): RumMonitor = object : RumMonitor {
            override fun startView(key: Any, name: String, attributes: Map<String, Any?>) {}

            override fun stopView(key: Any, attributes: Map<String, Any?>) {}
        }
    }
}
