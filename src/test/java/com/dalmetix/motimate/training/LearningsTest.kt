package com.dalmetix.motimate.training

import androidx.viewpager2.widget.ViewPager2
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.courseInformation.CourseInformationFragment
import com.dalmetix.motimate.ui.fragments.training.coursePackage.CoursePackageFragment
import com.dalmetix.motimate.ui.fragments.training.learningPath.LearningPathFragment
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearningsTest : TrainingTest() {

    /** T9: a course card opens its information sheet, with its description and the button that continues it. */
    @Test
    fun courseCardOpensInformationSheet() {
        openTraining()
        tap("Workplace safety")
        assertTrue("top: ${top()}", idleUntil { top() is CourseInformationFragment })
        // A user who is no group admin gets no assignments, and the sheet still finishes loading.
        assertTrue(idleUntil { (top() as CourseInformationFragment).viewModel.state.value is BaseViewModel.State.Data<*> })
        settle()
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Workplace safety", "The basics of staying safe at work.", "Continue")))
    }

    /** T13: a course package lists the courses it holds. */
    @Test
    fun coursePackageListsItsCourses() {
        openTraining()
        top().requireView().findViewById<ViewPager2>(R.id.view_pager)!!.setCurrentItem(1, false)
        idle()
        tap("Onboarding")
        assertTrue("top: ${top()}", idleUntil { top() is CoursePackageFragment })
        idleUntil { topTexts().contains("Product tour") }
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Workplace safety", "Product tour")))
    }

    /** T14: a learning path shows its sections; choosing one lists that section's courses. */
    @Test
    fun learningPathShowsItsSections() {
        openDiscover()
        tap("Safety")
        scrollTo("Safety path")
        tap("Safety path")
        assertTrue("top: ${top()}", idleUntil { top() is LearningPathFragment })
        idleUntil { topTexts().contains("Workplace safety") }
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Safety path", "Basics", "Product", "Workplace safety")))
        assertFalse(topTexts().toString(), topTexts().contains("Product tour"))
        tap("Product")
        idleUntil { topTexts().contains("Product tour") }
        assertTrue(topTexts().toString(), topTexts().contains("Product tour"))
    }
}
