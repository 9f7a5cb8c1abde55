/*
 * Shows one child page of the favourites pager, built for the single SectionHandler passed to the
 * constructor. The same handler is given to the page's view model, which builds the recycler list
 * from it. Course and learning-path taps observed here are passed back to that handler, so the
 * handler, not this page, decides where navigation goes.
 */
package com.dalmetix.motimate.ui.fragments.training.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class FavoriteCoursesPageFragment(
    private val sectionHandler: FavoriteCoursesViewModel.SectionHandler
) : BaseApplicationFragment<FavoriteCoursesPageViewModel, FragmentGenericRecyclerBinding>(BaseFragment.Mode.CHILD) {

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // The lower-cased section title is added only when a context is available. Without one,
        // the template inserts the text "null" after the prefix.
        builder.domain("Favorite training page ${context?.let { sectionHandler.title.toString(it).toString().lowercase() }}")
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        // fixLayoutRedraw is called right after inflation, before the binding is handed back to
        // the base fragment.
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).also {
            fixLayoutRedraw()
        }
    }

    override fun onCreateViewModel(): FavoriteCoursesPageViewModel {
        return FavoriteCoursesPageViewModel(retrofitProvider, sectionHandler)
    }

    override fun onConfigureViewModel(viewModel: FavoriteCoursesPageViewModel) {
        observerCourseSelection(viewModel)
        observerLearningPathSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel
            .create()
            .owner(this)
            .rootView(view)
            .updateModelsForAnimations()
            .get()
    }

    private fun observerCourseSelection(viewModel: FavoriteCoursesPageViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Selected course ${it.course}" }
            // The whole emitted item is forwarded, not just its course, and the handler performs
            // the navigation.
            sectionHandler.navigateToCourse(course = it)
        }
    }

    private fun observerLearningPathSelection(viewModel: FavoriteCoursesPageViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Selected learning path ${it.learningPath}" }
            // Learning paths are forwarded to the handler in the same way.
            sectionHandler.navigateToLearningPath(learningPath = it)
        }
    }

}
