/*
 * Supplies an AssignmentsShoppingCart to code that depends on one.
 */
package com.dalmetix.motimate.components.dependencies

interface AssignmentsShoppingCartProvider {
    fun provideAssignmentsShoppingCart(): AssignmentsShoppingCart
}
