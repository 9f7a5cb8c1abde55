/*
 * Base for the app's activities: onCreate logs, injects dependencies, registers a fragment
 * lifecycle coordinator and sets an optional view binding from the subclass as content. Back and
 * up navigation go first to the current fragment, then to the navigation controller the subclass
 * exposes, and finally finish the activity or use the platform default.
 */
package com.dalmetix.motimate.ui.activities.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.addCallback
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.extensions.handleBackNavigation
import com.dalmetix.motimate.extensions.isRootFragment
import com.dalmetix.motimate.ui.activities.main.helpers.BackNavigationHandler
import com.dalmetix.motimate.ui.fragments.base.common.utils.FragmentLifecycleListenerCoordinator
import com.dalmetix.motimate.utils.Log

abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {

    /**
     * Null by default, so back finishes the activity unless the current fragment consumes it, and
     * up falls through to the platform handling.
     */
    protected open fun findNavController(): NavController? = null

    /**
     * Runtime subclass name, used as the log tag.
     */
    val activityName: String = this::class.java.simpleName

    /**
     * Stays null when onBind is not overridden, and then no content view is set here.
     */
    protected var binding: B? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(activityName) { "onCreate - $this" }

        super.onCreate(savedInstanceState)

        // Injection runs before onBind, so injected members are ready while the binding is built.
        DependencyInjector.inject(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            FragmentLifecycleListenerCoordinator(), true
        )

        binding = onBind(LayoutInflater.from(this))
        binding?.let { setContentView(it.root) }

        // Tied to this activity's lifecycle; it takes over back handling, so every back press goes
        // through onBackActionRequested.
        onBackPressedDispatcher.addCallback(this) {
            onBackActionRequested()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        Log.d(activityName) { "onNewIntent - $this" }

        super.onNewIntent(intent)
    }

    override fun onResume() {
        Log.d(activityName) { "onResume - $this" }

        super.onResume()
    }

    override fun onPause() {
        Log.d(activityName) { "onPause - $this" }

        super.onPause()
    }

    override fun onDestroy() {
        Log.d(activityName) { "onDestroy - $this" }

        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        val handled = currentFragment()
            ?.handleBackNavigation(BackNavigationHandler.BackNavigationTrigger.UP_NAVIGATION) == true

        // A fragment that consumes up stops here; otherwise the controller navigates up, then the
        // platform default runs.
        if (handled) return true

        return findNavController()?.navigateUp() == true || super.onSupportNavigateUp()
    }

    @CallSuper
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)

        supportActionBar?.title = title

        // Keeps the current destination's label in step with the shown title.
        findNavController()?.currentDestination?.label = title
    }

    protected open fun onBind(inflater: LayoutInflater): B? {
        return null
    }

    @CallSuper
    protected open fun onBackActionRequested() {
        // The last screen of the task finishes the activity; otherwise the fragment or back
        // stack handles back, and the activity finishes when nothing is left to pop.
        if (isTaskRoot && isRootFragment()) {
            finishAfterTransition()
        } else {
            val handled = currentFragment()
                ?.handleBackNavigation(BackNavigationHandler.BackNavigationTrigger.BACK_BUTTON) == true

            if (handled) return

            // False means nothing was popped or there is no controller.
            if (findNavController()?.popBackStack() != true) finishAfterTransition()
        }
    }

    fun navigateBack() {
        // Unlike back, this never finishes the activity when nothing is left to pop.
        findNavController()?.popBackStack()
    }
}
