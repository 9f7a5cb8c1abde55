/*
 * Two Robolectric tests of the GIF search dialog opened from the new-post wizard, built on
 * NewPostTest's helpers. One picks a GIF found by a word and checks the media of the post
 * published to Sales; the other checks the message for a word with no match. The search dialog
 * sits over the wizard, so topDialog reads it.
 */
package com.dalmetix.motimate.pulsewrite

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class GifSearchTest : NewPostTest() {
    /** P20: the GIF search opens on Tenor's trending GIFs, finds one by a word, and the post carries the one picked. */
    @Test
    fun gifFoundBySearchGoesWithThePost() {
        openNewPost()
        type("Coffee time")
        tap(wizard(), R.id.gif_view)
        val search = topDialog()
        val grid = search.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Before any search, the grid holds the trending GIFs; ?: 0 covers an adapter not yet set.
        waitFor("the trending GIFs") { (grid.adapter?.itemCount ?: 0) > 1 }
        search.findViewById<SearchView>(R.id.search_view)!!.setQuery("coffee", true)
        // Waiting on childCount as well makes sure the single result is laid out before child 0 is
        // read.
        waitFor("the GIF found") { grid.adapter?.itemCount == 1 && grid.childCount == 1 }
        grid.getChildAt(0).findViewById<View>(R.id.image_view)!!.performClick()
        // Picking closes the search, leaving only the wizard.
        waitFor("the GIF search closed") { dialogs().size == 1 }
        publishTo("Sales")
        // Group 11 is Sales.
        val gif = wall(11).first().media!!.single()
        assertEquals(MediaType.GIF, gif.type)
        assertTrue(gif.animatedUrl!!.endsWith("/tenor/media/g-coffee/gif.gif"))
        assertEquals(240 to 160, gif.width to gif.height)
    }

    /** P20: a word that matches no GIF says so. */
    @Test
    fun searchWithNoMatchSaysSo() {
        openNewPost()
        tap(wizard(), R.id.gif_view)
        val search = topDialog()
        search.findViewById<SearchView>(R.id.search_view)!!.setQuery("xylophone", true)
        waitFor("the empty result") { texts(search).contains("No GIFs found") }
        val grid = search.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Either form of the empty state passes: the grid is hidden, or it is shown with no items.
        assertTrue(!grid.isShown || grid.adapter?.itemCount == 0)
    }
}
