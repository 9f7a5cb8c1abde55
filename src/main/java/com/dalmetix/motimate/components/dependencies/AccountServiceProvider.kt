/*
 * Supplies the AccountService instance to code that depends on it.
 */
package com.dalmetix.motimate.components.dependencies

interface AccountServiceProvider {
    fun provideAccountService(): AccountService
}
