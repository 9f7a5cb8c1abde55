/*
 * Lets a GroupWallFragmentArgs builder take a WallViewModel.Mode directly, storing the mode's
 * ordinal.
 */
@file:JvmName("WallGroupDispatcherKt")

package com.dalmetix.motimate.ui.dispatch.pulse

import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragmentArgs
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.WallViewModel

fun GroupWallFragmentArgs.Builder.setMode(mode: WallViewModel.Mode): GroupWallFragmentArgs.Builder {
    return setMode(mode.ordinal)
}
