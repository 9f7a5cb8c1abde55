/*
 * Holds one compile-time integer constant, 60, in a companion object.
 */
package com.dalmetix.motimate.ui.fragments.tasks.utils

class TaskConstants {
    companion object {
        const val LARGE_TEXT_MAX_COUNT: Int = 60
    }
}
