package com.dalmetix.motimate.assignments

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.assignments.AssignmentsGroups
import com.dalmetix.motimate.model.training.assignments.CustomGroup
import com.dalmetix.motimate.model.training.assignments.NewAssignment
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app started as Hanna Holm of harbor, who manages the Harbor group (Warehouse: Ivan and
 * Jonas, Office: Kari), with its Compose screens read and tapped through their semantics, on a
 * screen tall enough for a group's members to show together.
 */
@Config(qualifiers = "h1000dp")
abstract class GroupAdminTest : AppTest() {
    val cart: AssignmentsShoppingCart
        get() = DependencyInjector.getAssignmentsShoppingCartProvider().provideAssignmentsShoppingCart()

    lateinit var activity: MotimateActivity

    /** Runs the app until its background work has settled and Compose has laid out what changed. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle() {
        repeat(6) {
            idle(quietMillis = 200, maxMillis = 3_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            windows().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Settles until [condition] holds (the stand-in may answer slowly on a loaded machine). */
    fun settleUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) settle()
        return condition()
    }

    /** The activity's window and those of the dialogs shown over it. */
    private fun windows(): List<View> = listOf(activity.window.decorView) +
        navHost().childFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView } +
        listOfNotNull(dialog()?.window?.decorView)

    private fun navHost() = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment

    fun launchAsHanna(section: MainNavigation.Section = MainNavigation.Section.Training()): MotimateActivity {
        LoggedIn.store(backend, "harbor", "hanna@harbor.example", "hanna-pass-9")
        activity = launch().get() as MotimateActivity
        showSection(section)
        return activity
    }

    /** Switches the main section, as the bottom bar does. */
    fun showSection(section: MainNavigation.Section) {
        DependencyInjector.getMainNavigationProvider().provideMainNavigation().currentSection = section
        settle()
    }

    /** Puts [courses] into the cart in Discover and opens the wizard from the cart's bar in the main activity. */
    fun openWizardWith(vararg courses: Course): View {
        launchAsHanna(MainNavigation.Section.Discover)
        courses.forEach { cart.toggleSelection(it) }
        settle()
        tapText(activity.findViewById(R.id.auxiliary_view)!!, "Assign")
        return topView()
    }

    /** From the wizard's groups screen in [wizard]: picks [playlist] and completes the assignment; true once it succeeded. */
    fun completeAssignment(wizard: View, playlist: String): Boolean {
        tapText(wizard, "Next")
        settleUntil { playlist in composeTexts(wizard) }
        tapText(wizard, playlist)
        tapText(wizard, "Complete assignment")
        return settleUntil { "Learnings assigned" in composeTexts(wizard) }
    }

    /** From a screen in [view] with "Create new custom group": ticks Harbor's [members] and creates the group, up to its name prompt. */
    fun createCustomGroupOf(view: View, vararg members: String) {
        tapText(view, "Create new custom group")
        settleUntil { "Harbor" in composeTexts(view) }
        tapText(view, "Harbor")
        tapText(view, "Members")
        settleUntil { members.last() in composeTexts(view) }
        members.forEach { tick(view, it) }
        tapText(view, "Create group")
        // The progress dialog shows first; the name prompt is the one with a positive button.
        settleUntil { (dialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE) != null }
    }

    /** A course of harbor as the training screens hand it to the cart. */
    fun course(id: Long, title: String) =
        Course(id, title, null, "", "", title.lowercase().replace(' ', '-'), 0, null, null, false, false, progress = 0f,
            color = "#E53935", isLocked = false, typeValue = Course.Type.COURSE)

    /** Calls the stand-in through the app's own API as the signed-in user, as the view models do. */
    fun <T> call(block: suspend TrainingApi.() -> T): T =
        runBlocking { DependencyInjector.getRetrofitProvider().apiProvider().trainingApi().block() }

    /** A custom group of Harbor (30) with [userIds], named [name], made through the API. */
    fun customGroup(name: String, vararg userIds: Long): AssignmentsGroups.Group {
        val created = call { assignmentsCreateCustomGroup(30, CustomGroup(emptyList(), userIds.toList(), emptyList())) }.body()!!.group
        call { assignmentsUpdateCustomGroup(created.id, created.update().name(name).apply()!!) }
        return call { assignmentsGroup(created.id) }.group
    }

    /** Assigns [courseIds] to [group] in the Mandatory playlist (921). */
    fun assign(group: AssignmentsGroups.Group, vararg courseIds: Long) {
        call { assignmentsCreateAssignment(NewAssignment(921, courseIds.toList(), emptyList(), emptyList(), listOf(NewAssignment.Group(30, group.id)))) }
    }

    /** The titles of the learnings assigned to the group with [groupId]. */
    fun assignedTitles(groupId: Long): List<String> =
        call { assignmentsGroupAssignments(groupId, 1) }.body()!!.assignments.mapNotNull { it.assignable?.title }

    /** The fragment on top of the current graph (a dialog destination included). */
    fun topFragment(): Fragment = navHost().childFragmentManager.fragments.last()

    fun topView(): View = topFragment().requireView()

    /** Taps the toolbar button of a menu item. */
    fun tapMenu(itemId: Int) {
        val item = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(itemId)
        item.actionView?.performClick() ?: activity.onOptionsItemSelected(item)
        settle()
    }

    /** Opens group management from the Training menu, as a group admin does. */
    fun openGroupManagement(): View {
        tapMenu(R.id.show_gaa_management)
        settleUntil { "Group management" in composeTexts(topView()) }
        return topView()
    }

    /** The last dialog shown that still shows (a progress dialog may close after the one it let show). */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** Types [text] into the shown dialog's field. */
    fun typeInDialog(text: String) {
        fun edit(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog()!!.window!!.decorView)!!.setText(text)
        settle()
    }

    fun positiveButton() = (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)

    /** Taps the shown dialog's positive button. */
    fun confirmDialog() {
        positiveButton().performClick()
        settle()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap { root ->
        generateSequence(listOf(root.semanticsOwner.rootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }
            .flatten().toList()
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun SemanticsNode.click() {
        config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** The texts the Compose content in [view] shows. */
    fun composeTexts(view: View): List<String> = nodes(view).flatMap { it.texts() }

    /**
     * The nearest node that [pick] accepts beside the one that shows [text]: among the children of
     * its nearest ancestor that has one, or only among those that follow it ([following]).
     */
    private fun beside(view: View, text: String, following: Boolean = false, pick: (SemanticsNode) -> Boolean): SemanticsNode {
        val row = nodes(view).lastOrNull { text in it.texts() } ?: error("No \"$text\" in ${composeTexts(view)}")
        return (listOf(null to row) + generateSequence(row) { it.parent }.zipWithNext()).firstNotNullOfOrNull { (child, ancestor) ->
            val siblings = if (following && child != null) ancestor.children.dropWhile { it.id != child.id } else ancestor.children
            siblings.firstOrNull { it.id != child?.id && pick(it) }
        } ?: error("Nothing to tap beside \"$text\"")
    }

    /** Ticks the checkbox in the row that shows [text]. */
    fun tick(view: View, text: String) =
        beside(view, text) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.click()

    /** Taps the button without text (an icon) that follows [text] in its row. */
    fun tapIconBeside(view: View, text: String) =
        beside(view, text, following = true) { it.config.getOrNull(SemanticsActions.OnClick) != null && it.texts().isEmpty() }.click()

    /** Taps the clickable node that shows [text]. */
    fun tapText(view: View, text: String) {
        (nodes(view).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
            ?: error("No clickable \"$text\" in ${composeTexts(view)}")).click()
    }
}
