package com.dalmetix.motimate.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.cloudinary.android.MediaManager
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the tests that run the app as Android starts it, against the backend stand-in on this
 * machine's loopback (config_base_url).
 */
abstract class AppTest {
    companion object {
        /** Waits while another test run on this machine holds the port. */
        val backend: BackendServer by lazy {
            val end = System.currentTimeMillis() + 600_000
            var started = runCatching { BackendServer.start(8089) }
            while (started.isFailure && System.currentTimeMillis() < end) {
                Thread.sleep(2_000)
                started = runCatching { BackendServer.start(8089) }
            }
            started.getOrThrow()
        }
    }

    /** A process starts the app once; Robolectric starts it for every test in one process. */
    @After
    fun forgetProcessSingletons() {
        MediaManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // The network observer registers with this test's ConnectivityManager and keeps its last status.
        NetworkStatusObserver::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        NetworkStatusObserver::class.java.getDeclaredField("lastNetworkStatus").apply { isAccessible = true }
            .set(null, NetworkStatusObserver.Status.ONLINE)
        // Firebase keeps its default app, remote config's files and messaging's token store per process.
        FirebaseApp.clearInstancesForTest()
        ConfigStorageClient.clearInstancesForTest()
        ConfigCacheClient.clearInstancesForTest()
        FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
        // Material keeps the last snackbar per process; a new one waits until that one is dismissed.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        // The app's providers (accounts, navigation, notification center...) are held by a process-wide object.
        DependencyInjector::class.java.declaredFields.filter { it.name.endsWith("ProviderInstance") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    fun launch(intent: Intent? = null): ActivityController<out Activity> {
        backend
        val context = RuntimeEnvironment.getApplication()
        val launch = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, launch).setup().also { idle() }
    }

    /** Runs the main thread until the app's background work has settled. */
    fun idle(quietMillis: Long = 500, maxMillis: Long = 15_000) {
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        val end = quietSince + maxMillis
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (!looper.isIdle || backgroundBusy()) quietSince = System.currentTimeMillis()
            looper.idle()
            Thread.sleep(20)
        }
    }

    /** Runs the app until [done] holds (background calls to the stand-in included), [maxMillis] at most; whether it holds. */
    fun idleUntil(maxMillis: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + maxMillis
        while (!done() && System.currentTimeMillis() < end) idle(quietMillis = 100, maxMillis = 1_000)
        return done()
    }

    /** A call in flight (OkHttp names its thread by the call's URL) or a coroutine worker at work. */
    private fun backgroundBusy() = Thread.getAllStackTraces().keys.any {
        it.name.startsWith("OkHttp http") || it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE
    }

    /** The texts shown in [view] and below it. */
    fun texts(view: View): List<String> =
        when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
}
