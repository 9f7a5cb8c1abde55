/*
 * Lets an object be handed an AssignmentsShoppingCart after construction.
 */
package com.dalmetix.motimate.components.dependencies

interface AssignmentsShoppingCartConsumer {
    fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart)
}
