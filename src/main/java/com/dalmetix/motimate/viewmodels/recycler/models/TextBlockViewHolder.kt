package com.dalmetix.motimate.viewmodels.recycler.models

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTextBlockBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class TextBlockViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTextBlockBinding>(ItemTextBlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val textView by lazy { binding.textView }

    // The layout's own styling, restored for a model that leaves a field null.
    private val defaultTypeface = textView.typeface
    private val defaultTextSize = textView.textSize
    private val defaultTextColors = textView.textColors
    private val defaultPadding = with(textView) { listOf(paddingStart, paddingTop, paddingEnd, paddingBottom) }
    private val defaultTextAlignment = textView.textAlignment

    /**
     * Text is always set; each optional field is applied when non-null and otherwise goes back to
     * the layout's value, so a recycled holder keeps nothing of the previous model.
     */
    fun bind(model: TextBlockModel) {
        textView.text = model.text.toString(textView.context)

        model.text.defaultTypeface?.let {
            textView.typeface = it
        } ?: run { textView.typeface = defaultTypeface }

        model.textSize?.let {
            // Size is in raw pixels, not sp, so it ignores the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,it)
        } ?: textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)

        model.color?.let {
            textView.setTextColor(it.toColor(textView.context))
        } ?: textView.setTextColor(defaultTextColors)

        model.padding?.let {
            textView.setPadding(
                it.start.toInt(),
                it.top.toInt(),
                it.end.toInt(),
                it.bottom.toInt())
        } ?: defaultPadding.let { (start, top, end, bottom) -> textView.setPaddingRelative(start, top, end, bottom) }

        model.textAlignment?.let {
            textView.textAlignment = it
        } ?: run { textView.textAlignment = defaultTextAlignment }
    }
}
