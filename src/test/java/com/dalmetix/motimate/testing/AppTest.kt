package com.dalmetix.motimate.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.cloudinary.android.MediaManager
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
        val backend: BackendServer by lazy { BackendServer.start(8089) }
    }

    /** A process starts the app once; Robolectric starts it for every test in one process. */
    @After
    fun forgetProcessSingletons() {
        MediaManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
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
            if (!looper.isIdle) quietSince = System.currentTimeMillis()
            looper.idle()
            Thread.sleep(20)
        }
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
