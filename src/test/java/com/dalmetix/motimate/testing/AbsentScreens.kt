package com.dalmetix.motimate.testing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import org.robolectric.RuntimeEnvironment

/**
 * Lets a navigation graph open while a screen of it is not in the build yet: a fragment class that cannot be
 * loaded is replaced by an empty [Placeholder]. Screens that are in the build are created as usual.
 */
object AbsentScreens {
    class Placeholder : Fragment()

    private val factory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            try {
                super.instantiate(classLoader, className)
            } catch (absent: Fragment.InstantiationException) {
                if (absent.cause !is ClassNotFoundException) throw absent
                Placeholder()
            }
    }

    /** Call before launch(). */
    fun allow() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.fragmentFactory = factory
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
