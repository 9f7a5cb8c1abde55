package com.dalmetix.motimate.viewmodels.recycler.models

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.ItemTextBlockBinding
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder

class TextBlockViewHolder(parent: ViewGroup) : BaseViewHolder<ItemTextBlockBinding>(ItemTextBlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val textView by lazy { binding.textView }

    /**
     * Text is always set; each optional field is applied only when non-null and otherwise leaves
     * the view's current value.
     */
    fun bind(model: TextBlockModel) {
        textView.text = model.text.toString(textView.context)

        model.text.defaultTypeface?.let {
            textView.typeface = it
        }

        model.textSize?.let {
            // Size is in raw pixels, not sp, so it ignores the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,it)
        }

        model.color?.let {
            textView.setTextColor(it.toColor(textView.context))
        }

        model.padding?.let {
            textView.setPadding(
                it.start.toInt(),
                it.top.toInt(),
                it.end.toInt(),
                it.bottom.toInt())
        }

        model.textAlignment?.let {
            textView.textAlignment = it
        }
    }
}
