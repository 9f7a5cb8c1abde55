/*
 * Wraps one EntityCompletion under an entityCompletion field.
 */
package com.dalmetix.motimate.model.training

data class EntityCompletionWrapper (
        val entityCompletion: EntityCompletion
)
