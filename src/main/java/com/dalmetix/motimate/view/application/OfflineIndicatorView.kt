package com.dalmetix.motimate.view.application

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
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

    // MotionLayout lays this view out while it is gone, before it is ever measured, which clears the
    // children's layout requests; ConstraintLayout then never takes them in, and the empty bar fills
    // the height it is offered. A layout request from each child makes it take them in when shown.
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) for (i in 0 until childCount) getChildAt(i).requestLayout()
    }
}
