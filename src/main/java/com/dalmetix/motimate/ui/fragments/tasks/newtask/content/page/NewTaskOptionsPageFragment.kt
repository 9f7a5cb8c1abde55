/*
 * Shows one option template's options as up to six tiles on a page of the new-task flow, and
 * applies edits made in an option picker back into the activity-scoped NewTaskSharedViewModel. The
 * template index comes in through the arguments and is loaded into the page view model. The
 * observers of that index and of taskUpdated redraw the tiles from
 * parentSharedViewModel.optionTemplates. A tile tap records editedOptionIndex, or sets
 * addingOption, before opening the picker. Of the picker's updated, removed, created and dismissed
 * results, only those matching the recorded intent are applied, and each applied result clears the
 * flag.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.content.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentTaskNewOptionsPageBinding
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.NewTask
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.ui.dispatch.tasks.TaskOptionPickerDispatcher
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.tasks.newtask.viewmodels.NewTaskSharedViewModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

class NewTaskOptionsPageFragment : BaseFragment<NewTaskOptionsPageViewModel, FragmentTaskNewOptionsPageBinding> () {

    companion object {
        const val TEMPLATE_INDEX = "templateIndex"

        /**
         * The index is stored in the arguments Bundle so that it survives fragment re-creation;
         * loadArguments reads it back under the same key.
         */
        fun newInstance(templateIndex: Int): NewTaskOptionsPageFragment {
            val fragment = NewTaskOptionsPageFragment()

            val args = Bundle()
            args.putInt(TEMPLATE_INDEX, templateIndex)
            fragment.arguments = args

            return fragment
        }
    }

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Create new task: task data: option page:")
    }

    /**
     * Assigned in onCreateSharedViewModels. The observers and isAddRemoveAllowed dereference it,
     * so it must be set before templateIndex or taskUpdated emits.
     */
    private lateinit var parentSharedViewModel: NewTaskSharedViewModel

    private var optionPickerSharedViewModel: TaskOptionPickerDispatcher.SharedViewModel? = null

    /**
     * Holds the six tile roots in layout order. Tile i shows option i, and tile options.size
     * becomes the add tile. It is null before onBindView and after onDestroyView, and then
     * updateOptionViews does nothing.
     */
    private var optionViews: List<View>? = null

    /**
     * -1 means no edit is in progress. Otherwise it is the position of the tile whose picker is
     * open, and the update and remove observers act on that position.
     */
    private var editedOptionIndex: Int = -1
    /**
     * True only from a tap on the add tile until the picker reports creation or dismissal.
     */
    private var addingOption: Boolean = false

    override fun onSetup (settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.fragmentMode = BaseFragment.Mode.CHILD
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTaskNewOptionsPageBinding {
        val binding = FragmentTaskNewOptionsPageBinding.inflate(inflater, container, false)
        optionViews = listOf(
            binding.option1.root,
            binding.option2.root,
            binding.option3.root,
            binding.option4.root,
            binding.option5.root,
            binding.option6.root
        )
        return binding
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Both view models are scoped to the activity, so this page shares the same instances with
        // the picker and with sibling pages.
        lifecycleActivity?.let { activity ->
            // parent shared view model
            val parentSharedViewModel = ViewModelProvider(
                activity,
                BaseViewModelFactory { NewTaskSharedViewModel(retrofitProvider, accountService, mobileFeatures) }
            ).get(NewTaskSharedViewModel::class.java)
            observeTaskUpdated(parentSharedViewModel)
            this.parentSharedViewModel = parentSharedViewModel

            // option picker shared view model
            val optionPickerSharedViewModel: TaskOptionPickerDispatcher.SharedViewModel = ViewModelProvider(
                activity,
                BaseViewModelFactory { TaskOptionPickerDispatcher.SharedViewModel() }
            ).get(TaskOptionPickerDispatcher.SharedViewModel::class.java)
            observeOptionUpdated(optionPickerSharedViewModel)
            observeOptionRemoved(optionPickerSharedViewModel)
            observeOptionAdded(optionPickerSharedViewModel)
            observeOptionDismissed(optionPickerSharedViewModel)
            this.optionPickerSharedViewModel = optionPickerSharedViewModel

            // Returns from onCreateSharedViewModels inside let, so the throw below is reached only
            // when lifecycleActivity is null.
            return
        }

        throw IllegalStateException("Fragment is detached")
    }

    override fun onCreateViewModel(): NewTaskOptionsPageViewModel {
        return NewTaskOptionsPageViewModel()
    }

    override fun onConfigureViewModel (viewModel: NewTaskOptionsPageViewModel) {
        observeTemplateIndex(viewModel)

        // Setting templateIndex triggers the observer registered just above, which draws the tiles
        // for the first time.
        viewModel.loadArguments(arguments)
    }

    override fun onDestroyView () {
        super.onDestroyView()
        optionViews = null
    }

    ///////
    // viewmodel observers
    ///////

    private fun observeTaskUpdated (sharedViewModel: NewTaskSharedViewModel) {
        sharedViewModel.taskUpdated.observe(
            viewLifecycleOwner, Observer {
                // While no template index has been loaded, task updates are ignored.
                viewModel.templateIndex.value?.let { templateIndex ->
                    val optionTemplate = parentSharedViewModel.optionTemplates[templateIndex]
                    updateOptionViews(optionTemplate.options, optionViews)
                }
            }
        )
    }

    private fun observeOptionUpdated (sharedViewModel: TaskOptionPickerDispatcher.SharedViewModel) {
        sharedViewModel.optionUpdated.observe(
            viewLifecycleOwner, Observer { option ->
                if (editedOptionIndex == -1) {
                    return@Observer
                }

                viewModel.templateIndex.value?.let { templateIndex ->
                    parentSharedViewModel.updateTemplateOption(templateIndex, editedOptionIndex, option)
                    // The index is reset so that a later emission is not applied again to the same
                    // slot. For example, a tap on tile 2 sets it to 2, the picker's update
                    // replaces option 2 of this template, and the index returns to -1.
                    editedOptionIndex = -1
                }
            }
        )
    }

    private fun observeOptionRemoved (sharedViewModel: TaskOptionPickerDispatcher.SharedViewModel) {
        sharedViewModel.optionRemoved.observe(
            viewLifecycleOwner, Observer {
                if (editedOptionIndex == -1) {
                    return@Observer
                }

                viewModel.templateIndex.value?.let { templateIndex ->
                    parentSharedViewModel.removeTemplateOption(templateIndex, editedOptionIndex)
                    editedOptionIndex = -1
                }
            }
        )
    }

    private fun observeOptionAdded (sharedViewModel: TaskOptionPickerDispatcher.SharedViewModel) {
        sharedViewModel.optionCreated.observe(
            viewLifecycleOwner, Observer { option ->
                if (!addingOption) {
                    return@Observer
                }

                viewModel.templateIndex.value?.let { templateIndex ->
                    parentSharedViewModel.addTemplateOption(templateIndex, option)
                    addingOption = false
                }
            }
        )
    }

    private fun observeOptionDismissed (sharedViewModel: TaskOptionPickerDispatcher.SharedViewModel) {
        sharedViewModel.optionDismissed.observe(
            viewLifecycleOwner, Observer {
                // Dismissal clears both intents, so a later picker result is not applied to a
                // stale slot.
                editedOptionIndex = -1
                addingOption = false
            }
        )
    }

    ///////
    // viewmodel observers
    ///////

    private fun observeTemplateIndex (viewModel: NewTaskOptionsPageViewModel) {
        viewModel.templateIndex.observe(viewLifecycleOwner) {
            // The index must be valid in optionTemplates; the list is read without a bounds check.
            val optionTemplate = parentSharedViewModel.optionTemplates[it]
            updateOptionViews(optionTemplate.options, optionViews)
        }
    }

    ///////
    // page
    ///////

    // Helpers that retrieve fields of option views
    private fun optionImage(view: View): ImageView = view.findViewById<ImageView>(R.id.option_image_view)!!
    /**
     * Both helpers throw if the tile layout lacks the expected id.
     */
    private fun optionText(view: View): TextView = view.findViewById<TextView>(R.id.icon_text)!!

    // Helpers returning view elements' states

    private fun isAddRemoveAllowed (fragment: NewTaskOptionsPageFragment): Boolean {
        // Reads the current template's allowAddRemove rule. When no index has loaded yet, it
        // defaults to true.
        fragment.viewModel.templateIndex.value?.let { templateIndex ->
            return fragment.parentSharedViewModel.optionTemplates[templateIndex].allowAddRemove
        }

        return true
    }

    /**
     * The listener reads optionList when tapped, which is the list from the redraw that installed
     * it; each redraw replaces the listeners. The index is recorded before dispatch so that the
     * result observers know which option to change.
     */
    private fun createClickListener (optionList: List<NewTask.Option>, fragment: NewTaskOptionsPageFragment, optionIndex: Int): View.OnClickListener {
        return View.OnClickListener {
            val option = optionList[optionIndex]

            fragment.editedOptionIndex = optionIndex

            TaskOptionPickerDispatcher(fragment)
                .option(option)
                .allowRemove(isAddRemoveAllowed(fragment))
                .dispatch()
        }
    }

    private fun createAddOptionClickListener (fragment: NewTaskOptionsPageFragment): View.OnClickListener {
        return View.OnClickListener {
            // Set before dispatch. The picker opens with no option, which is the path that reports
            // through optionCreated.
            fragment.addingOption = true

            TaskOptionPickerDispatcher(fragment)
                .dispatch()
        }
    }

    /**
     * Fills a tile that may previously have been the add tile, so the scale type, text colour and
     * click listener are all reset here.
     */
    private fun updateElements (options: List<NewTask.Option>, fragment: NewTaskOptionsPageFragment, view: View, index: Int) {
        val option = options[index]

        view.visibility = View.VISIBLE

        // set content description
        view.contentDescription = R.string.titleOption.toString(view.context, option.text.orEmpty())

        // set image
        optionImage(view).also {
            // The add tile sets CENTER on this same ImageView, so a reused tile must restore
            // FIT_CENTER.
            it.scaleType = ImageView.ScaleType.FIT_CENTER

            TaskIcons.applyOptionFromIconNameAndColor(it, option.icon, option.color)
        }

        // set text
        optionText(view).also {
            it.text = option.text
            // Replaces the text_unimportant colour left by a former add tile.
            it.setTextColor(R.color.text.toColor(it.context))
        }

        // set click listener
        view.setOnClickListener(createClickListener(options, fragment, index))
    }

    /**
     * Puts the add tile in slot options.size. For example, with 4 options, tile index 4 (the
     * fifth) becomes the add tile and the sixth stays GONE. With 6 options, or when the template
     * forbids adding and removing, no add tile appears.
     */
    private fun addCreateOptionView (optionViews: List<View>?, options: List<NewTask.Option>, fragment: NewTaskOptionsPageFragment) {
        optionViews ?: return

        if (!isAddRemoveAllowed(fragment)) {
            return
        }

        if (options.size >= optionViews.size) {
            return
        }

        val optionView = optionViews[options.size]
        optionView.visibility = View.VISIBLE
        optionView.contentDescription = R.string.new_task_option_add.toString(optionView.context)

        optionImage(optionView).also {
            it.scaleType = ImageView.ScaleType.CENTER
            it.setImageDrawable(R.drawable.ic_add_white.toDrawable(it.context))
            // The tint is skipped when the view has no background.
            it.background?.setTint(R.color.task_option_color_add.toColor(it.context))
        }

        optionText(optionView).also {
            it.text = R.string.new_task_option_add.toString(it.context)
            it.setTextColor(R.color.text_unimportant.toColor(it.context))
        }

        optionView.setOnClickListener(createAddOptionClickListener(fragment))
    }

    /**
     * Tiles beyond the option count are hidden first, then addCreateOptionView may show one of
     * them again as the add tile.
     */
    private fun updateOptionViews (options: List<NewTask.Option>, optionViews: List<View>?) {
        optionViews?.forEachIndexed { index, view ->
            // accessibility on double tap triggers the click
            view.setAccessibilityDoubleTapToSuffix(R.string.titleEdit) {
                view.performClick()
                true
            }

            if (index >= options.size) {
                view.visibility = View.GONE
                return@forEachIndexed
            }

            updateElements(options, this, view, index)
        }

        addCreateOptionView(optionViews, options, this)
    }

}
