/*
 * Wraps training sections and answers two whole-list questions about their content.
 */
package com.dalmetix.motimate.model.oneapp

data class TrainingSectionsWrapper(val sections: List<TrainingSection>) {
    // Empty when no section has any content
    fun isEmpty(): Boolean = sections.asSequence().filter { it.isNotEmpty }.count() == 0
    
    /**
     * Needs a CONTINUE section with at least one item; an empty CONTINUE section gives false.
     */
    val hasOngoingSection: Boolean
        get() = sections.asSequence().filter { it.type == TrainingSection.Type.CONTINUE && it.itemsCount > 0 }.count() > 0
}
