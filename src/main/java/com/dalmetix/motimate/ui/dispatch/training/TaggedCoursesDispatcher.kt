/*
 * Opens the list of courses for one tag: tag() stores the tag and returns the dispatcher for
 * chaining, and onDispatch passes the tag's id and name as the fragment's arguments.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.Tag
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.training.tagged.TaggedCoursesFragmentArgs

class TaggedCoursesDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

  // region Properties

  private var tag: Tag? = null

  // endregion


  // region Methods

  fun tag(tag: Tag): TaggedCoursesDispatcher {
    this.tag = tag
    return this
  }

  override fun onDispatch(fragment: Fragment, navigator: Navigator) {
    require(tag != null)

    // The require above ensures tag is set, but Kotlin cannot smart-cast a mutable property, so
    // each read uses !!.
    val args = TaggedCoursesFragmentArgs.Builder()
      .setId(tag!!.id)
      .setTitle(tag!!.name)
      .build()
      .toBundle()
    navigator.navigate(R.id.action_tagged_courses_fragment, args)
  }

  override fun parameterDescription(builder: (String, Any?) -> Unit) {
    super.parameterDescription(builder)
    builder("ID", tag?.id)
    builder("Tag", tag?.name)
  }

  // endregion
}
