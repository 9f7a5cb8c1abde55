/*
 * Navigates to the rocket screen for one training section. The caller first sets the section
 * through the chainable section() call. onDispatch then serializes that section to JSON and passes
 * it as the fragment's argument bundle. parameterDescription adds the section's identifier and
 * title to the base description.
 */
package com.dalmetix.motimate.ui.dispatch.training

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.training.training.rocket.RocketFragmentArgs

class RocketDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

  // region Properties

  private var section: TrainingSection? = null

  // endregion


  // region Methods

  fun section(section: TrainingSection): RocketDispatcher {
    this.section = section
    return this
  }

  override fun onDispatch(fragment: Fragment, navigator: Navigator) {
    // Throws IllegalArgumentException when section() was not called before dispatching.
    require(section != null)

    val args = RocketFragmentArgs.Builder()
      .setJson(JsonProvider.json.toJson(section))
      .build()
      .toBundle()
    navigator.navigate(R.id.action_rocket_fragment, args)
  }

  override fun parameterDescription(builder: (String, Any?) -> Unit) {
    super.parameterDescription(builder)
    builder("SectionIdentifier", section?.identifier)
    builder("SectionTitle", section?.title)
  }

  // endregion
}
