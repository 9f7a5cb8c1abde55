package com.dalmetix.motimate.shell

import android.app.Activity
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.view.application.BottomNavigationView
import org.robolectric.android.controller.ActivityController

/** The app started as alice of acme (feature flags training, tasks, wall), as a user who has logged in before. */
abstract class ShellTest : AppTest() {
    val mainNavigation: MainNavigation
        get() = DependencyInjector.getMainNavigationProvider().provideMainNavigation()

    lateinit var controller: ActivityController<out Activity>

    fun launchAsAlice(): MotimateActivity {
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        return launchApp()
    }

    fun launchApp(): MotimateActivity {
        controller = launch()
        return controller.get() as MotimateActivity
    }

    fun MotimateActivity.bottomBar(): BottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation_view)!!

    /** Taps the bottom bar's item for [identifier]. */
    fun MotimateActivity.tap(identifier: MainNavigation.Identifier) {
        val bar = bottomBar()
        bar.getChildAt(bar.items.indexOfFirst { it.id == identifier.ordinal }).performClick()
        idle()
    }

    /** Lets [millis] of the app's clock pass (delayed work such as the 250 ms account switch). */
    fun letTimePass(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        idle()
    }

    fun MotimateActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        idle()
    }
}
