package com.dalmetix.motimate.training

import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.training.category.CategoryFragment
import com.dalmetix.motimate.ui.fragments.training.editorPreviews.EditorPreviewsFragment
import com.dalmetix.motimate.ui.fragments.training.search.SearchCoursesFragment
import com.dalmetix.motimate.ui.fragments.training.tagged.TaggedCoursesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverTest : TrainingTest() {

    /** T4: Discover lists the categories that hold something for alice, with their counts. */
    @Test
    fun discoverListsCategories() {
        openDiscover()
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Safety", "2 courses", "Products", "Sales")))
        // Engineering holds nothing alice may see.
        assertFalse(topTexts().toString(), topTexts().contains("Engineering"))
        assertFalse(topTexts().toString(), topTexts().contains("Editor previews"))
    }

    /** T5: a category shows its description and the learnings filed in it. */
    @Test
    fun categoryShowsItsLearnings() {
        openDiscover()
        tap("Safety")
        assertTrue("top: ${top()}", top() is CategoryFragment)
        idleUntil { topTexts().contains("Workplace safety") }
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf(
            "Stay safe at work and on the road.", "Discover moties in Safety", "Workplace safety")))
        // The learning path follows the course, below the first screen.
        scrollTo("Safety path")
    }

    /** T6: an editor finds the drafts under Editor previews. */
    @Test
    fun editorFindsPreviews() {
        openDiscover("bob@acme.example", "bob-pass-2")
        tap("Editor previews")
        assertTrue("top: ${top()}", top() is EditorPreviewsFragment)
        idleUntil { topTexts().any { it.startsWith("Safety refresher") } }
        assertTrue(topTexts().toString(), topTexts().any { it.startsWith("Safety refresher") })
    }

    /** T7: a search lists the matching learnings; one without a match shows the empty state. */
    @Test
    fun searchFindsCoursesOrNothing() {
        openDiscover()
        search("safety")
        assertTrue("top: ${top()}", top() is SearchCoursesFragment)
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("MOTIES", "Workplace safety", "Safety path")))
        assertFalse(topTexts().toString(), topTexts().contains("Product tour"))
        // The search field in the toolbar searches again.
        val field = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.search_item).actionView as android.widget.SearchView
        field.setQuery("quantum", true)
        idle()
        idleUntil { !topTexts().contains("Workplace safety") }
        assertEquals(listOf("Nothing found"), topTexts())
    }

    /** T8: the tag a search matched leads to every learning with that tag. */
    @Test
    fun tagLeadsToTaggedCourses() {
        openDiscover()
        search("sales")
        tap("SALES")
        assertTrue("top: ${top()}", top() is TaggedCoursesFragment)
        assertTrue(topTexts().toString(), topTexts().contains("Customer conversations"))
        assertEquals(R.id.tagged_courses_fragment, destination())
    }
}
