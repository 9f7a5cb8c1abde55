/*
 * Wraps a list of EntityCompletion under an entityCompletions field.
 */
package com.dalmetix.motimate.model.training

data class EntityCompletionsWrapper(
        val entityCompletions: List<EntityCompletion>
)
