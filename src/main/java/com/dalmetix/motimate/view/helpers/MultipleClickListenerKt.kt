/*
 * Attaches a MultipleClickListener to this view, with a ten-second window and final-click-only
 * reporting by default.
 */
package com.dalmetix.motimate.view.helpers

import android.view.View

fun View.setOnMultipleClickListener(
    clicks: Int,
    timeout: Long = 10000,
    reportEveryClick: Boolean = false,
    handler: (MultipleClickListener.ClickInfo) -> Unit
) = MultipleClickListener(this, clicks, timeout, reportEveryClick, handler)
