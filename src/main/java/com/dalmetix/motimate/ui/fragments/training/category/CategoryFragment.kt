/*
 * Shows one training category as a recycler list and connects the CategoryViewModel's observable
 * outputs to list decorations, the screen title, analytics and navigation. The view model gets a
 * lambda rather than the recycler view model itself, so it reads the recycler view model only when
 * the list is built. onConfigureViewModel attaches every observer before loadArguments starts
 * loading. Each selection of a category, package, course or learning path passes its payload to a
 * matching dispatcher built with this fragment.
 */
package com.dalmetix.motimate.ui.fragments.training.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.ui.dispatch.training.CourseCategoryDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.helpers.InsetDividerItemDecoration
import com.dalmetix.motimate.view.helpers.SpacerItemDecorator
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class CategoryFragment : BaseApplicationFragment<CategoryViewModel, FragmentGenericRecyclerBinding>() {

    // Decoration for dividing items in the recyclerview
    private val dividerItemDecorator by lazy {
        // Lazy because requireContext() throws until the fragment is attached; the first read
        // happens when delimiter ranges are observed, which is after the view exists.
        InsetDividerItemDecoration.Builder(context = requireContext())
            .get()
    }

    // Spacer for adding spaces above items on the recyclerview
    private val spacerItemDecorator by lazy {
        // The gap size is the list_item_padding_vertical dimension resolved against the context;
        // it is first read in onBindView, when the fragment is already attached.
        SpacerItemDecorator(requireContext(), R.dimen.list_item_padding_vertical.toDimension(requireContext()))
    }

    /**
     * Every value is read null-safely, so before categoryInfo is loaded the domain ends in "null"
     * and each key is given null.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("$fragmentName ${viewModel.categoryInfo?.id}")
        builder.viewData { 
            key("id", viewModel.categoryInfo?.id)
            key("title", viewModel.categoryInfo?.name)
            key("path", viewModel.categoryInfo?.path)
            key("categories_count", viewModel.categoryInfo?.subcategories?.size)
            key("training_count", viewModel.categoryInfo?.training?.size)
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        // attachToParent is false because the fragment framework attaches the returned root view
        // to the container itself.
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false).apply {
            // The spacer is added here, but which item gets space above it is set later by
            // observeSpaceAbove.
            recyclerView.addItemDecoration(spacerItemDecorator)
            recyclerView.removeVerticalPadding()
            fixLayoutRedraw()
        }
    }

    override fun onCreateViewModel(): CategoryViewModel {
        // The recycler view model is created after the view model, so the provider reads it when
        // the list is built.
        return CategoryViewModel(retrofitProvider, accountService) { recyclerViewModel }
    }

    /**
     * All observers are registered first so they are attached before loadArguments starts loading
     * from the fragment arguments.
     */
    override fun onConfigureViewModel(viewModel: CategoryViewModel) {
        observeLoadCompleted(viewModel)
        observeTitle(viewModel)
        observeSpaceAbove(viewModel)
        observeDelimiterRanges(viewModel)
        observeCategorySelection(viewModel)
        observePackageSelection(viewModel)
        observeCourseSelection(viewModel)
        observeLearningPathSelection(viewModel)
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

    private fun observeLoadCompleted(viewModel: CategoryViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this).debug("load completed")

            // When categoryInfo is null nothing is sent to analytics, even though the load has
            // completed.
            viewModel.categoryInfo?.run {
                // A null name becomes an empty string, and the second constructor argument is
                // always 0 here.
                val category = CourseCategory(id, 0, name.orEmpty(), imageUrl)
                Analytics.discoverCategoryOpened(category, subcategories, training)
            }
        }
    }

    private fun observeTitle(viewModel: CategoryViewModel) {
        viewModel.title.observe(viewLifecycleOwner) { newTitle ->
            Log.d(fragmentName) { "Title changed to $newTitle" }
            // The new title is applied together with the TRAINING and DISCOVER navigation
            // identifiers.
            updateTitle(newTitle, MainNavigation.Identifier.TRAINING, MainNavigation.Identifier.DISCOVER)
        }
    }

    private fun observeSpaceAbove(viewModel: CategoryViewModel) {
        viewModel.spaceAbove.observe(viewLifecycleOwner) { index ->
            Log.d(fragmentName) { "Space above = $index" }
            // Each emission replaces the single stored index, so only the latest value takes
            // effect.
            spacerItemDecorator.spaceAboveItemIndex = index
        }
    }

    private fun observeDelimiterRanges(viewModel: CategoryViewModel) {
        viewModel.delimiterRanges.observe(viewLifecycleOwner) { ranges ->
            Log.d(fragmentName) { "Delimiter ranges = $ranges" }
            // The whole set of ranges is replaced on each emission rather than merged with the
            // previous one.
            dividerItemDecorator.validRanges = ranges
        }
    }

    private fun observeCategorySelection(viewModel: CategoryViewModel) {
        viewModel.categorySelected.observe(viewLifecycleOwner) { category ->
            Log.i(fragmentName) { "Dispatching to category ${category.category}" }

            // Each emitted selection creates a new dispatcher and dispatches once, using the
            // selected item's category.
            CourseCategoryDispatcher(this)
                .category(category.category)
                .dispatch()
        }
    }

    private fun observePackageSelection(viewModel: CategoryViewModel) {
        viewModel.packageSelected.observe(viewLifecycleOwner) { coursePackage ->
            Log.i(fragmentName) { "Dispatching to package ${coursePackage.course}" }

            // As with categories, each emitted package selection dispatches once with its course.
            CoursePackageDispatcher(this)
                .course(coursePackage.course)
                .dispatch()
        }
    }

    private fun observeCourseSelection(viewModel: CategoryViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) { course ->
            Log.i(fragmentName) { "Dispatching to course ${course.course}" }

            // A selected single course opens through CourseInformationDispatcher, while a selected
            // package goes through CoursePackageDispatcher.
            CourseInformationDispatcher(this)
                .course(course.course)
                .dispatch()
        }
    }

    private fun observeLearningPathSelection(viewModel: CategoryViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) { learningPath ->
            Log.i(fragmentName) { "Selected learning path ${learningPath.learningPath}" }

            // Each emitted learning path selection dispatches once with the selected learning
            // path.
            LearningPathDispatcher(this)
                .learningPath(learningPath.learningPath)
                .dispatch()
        }
    }

}
