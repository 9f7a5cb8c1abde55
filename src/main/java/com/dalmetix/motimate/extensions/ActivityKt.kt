package com.dalmetix.motimate.extensions

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.activities.main.helpers.MainNavGraphHandler
import com.dalmetix.motimate.ui.activities.main.views.CollapsibleToolbar
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler
import com.dalmetix.motimate.view.application.TopNavigationView
import com.google.android.material.appbar.AppBarLayout

private fun Activity.hostedFragment(): Fragment? =
    (this as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.fragment_container)

/**
 * The fragment on screen: the current destination of the navigation host, or the fragment that
 * the activity's container holds.
 */
fun Activity.currentFragment(): Fragment? =
    when (val hosted = hostedFragment()) {
        is NavHostFragment -> hosted.childFragmentManager.primaryNavigationFragment
            ?: hosted.childFragmentManager.fragments.lastOrNull()
        else -> hosted
    }

/**
 * True when the navigation host shows its first destination, with nothing to go back to.
 */
val Activity.isRootFragment: Boolean
    @JvmName("isRootFragmentProperty") get() = (hostedFragment() as? NavHostFragment)?.navController?.previousBackStackEntry == null

fun Activity.isRootFragment(): Boolean = isRootFragment

/**
 * True when the user reopened the activity from the recent apps, which replays the old intent.
 */
val Activity.isLaunchedFromHistory: Boolean
    get() = intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0

fun Activity.mainNavGraphHandler(): MainNavGraphHandler? = (this as? MotimateActivity)?.mainNavGraphHandler()

fun Activity.deepLinkHandler(): DeepLinkHandler? = (this as? MotimateActivity)?.provideDeepLinkHandler()

fun Activity.toolbar(): Toolbar? = findViewById(R.id.toolbar)

fun Activity.appBar(): AppBarLayout? = findViewById(R.id.app_bar)

fun Activity.collapsingToolbar(): CollapsibleToolbar? = findViewById(R.id.collapsible_toolbar)

fun Activity.topNavigation(): TopNavigationView? = findViewById(R.id.top_navigation)

fun Activity.contentLayout(): FrameLayout? = findViewById(android.R.id.content)

/** The view that the activity set as its content. */
fun Activity.rootView(): View? = contentLayout()?.getChildAt(0)

/** Hides the status and navigation bars, as full-screen video needs, or shows them again. */
fun Activity.makeFullScreen(enable: Boolean = true) {
    WindowInsetsControllerCompat(window, window.decorView).run {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (enable) hide(WindowInsetsCompat.Type.systemBars()) else show(WindowInsetsCompat.Type.systemBars())
    }
}
