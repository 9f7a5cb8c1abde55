/*
 * Keeps a most-recent-first list of wall search terms in user preferences. add moves a known term
 * to the front or puts a new one there, trimming to five only when a new term is added.
 */
package com.dalmetix.motimate.ui.fragments.pulse.search.models

import com.dalmetix.motimate.components.dependencies.UserPreferences

class WallRecentSearchesProvider(private val preferences: UserPreferences) {

    fun getSearches() = preferences.recentWallSearches.value

    fun add(term: String) {
        // toMutableList makes a new list, so edits stay local until the value is assigned back.
        preferences.recentWallSearches.value?.toMutableList().let { mutableSearches ->
            if (mutableSearches == null) {
                preferences.recentWallSearches.value = listOf(term)
            } else if (mutableSearches.contains(term)) {
                val index = mutableSearches.indexOfFirst { it == term }
                // If the term is already first, nothing is written back.
                if (index != 0) {
                    mutableSearches.remove(term)
                    mutableSearches.add(0, term)
                    preferences.recentWallSearches.value = mutableSearches
                }
            } else {
                mutableSearches.add(0, term)
                // Example: stored [a,b,c,d,e] plus f gives [f,a,b,c,d,e], and take(5) drops e.
                preferences.recentWallSearches.value = mutableSearches.take(5)
            }
        }
    }
}
