/*
 * Opens course search, optionally prefilled: query() stores a starting query and returns the
 * dispatcher for chaining, and onDispatch puts that query into the search fragment's arguments.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.training.search.SearchCoursesFragmentArgs

class SearchCoursesDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

  // region Properties

  private var initialQuery: String? = null

  // endregion


  // region Methods

  fun query(query: String?): SearchCoursesDispatcher {
    initialQuery = query
    return this
  }

  override fun onDispatch(fragment: Fragment, navigator: Navigator) {
    // There is no precondition here: without a query() call, or after query(null), the null query
    // is passed on unchanged.
    val args = SearchCoursesFragmentArgs.Builder()
      .setQuery(initialQuery)
      .build()
      .toBundle()
    navigator.navigate(R.id.action_search_courses_fragment, args)
  }

  override fun parameterDescription(builder: (String, Any?) -> Unit) {
    super.parameterDescription(builder)
    builder("InitialQuery", initialQuery)
  }

  // endregion
}
