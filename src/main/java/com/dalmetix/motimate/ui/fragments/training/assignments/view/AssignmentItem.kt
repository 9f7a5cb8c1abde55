/*
 * Renders the assignment at one list position as a learning row, and reports that assignment
 * through the callback when the row is removed.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dalmetix.motimate.model.training.assignments.Assignments

@Composable
internal fun LazyItemScope.AssignmentItem(items: List<Assignments.Assignment>, index: Int, onRemoveAssignment: (assignment: Assignments.Assignment) -> Unit) {
    val item = items[index]
        // Nothing is drawn for this index if assignable is null or asLearning() returns null.
        item.assignable?.asLearning()?.let { learning ->
                MotiItem(
                            learning,
                            onRemove = { _ -> onRemoveAssignment(item) },
                        )

        }
}
