/*
 * Shows the courses and learning paths for one tag in a generic recycler layout, backed by
 * TaggedCoursesViewModel. When the view model is configured, the fragment first subscribes to its
 * title, course-selection and learning-path-selection LiveData, then passes it the fragment
 * arguments. Title values become the screen title, and selections become navigation through
 * CourseInformationDispatcher or LearningPathDispatcher. Every observer is bound to
 * viewLifecycleOwner, so it stops receiving values once the fragment's view is destroyed.
 */
package com.dalmetix.motimate.ui.fragments.training.tagged

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.capitalized
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.recycler.models.LearningPathModel

class TaggedCoursesFragment :
    BaseApplicationFragment<TaggedCoursesViewModel, FragmentGenericRecyclerBinding>() {

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGenericRecyclerBinding {
        // Passing false leaves the inflated root unattached; the container only supplies layout
        // parameters.
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewModel(): TaggedCoursesViewModel {
        return TaggedCoursesViewModel(retrofitProvider)
    }

    override fun onConfigureViewModel(viewModel: TaggedCoursesViewModel) {
        observeTitle(viewModel)
        observerCourseSelection(viewModel)
        observeLearningPathSelection(viewModel)
        // This runs after the observers are registered, so the title that loadArguments sets
        // synchronously reaches observeTitle; it also gives the view model the tag id its load
        // depends on.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel
            .create()
            .owner(this)
            .rootView(view)
            .updateModelsForAnimations()
            .get()
    }

    private fun observeTitle(viewModel: TaggedCoursesViewModel) {
        viewModel.title.observe(viewLifecycleOwner) { title ->
            Log.d(fragmentName) { "Title changed to $title" }
            // Each title value, including the one taken from the arguments, is capitalized before
            // it is shown.
            updateTitle(
                title.capitalized(),
                MainNavigation.Identifier.TODAY,
                MainNavigation.Identifier.TRAINING,
                MainNavigation.Identifier.DISCOVER
            )
        }
    }

    private fun observerCourseSelection(viewModel: TaggedCoursesViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner, Observer<CourseModel> { model ->
            Log.i(fragmentName) { "Selected course ${model.course}" }
            // Only the course inside the selected model is forwarded, and the dispatcher navigates
            // to it.
            CourseInformationDispatcher(this).course(model.course).dispatch()
        })
    }

    private fun observeLearningPathSelection(viewModel: TaggedCoursesViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner, Observer<LearningPathModel> { model ->
            Log.i(fragmentName) { "Selected learning path ${model.learningPath}" }
            // As with courses, only the wrapped learning path is handed to the dispatcher.
            LearningPathDispatcher(this).learningPath(model.learningPath).dispatch()
        })
    }
}
