/*
 * Navigates to wall search results, optionally pre-filled with a query that is set through query
 * before dispatch. The query is placed into the generated fragment arguments and is also reported
 * by parameterDescription.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.search.WallSearchResultsFragmentArgs

class WallSearchResultsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    /**
     * Null when query is never called or is given null, and it is passed to setQuery as is.
     */
    private var initialQuery: String? = null

    fun query(query: String?) = apply { initialQuery = query }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        val args = WallSearchResultsFragmentArgs.Builder()
                .setQuery(initialQuery)
                .build()
        navigator.navigate(R.id.action_wall_search_results_fragment, args.toBundle())
    }

    override fun parameterDescription(builder: (String, Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("InitialQuery", initialQuery)
    }
}
