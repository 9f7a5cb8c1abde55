/*
 * Checks that binding a text block holder a second time, with a model that sets only its text,
 * returns the view's size, colour, padding and alignment to the values it had before a styled
 * model was bound.
 */
package com.dalmetix.motimate.utils.ui

import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.testing.AppTest
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextBlockViewHolderTest : AppTest() {
    /** A recycled text block goes back to the layout's styling where its new model sets none. */
    @Test
    fun recycledBlockKeepsNothingOfTheStyledOne() {
        // The parent is wrapped in the app theme so that the holder's layout resolves its themed
        // attributes as it would in a real list.
        val holder = TextBlockViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)))
        val view = holder.itemView.findViewById<TextView>(R.id.text_view)!!
        // These five values are the ones the styled model below sets, so any of them left over
        // from the first bind shows up in the comparison.
        fun styling() = listOf(view.textSize, view.currentTextColor, view.paddingTop, view.paddingStart, view.textAlignment)
        // The baseline is read before any bind, straight from the layout.
        val plain = styling()

        // This model changes every captured value: 40f size, red text, zero padding and centred
        // text.
        holder.bind(TextBlockModel(StringResource.String("Styled"), 40f, ColorResource.Color(Color.RED),
            TextBlockModel.Padding(0f), View.TEXT_ALIGNMENT_CENTER))
        // Binding the same holder again plays the part of recycling; the plain model gives nothing
        // beyond its text.
        holder.bind(TextBlockModel("Plain"))
        assertEquals(plain, styling())
    }
}
