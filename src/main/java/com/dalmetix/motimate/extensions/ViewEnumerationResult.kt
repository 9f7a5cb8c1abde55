package com.dalmetix.motimate.extensions

/**
 * Enum describing how traversal of views should proceed after a visit.
 *
 * - [DESCEND] — Process the children of this view (depth-first) before moving on.
 * - [CONTINUE] — Skip this view’s children and continue with the next sibling.
 * - [STOP] — Stop the enumeration entirely (no further traversal).
 *
 */
enum class ViewEnumerationResult {
    /**
     * Descend into and process the current view’s children before continuing.
     */
    DESCEND,

    /**
     * Do not descend into the current view’s children; continue with the next sibling.
     */
    CONTINUE,

    /**
     * Stop the enumeration and return immediately.
     */
    STOP,
}
