package com.dalmetix.motimate.links

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation.Identifier
import com.dalmetix.motimate.components.dependencies.MainNavigation.Section
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.testing.LoggedIn
import com.dalmetix.motimate.ui.activities.main.MotimateActivity
import com.dalmetix.motimate.ui.fragments.pulse.wall.details.WallPostDetailsFragment
import com.dalmetix.motimate.ui.fragments.today.TodayFragment
import com.dalmetix.motimate.ui.fragments.today.documents.folder.DocumentFolderFragment
import com.dalmetix.motimate.ui.fragments.today.insights.InsightsFragment
import com.dalmetix.motimate.ui.fragments.training.category.CategoryFragment
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import com.dalmetix.motimate.ui.fragments.training.training.TrainingFragment
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** A11: links (URL or URN) in the launch intent or in a new intent open their screens. */
@RunWith(AppRunner::class)
class DeepLinkTest : LinksTest() {
    /** A11: a link no kind recognizes is logged as such, and the app opens its first screen. */
    @Test
    fun unknownLinkOpensTheFirstScreen() {
        val activity = launchAsAlice(link("training://acme/some/thing"))
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is TodayFragment)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("ignored: not recognized training://acme/some/thing") })
    }

    /** A11: a course link in the launch intent opens that course. */
    @Test
    fun courseLinkAtLaunch() {
        val activity = launchAsAlice(link("training://acme/training/course/workplace-safety"))
        assertTrue("${activity.currentFragment()}", idleUntil { (activity.currentFragment() as? CourseFragment)?.viewModel?.course?.value?.title == "Workplace safety" })
        assertEquals(R.id.course_fragment, mainNavigation.currentNavController?.currentDestination?.id)
    }

    /** A11: a task link (a URN, as pushes and the notifications list carry it) in the launch intent opens that task. */
    @Test
    fun taskLinkAtLaunch() {
        val activity = launchAsAlice(link("task:inbox:701"))
        assertTrue(activity.dialogTexts().toString(),
            idleUntil { "Please confirm you have read the updated travel policy." in activity.dialogTexts() })
    }

    /** A11: a new user's task link waits on the login screen and opens the task once the user has logged in. */
    @Test
    fun taskLinkOpensAfterLogin() {
        controller = launch(link("task:inbox:701"))
        assertEquals(Section.Login, mainNavigation.currentSection)
        // The login screen's last step: the account service logs the user in.
        LoggedIn.store(backend, "acme", "alice@acme.example", "alice-pass-1")
        val activity = controller.get() as MotimateActivity
        assertTrue(activity.dialogTexts().toString(),
            idleUntil { "Please confirm you have read the updated travel policy." in activity.dialogTexts() })
    }

    /** A11: a documents link in a new intent opens that folder over the running app. */
    @Test
    fun documentsLinkInANewIntent() {
        val activity = launchAsAlice()
        activity.tap(Identifier.NOTIFICATIONS)
        controller.newIntent(link("training://acme/documents/901"))
        assertTrue(idleUntil { texts(activity.window.decorView).contains("Employee handbook") })
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is DocumentFolderFragment)
    }

    /** A11: the other kinds whose screens are in the build, each in a new intent over the running app. */
    @Test
    fun otherKindsInNewIntents() {
        val activity = launchAsAlice()
        listOf(
            "training://acme/insights" to InsightsFragment::class.java,
            "training://acme/training/my" to TrainingFragment::class.java,
            "training://acme/discover/category/902" to CategoryFragment::class.java,
            "wall:detail:11:601:false:0" to WallPostDetailsFragment::class.java,
        ).forEach { (uri, screen) ->
            controller.newIntent(link(uri))
            assertTrue("$uri: ${activity.currentFragment()}", idleUntil { screen.isInstance(activity.currentFragment()) })
            letTimePass(500)
        }
    }

    /** A11: a wall link whose post id is not a number is not recognized, and the app stays where it is. */
    @Test
    fun wallLinkWithoutANumberIsIgnored() {
        val activity = launchAsAlice()
        controller.newIntent(link("wall:detail:11:abc:false:0"))
        idle()
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is TodayFragment)
    }

    /** A11: a Today link in a new intent brings Today back from another section. */
    @Test
    fun todayLinkInANewIntent() {
        val activity = launchAsAlice()
        activity.tap(Identifier.NOTIFICATIONS)
        assertEquals(Section.Notifications, mainNavigation.currentSection)
        controller.newIntent(link("training://acme/today"))
        idle()
        assertEquals(Section.Today, mainNavigation.currentSection)
        assertTrue("${activity.currentFragment()}", activity.currentFragment() is TodayFragment)
    }
}
