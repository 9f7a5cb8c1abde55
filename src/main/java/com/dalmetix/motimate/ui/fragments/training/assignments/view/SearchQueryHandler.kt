/*
 * Wraps a search callback as a function object and forwards each query unchanged.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

class SearchQueryHandler(private val onSearch: (query: String) -> Unit) : (String) -> Unit {
    override fun invoke(query: String) = onSearch(query)
}
