/*
 * Holds an integer rating with optional feedback text; its nested Wrapper carries one Rating under
 * a single field.
 */
package com.dalmetix.motimate.model.training

data class Rating(
        val rating: Int,
        val feedback: String?
) {
    // ===========================================================================================
    // Nested Classes
    // ===========================================================================================

    data class Wrapper(
            val rating: Rating
    )
}
