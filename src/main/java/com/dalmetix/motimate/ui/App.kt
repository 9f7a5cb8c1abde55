/*
 * Application class that records itself as the process-wide instance, then in onCreate initializes
 * logging, analytics, dependency injection, language handling and the Cloudinary MediaManager.
 * After that it tracks the foreground activity and configures Firebase Remote Config. AppInfo and
 * MobileFeatures are stored by the consumer callbacks. setupFirebase reads both at the end of
 * onCreate: if appInfo is null it uses the 12-hour interval, and if mobileFeatures is null it sets
 * no defaults. The current activity is held only weakly and is cleared whenever an activity
 * pauses.
 */
package com.dalmetix.motimate.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cloudinary.android.MediaManager
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.ui.ImageLoader
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class App :
    Application(),
    AppInfoConsumer, MobileFeaturesConsumer {
    companion object {
        private const val TAG = "App"

        /**
         * Set at the start of onCreate; until then the !! in instance throws, so context() fails
         * if called earlier.
         */
        private var _instance: App? = null

        fun context(): Context = instance.applicationContext

        private val instance: App
            get() = _instance!!

        /**
         * A null activity gives a null reference rather than a reference wrapping null.
         */
        private fun activityReference(activity: Activity?): WeakReference<Activity>? =
            activity?.let { WeakReference(activity) }
    }

    var appInfo: AppInfo? = null

    /**
     * WeakReference, so the stored activity can still be garbage collected.
     */
    private var currentActivityValue: WeakReference<Activity>? = null

    /**
     * Null if nothing has been recorded, after a pause, or once the activity has been collected.
     */
    val currentActivity get() = currentActivityValue?.get()

    private var mobileFeatures: MobileFeatures? = null

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
    }

    override fun onCreate() {
        Log.i(TAG) { "onCreate" }
        // Assigned before any initializer runs, so App.context() works inside them.
        _instance = this

        Log.initialize { this }
        Analytics.initialize { this }
        DependencyInjector.initialize()
        DependencyInjector.inject(
            Log,
            Analytics,
            ImageLoader,
            this,
        )

        LanguageUtils.initialize(this)

        MediaManager.init(this)

        super.onCreate()

        setupCurrentActivityHandling()

        setupFirebase()
    }

    private fun setupCurrentActivityHandling() {
        registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?,
                ) {
                    currentActivityValue = activityReference(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    currentActivityValue = activityReference(activity)
                }

                override fun onActivityResumed(activity: Activity) {
                    currentActivityValue = activityReference(activity)
                }

                // Clears whatever activity is stored. When activity A opens B, Android pauses A
                // before creating, starting and resuming B, so B ends up stored.
                override fun onActivityPaused(activity: Activity) {
                    currentActivityValue = null
                }

                // Stop, save and destroy leave the stored reference unchanged.
                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle,
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            },
        )
    }

    private fun setupFirebase() {
        // Set up Firebase
        ignoringException {
            Firebase.remoteConfig.apply {
                setConfigSettingsAsync(
                    remoteConfigSettings {
                        // Debug builds allow a fetch every 60 seconds, staging builds every 600
                        // and all others every 43200. Debug is checked first, so a build flagged
                        // as both gets 60.
                        minimumFetchIntervalInSeconds =
                            when {
                                appInfo?.isDebug == true -> TimeUnit.MINUTES.toSeconds(1L)
                                appInfo?.isStaging == true -> TimeUnit.MINUTES.toSeconds(10L)
                                else -> TimeUnit.HOURS.toSeconds(12L)
                            }
                    },
                )
                // Factory defaults are only applied when mobileFeatures has been supplied.
                mobileFeatures?.let {
                    setDefaultsAsync(it.factoryDefaults())
                }
            }
        }
    }
}
