/*
 * Shows one training section as a recycler list in a child fragment and forwards item selections
 * to the section handler for navigation. The view model receives the section handler and a lambda
 * that returns this fragment's recycler view model, so it can read the adapter's models later.
 * Configuration subscribes to course, package and learning-path selections on the view lifecycle
 * owner.
 */
package com.dalmetix.motimate.ui.fragments.training.training.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.training.training.TrainingViewModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class TrainingPageFragment(private val sectionHandler: TrainingViewModel.SectionHandler) :
    BaseApplicationFragment<TrainingPageViewModel, FragmentGenericRecyclerBinding>(BaseFragment.Mode.CHILD) {

    companion object {
        fun newInstance(sectionHandler: TrainingViewModel.SectionHandler) =
            TrainingPageFragment(sectionHandler)
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // Putting the section identifier in the domain gives each section its own remote log
        // domain.
        builder.domain("My training playlist ${sectionHandler.section.identifier}")
        builder.viewData {
            key("id", sectionHandler.section.id)
            key("identifier", sectionHandler.section.identifier)
            key("items_count", sectionHandler.section.itemsCount)
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateViewModel() =
        TrainingPageViewModel(retrofitProvider, sectionHandler) { recyclerViewModel }

    override fun onConfigureViewModel(viewModel: TrainingPageViewModel) {
        observeCourseSelection(viewModel)
        observePackageSelection(viewModel)
        observeLearningPathSelection(viewModel)
    }

    override fun onCreateRecyclerViewModel(view: View) =
        RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .updateModelsForAnimations()
            .emptyViewBuilder {
                // The list's empty state uses the discover-more style.
                asDiscoverMore()
            }
            .get()

    private fun observeCourseSelection(viewModel: TrainingPageViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to course ${it.course}" }
            // This reads the view model's handler rather than the constructor's, because a reload
            // replaces it in the view model. The package and learning path observers below do the
            // same.
            viewModel.sectionHandler.navigateToCourse(it)
        }
    }

    private fun observePackageSelection(viewModel: TrainingPageViewModel) {
        viewModel.packageSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to package ${it.course}" }
            viewModel.sectionHandler.navigateToPackage(it)
        }
    }

    private fun observeLearningPathSelection(viewModel: TrainingPageViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to learning path ${it.learningPath}" }
            viewModel.sectionHandler.navigateToLearningPath(it)
        }
    }

}
