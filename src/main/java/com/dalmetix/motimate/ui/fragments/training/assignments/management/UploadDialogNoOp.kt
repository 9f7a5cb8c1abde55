package com.dalmetix.motimate.ui.fragments.training.assignments.management

/**
 * Upload dialog handler that does nothing.
 */
object UploadDialogNoOp : (() -> Unit) {
    /**
     * Leaves selections and screen untouched; as an object, one shared instance serves every
     * caller.
     */
    override fun invoke() {
        /* No-op. */
    }
}
