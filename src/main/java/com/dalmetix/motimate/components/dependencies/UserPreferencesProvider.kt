/*
 * Supplies the user preferences to components that need them.
 */
package com.dalmetix.motimate.components.dependencies

interface UserPreferencesProvider {
    fun providerUserPreferences(): UserPreferences
}
