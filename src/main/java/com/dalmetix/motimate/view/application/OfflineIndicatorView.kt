package com.dalmetix.motimate.view.application

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewOfflineIndicatorBinding
import com.dalmetix.motimate.extensions.toColor

class OfflineIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        // Passing this as root attaches the inflated views directly to this layout.
        ViewOfflineIndicatorBinding.inflate(LayoutInflater.from(context), this)
        // Set in code, this colour replaces any background given in XML.
        setBackgroundColor(R.color.standard_yellow.toColor(context))
    }
}
