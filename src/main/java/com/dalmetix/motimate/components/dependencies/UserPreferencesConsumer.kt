/*
 * Lets a component receive the user preferences it depends on.
 */
package com.dalmetix.motimate.components.dependencies

interface UserPreferencesConsumer {
    fun consumeUserPreferences(preferences: UserPreferences)
}
