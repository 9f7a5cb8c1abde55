package com.dalmetix.motimate.tasks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.tasks.newtask.NewTaskFragment
import com.dalmetix.motimate.view.application.BottomNavigationView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app started as a seeded user of acme who has logged in before, with the Tasks tab a tap away. */
abstract class TasksScreens : AppTest() {
    /** The stand-in serves every test of a run: the tasks that a test sends, answers or deletes go back as seeded. */
    @After
    fun resetTasks() = backend.resetTasks()

    fun launchAs(email: String, password: String): MotimateActivity {
        LoggedIn.store(backend, "acme", email, password)
        return launch().get() as MotimateActivity
    }

    /** Taps Tasks in the bottom bar. */
    fun MotimateActivity.openTasks() {
        val bar = findViewById<BottomNavigationView>(R.id.navigation_view)!!
        bar.getChildAt(bar.items.indexOfFirst { it.id == MainNavigation.Identifier.TASKS.ordinal }).performClick()
        idle()
    }

    /** An access token of a seeded acme user, as the stand-in's oauth/token password grant issues it. */
    fun token(email: String, password: String): String {
        val form = listOf("grant_type" to "password", "username" to email, "password" to password, "client_id" to "android")
            .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        return call("POST", "oauth/token", null, form, "application/x-www-form-urlencoded")!!.asJsonObject["access_token"].asString
    }

    /** A call to the backend stand-in outside the app (another user's side of a task). */
    fun call(method: String, path: String, token: String?, body: String? = null, type: String = "application/json"): JsonElement? {
        val connection = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Organization-Identifier", "acme")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", type)
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        check(connection.responseCode in 200..299) { "$method $path answered ${connection.responseCode}" }
        return connection.inputStream.reader().use { it.readText() }.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
    }

    /** Sends a text-only task as [senderToken] through the stand-in: one "Seen it" option, to the recipients given as (type, id). */
    fun sendTask(senderToken: String, text: String, vararg recipients: Pair<String, Long>) {
        val to = recipients.joinToString(",") { """{"target_type":"${it.first}","target_id":${it.second}}""" }
        call("POST", "api/tasks", senderToken, """{"task":{"type":"information","text":"$text",""" +
            """"options":[{"icon":"check","text":"Seen it","color":"#2E9E5B"}],"recipients":[$to]}}""")
    }

    /** The details dialog (or any dialog fragment) shown last. */
    fun FragmentActivity.dialogView(): View =
        fragments().filterIsInstance<DialogFragment>().last { it.isAdded && it.dialog != null }.dialog!!.window!!.decorView

    /** Opens the new-task wizard from the Tasks tab's menu. */
    fun MotimateActivity.openNewTaskWizard(): View {
        openTasks()
        shadowOf(this).clickMenuItem(R.id.create_task_item)
        shown<NewTaskFragment>()
        return dialogView()
    }

    /** Runs the main thread until [condition] holds (the app's calls run on other threads). */
    fun <T> waitFor(what: String, timeoutMillis: Long = 15_000, condition: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle(quietMillis = 100)
            runCatching(condition).getOrNull()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
        }
    }

    val mainNavigation: MainNavigation
        get() = DependencyInjector.getMainNavigationProvider().provideMainNavigation()

    /** The fragments shown, the nav host's and their children's, depth first. */
    fun FragmentActivity.fragments(): List<Fragment> {
        fun below(fragment: Fragment): List<Fragment> =
            listOf(fragment) + fragment.childFragmentManager.fragments.flatMap { below(it) }
        return supportFragmentManager.fragments.flatMap { below(it) }
    }

    inline fun <reified T : Fragment> FragmentActivity.shown(): T =
        waitFor(T::class.java.simpleName) { fragments().filterIsInstance<T>().lastOrNull { it.isAdded && it.view != null } }

    /** The texts of the activity's window and of every dialog shown. */
    fun FragmentActivity.screenTexts(): List<String> =
        texts(window.decorView) + fragments().filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView }.flatMap { texts(it) }

    /** Waits until [text] shows below [root], then clicks its view (or the nearest clickable ancestor). */
    fun clickText(root: View, text: String) {
        val view = runCatching { waitFor(text, 5_000) { find(root) { it is TextView && it.text?.toString() == text } } }
            .getOrElse { throw AssertionError("\"$text\" not in ${texts(root)}") }
        (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
        idle()
    }

    /** Scrolls the list below [root] until a row shows [text]. */
    fun scrollToText(root: View, text: String) {
        val list = find(root) { it is RecyclerView } as RecyclerView
        waitFor(text) {
            find(list) { it is TextView && it.text?.toString() == text }
                ?: null.also { list.scrollBy(0, list.height / 2) }
        }
    }

    /** The dialog shown last (an alert, a picker). */
    fun lastDialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun find(view: View, predicate: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        predicate(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), predicate) }
        else -> null
    }
}
