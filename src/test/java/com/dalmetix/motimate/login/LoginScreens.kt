package com.dalmetix.motimate.login

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.testing.AppTest
import com.google.android.material.R as MaterialR
import com.google.android.material.textfield.TextInputLayout

/** The login screens driven as a user does: type into a field, tap a view, read the screen. */
abstract class LoginTest : AppTest() {
    val accountService: AccountService
        get() = DependencyInjector.getAccountServiceProvider().provideAccountService()

    lateinit var activity: Activity

    fun start(): Activity = launch().get().also { activity = it }

    val screen: Fragment
        get() = activity.currentFragment()!!

    fun type(@IdRes input: Int, text: String) {
        screen.requireView().findViewById<TextInputLayout>(input)!!.editText!!.setText(text)
        idle()
    }

    fun tap(@IdRes view: Int) {
        screen.requireView().findViewById<View>(view)!!.performClick()
        idle()
    }

    /**
     * Taps the OK of the message on screen and runs the app until the message has gone, as a user does before going
     * on. A message shown meanwhile would wait behind it, held by Material's snackbar manager only weakly.
     */
    fun dismissMessage() {
        activity.window.decorView.findViewById<View>(MaterialR.id.snackbar_action)!!.performClick()
        idleUntil { activity.window.decorView.findViewById<View>(MaterialR.id.snackbar_text) == null }
    }

    /** The texts on the screen, snackbars included. */
    fun shown(): List<String> = texts(activity.window.decorView)
}
