package com.dalmetix.motimate.pulsewrite

import android.view.View
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class WritePostTest : NewPostTest() {
    /** The wizard's forward button: Next, or Publish on the last page. */
    private fun nextButton(): View = (findText(wizard(), "Next") ?: findText(wizard(), "Publish"))!!

    /** P16: a post written in the wizard is sent to the group chosen, and stands on its wall. */
    @Test
    fun newPostReachesTheWall() {
        openNewPost()
        assertTrue(texts(wizard()).contains("New post"))
        type("Coffee is on me today")
        publishTo("Acme")
        assertEquals("Coffee is on me today", wall(10).first().text)
        assertEquals("Alice Andersen", wall(10).first().author.name)
    }

    /** P16: a post with no text can't go past its first page, so nothing is sent. */
    @Test
    fun postWithNoTextIsNotSent() {
        openNewPost()
        val before = wall(10).size + wall(11).size
        assertFalse(nextButton().isEnabled)
        type("Draft")
        assertTrue(nextButton().isEnabled)
        editor().setText("")
        idle()
        assertFalse(nextButton().isEnabled)
        assertEquals(before, wall(10).size + wall(11).size)
    }

    /** P18: the post goes only to the group picked among alice's; Publish waits for the pick. */
    @Test
    fun recipientGroupIsChosen() {
        openNewPost()
        type("Sales meeting moved to 3pm")
        tap(wizard(), "Next")
        assertTrue(texts(wizard()).containsAll(listOf("Post in", "Acme", "Sales")))
        assertFalse(nextButton().isEnabled)
        tap(wizard(), "Sales")
        assertTrue(nextButton().isEnabled)
        tap(wizard(), "Publish")
        waitFor("the post sent") { dialogs().isEmpty() }
        assertEquals("Sales meeting moved to 3pm", wall(11).first().text)
        assertTrue(wall(10).none { it.text == "Sales meeting moved to 3pm" })
    }

    /** P15: bold, italic and underline on chosen words, and a link, reach the post as its formatted text. */
    @Test
    fun formattedTextAndLink() {
        // Remote config (Firebase) turns the native rich-text editor on, as the organization's flag does.
        DependencyInjector.getMobileFeaturesProvider().provideMobileFeatures().featurePulseRichEditorNative
            .applyFromRemote(object : FirebaseRemoteConfigValue {
                override fun asLong() = 0L
                override fun asDouble() = 0.0
                override fun asString() = "true"
                override fun asByteArray() = "true".toByteArray()
                override fun asBoolean() = true
                override fun getSource() = FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
            })
        openNewPost()
        type("Big news: read the plan")
        val editor = editor()
        editor.setSelection(0, 3)
        tap(wizard(), R.id.format_bold_button)
        editor.setSelection(4, 8)
        tap(wizard(), R.id.format_italic_button)
        tap(wizard(), R.id.format_underline_button)
        editor.setSelection(19, 23)
        tap(wizard(), R.id.format_link_button)
        val link = topDialog()
        link.findViewById<TextInputLayout>(R.id.link_input)!!.editText!!.setText("https://intranet.acme.example/plan")
        tap(link, R.id.add_link_button)
        assertEquals(1, dialogs().size)
        publishTo("Sales")

        val block = wall(11).first().formattedText!!.blocks!!.single()
        assertEquals("Big news: read the plan", block.text)
        val styles = block.styleRanges!!.map { Triple(it.style.toString(), it.offset, it.length) }.toSet()
        assertEquals(setOf(Triple("BOLD", 0, 3), Triple("ITALIC", 4, 4), Triple("UNDERLINE", 4, 4)), styles)
        val entity = block.entityRanges!!.single()
        assertEquals(19 to 4, entity.offset to entity.length)
        assertEquals("https://intranet.acme.example/plan", wall(11).first().formattedText!!.entityMap!![entity.key]!!.data!!.url)
    }
}
