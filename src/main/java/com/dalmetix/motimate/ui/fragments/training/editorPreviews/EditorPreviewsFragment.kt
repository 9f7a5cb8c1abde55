/*
 * Shows the courses that editors built as previews in a generic recycler screen, and opens a
 * course when the user picks one. The base fragment calls these overrides to inflate the binding,
 * create the view model and create the recycler model. The view model's courseSelected events
 * drive navigation to the course screen.
 */
package com.dalmetix.motimate.ui.fragments.training.editorPreviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

/**
 * Fragment encapsulating information on what courses has an editors created as preview
 */
class EditorPreviewsFragment :
  BaseApplicationFragment<EditorPreviewsViewModel, FragmentGenericRecyclerBinding>() {
  override fun onBindView(
    inflater: LayoutInflater,
    container: ViewGroup?
  ): FragmentGenericRecyclerBinding =
    FragmentGenericRecyclerBinding.inflate(inflater, container, false)

  override fun onCreateViewModel(): EditorPreviewsViewModel =
    EditorPreviewsViewModel(retrofitProvider)

  override fun onConfigureViewModel(viewModel: EditorPreviewsViewModel) {
    observeCourseSelection(viewModel)
  }

  override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
    RecyclerViewModel.create().owner(this).rootView(view).get()

  /**
   * Opens course fragment with [CourseInformationDispatcher]
   */
  private fun observeCourseSelection(viewModel: EditorPreviewsViewModel) {
    // The observer is bound to viewLifecycleOwner, so it ends with the fragment's view rather than
    // the fragment, and a recreated view does not get duplicate observers.
    viewModel.courseSelected.observe(viewLifecycleOwner) {
      Log.i(TAG) { "Dispatching to course ${it.course}" }
      // editorPreview(true) tells the dispatcher that the course comes from editor previews.
      CourseInformationDispatcher(this).editorPreview(true).course(it.course).dispatch()
    }
  }

  companion object {
    private const val TAG = "EditorPreviewsFragment"
  }
}
