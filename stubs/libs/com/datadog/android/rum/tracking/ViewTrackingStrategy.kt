// Stand-in for Datadog's Android SDK v1 (com.datadog.android:dd-sdk-android), which is not served:
// ViewTrackingStrategy and ActivityLifecycleTrackingStrategy, which Datadog.initialize registers
// with the application's activity lifecycle callbacks.
package com.datadog.android.rum.tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Registering an ActivityLifecycleTrackingStrategy adds its callbacks only when handed an
 * Application, and all its callbacks do nothing unless a subclass overrides them.
 */
interface ViewTrackingStrategy {
    fun register(context: Context)

    fun unregister(context: Context?)
}

abstract class ActivityLifecycleTrackingStrategy : Application.ActivityLifecycleCallbacks {
    open fun register(context: Context) {
        (context as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    open fun unregister(context: Context?) {
        (context as? Application)?.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
