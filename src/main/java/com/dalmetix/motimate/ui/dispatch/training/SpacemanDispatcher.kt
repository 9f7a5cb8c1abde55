/*
 * Navigates to the spaceman screen for a learning path: learningPath() stores the path and returns
 * the dispatcher for chaining, and onDispatch sends the path as JSON together with a flag for
 * rating feedback. The path's id and title also go into the parameter description.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.training.training.spaceman.SpacemanFragmentArgs

class SpacemanDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

  // region Properties

  private var learningPath: LearningPath? = null

  // endregion


  // region Methods

  fun learningPath(value: LearningPath): SpacemanDispatcher {
    learningPath = value
    return this
  }

  override fun onDispatch(fragment: Fragment, navigator: Navigator) {
    require(learningPath != null)

    // The feedback flag is true only when isRated() returns false, so an already rated path opens
    // without rating feedback.
    val args = SpacemanFragmentArgs.Builder()
      .setLearningPathJson(JsonProvider.json.toJson(learningPath))
      .setShowRatingFeedback(learningPath?.isRated() == false)
      .build()
      .toBundle()
    navigator.navigate(R.id.action_spaceman_fragment, args)
  }

  override fun parameterDescription(builder: (String, Any?) -> Unit) {
    super.parameterDescription(builder)
    builder("LearningPathIdentifier", learningPath?.id)
    builder("LearningPathTitle", learningPath?.title)
  }

  // endregion
}
