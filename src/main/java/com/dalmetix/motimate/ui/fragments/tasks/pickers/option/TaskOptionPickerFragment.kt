/*
 * A bottom sheet lets the user edit a task option's color, text and icon, then reports the outcome
 * to other fragments. The setup extensions wire the color picker, icon view, text field and the
 * two buttons to update or action calls on TaskOptionPickerViewModel. That view model's LiveData
 * (option, isRemoveAllowed, isSaveAllowed, update, result) then drive the views back. Outcomes go
 * through an activity-scoped SharedViewModel: a result posts the option to optionCreated,
 * optionUpdated or optionRemoved and closes the sheet, while closing without a result posts
 * optionDismissed. Icon choice leaves through TaskOptionIconPickerDispatcher and returns through
 * iconSelected on the icon SharedViewModel.
 */
package com.dalmetix.motimate.ui.fragments.tasks.pickers.option

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentTaskPickerOptionBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toHexColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.TaskIcons
import com.dalmetix.motimate.ui.dispatch.tasks.TaskOptionIconPickerDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.TaskOptionIconPickerDispatcher.SharedViewModel as IconSharedViewModel
import com.dalmetix.motimate.ui.dispatch.tasks.TaskOptionPickerDispatcher.SharedViewModel
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseBottomSheetDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.control.ColorPickerView
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

/**
 * Displays a popup, allowing the user to pick a task option.
 */
class TaskOptionPickerFragment : BaseBottomSheetDialogFragment<TaskOptionPickerViewModel, FragmentTaskPickerOptionBinding>() {

    companion object {
        private const val TAG = "TaskOptionPickerFragment"

        fun newInstance() = TaskOptionPickerFragment()
    }

    // Access to arguments and result of fragment
    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Assigned in onCreateSharedViewModels and used only to observe iconSelected.
     */
    private var iconSharedViewModel : IconSharedViewModel? = null

    // Exposed views from layout
    private val colorPicker: ColorPickerView? get() = binding?.colorPicker
    /**
     * Like colorPicker, each getter reads binding on every access, so it yields null whenever
     * binding is null, and the UI updates below then do nothing through their safe calls.
     */
    private val iconView: ImageView? get() = binding?.avatarView
    private val iconText: TextView? get() = binding?.iconText
    private val textInput: EditText? get() = binding?.inputTextView
    private val removeButton: RoundedCornersButton? get() = binding?.actionRemove
    private val saveButton: RoundedCornersButton? get() = binding?.actionSave

    // <editor-fold desc="Lifecycle">
    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTaskPickerOptionBinding =
        FragmentTaskPickerOptionBinding.inflate(inflater, container, false).apply {
                // Each setup extension returns its view via apply; the listeners it attaches reach
                // viewModel only when the user interacts, not during inflation.
                colorPicker.setupAsOptionColorPicker()
                avatarView.setupAsOptionIconPicker()
                inputTextView.setupAsOptionTextInput()
                actionRemove.setupAsRemoveButton()
                actionSave.setupAsSaveButton()
        }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // Link shared view model to the activity, so multiple fragments can obtain/use the model
        val owner = this.activity ?: throw IllegalStateException("Fragment is detached")
        // ViewModelProvider runs the factory lambda only when the activity holds no
        // SharedViewModel yet, otherwise it returns the existing instance that the opening
        // fragment also observes.
        sharedViewModel = ViewModelProvider(owner, BaseViewModelFactory { SharedViewModel() })
            .get(SharedViewModel::class.java)
        // Obtain the icon picker view model and listen for icon selections
        val iconOwner = this.activity ?: throw IllegalStateException("Fragment is detached")
        // The same activity-scoped lookup applies to the icon model, and the observer is attached
        // to whichever instance is returned.
        iconSharedViewModel = ViewModelProvider(iconOwner, BaseViewModelFactory { IconSharedViewModel() })
            .get(IconSharedViewModel::class.java)
            .apply { observeIconSelection() }
    }

    override fun onCreateViewModel(): TaskOptionPickerViewModel = TaskOptionPickerViewModel()

    override fun onConfigureViewModel(viewModel: TaskOptionPickerViewModel) {
        with(viewModel) {
            observeOption()
            observeIsRemoveAllowed()
            observeIsSaveAllowed()
            observeUpdate()
            observeResult()
            // Arguments are loaded only after every observer above is registered.
            loadArguments(arguments)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // If the dialog was dismissed manually, call back to shared view model
        if (viewModel.result.value == null) {
            sharedViewModel.optionDismissed.postCall()
        }

        super.onDismiss(dialog)
    }
    // </editor-fold>

    // <editor-fold desc="Setup">
    private fun ColorPickerView.setupAsOptionColorPicker() = apply {
        // All ten entries share titleOptionColor and differ in color resource and color name
        // string.
        bind(
            listOf(
                ColorPickerView.Color(R.color.task_option_color_1, R.string.colorGray, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_2, R.string.colorOrange, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_3, R.string.colorYellow, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_4, R.string.colorLightGreen, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_5, R.string.colorGreen, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_6, R.string.colorLightBlue, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_7, R.string.colorBlue, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_8, R.string.colorViolet, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_9, R.string.colorRed, R.string.titleOptionColor),
                ColorPickerView.Color(R.color.task_option_color_10, R.string.colorMagenta, R.string.titleOptionColor),
            )
        )
        // The chosen color resource is resolved to a color int and stored in the view model as a
        // hex string, which updateColor later reads back through option.colorInt.
        onSetOnColorChangeListener { _, color ->
            viewModel.updateColor(color.color.toColor(context).toHexColor())
        }
    }

    private fun ImageView.setupAsOptionIconPicker() = apply {
        setOnClickListener {
            // The picked icon comes back through iconSelected, handled in observeIconSelection.
            TaskOptionIconPickerDispatcher(this@TaskOptionPickerFragment).dispatch()
        }
    }

    private fun EditText.setupAsOptionTextInput() = apply {
        // Fires on every text change, including the programmatic setText in updateText, which
        // pushes the loaded text straight back into the view model.
        addOnTextChangedListener { text ->
            viewModel.updateText(text)
        }
    }

    private fun Button.setupAsRemoveButton() = apply {
        setOnClickListener {
            viewModel.removeOption()
        }
    }

    private fun Button.setupAsSaveButton() = apply {
        setOnClickListener {
            viewModel.saveOption()
        }
    }
    // </editor-fold>

    // <editor-fold desc="Data-Binding">
    private fun TaskOptionPickerViewModel.observeOption() {
        // A new option refreshes all three parts: color picker, text field and icon.
        option.observe(viewLifecycleOwner) { option ->
            Log.d(TAG) { "Option changed to $option" }
            updateColor()
            updateText()
            updateIcon()
        }
    }

    private fun TaskOptionPickerViewModel.observeIsRemoveAllowed() {
        isRemoveAllowed.observe(viewLifecycleOwner) { remove ->
            Log.d(TAG) { "Remove allowed changed to $remove" }
            // GONE also removes the button from layout, not just from sight.
            removeButton?.visibility = if (remove) View.VISIBLE else View.GONE
        }
    }

    private fun TaskOptionPickerViewModel.observeIsSaveAllowed() {
        isSaveAllowed.observe(viewLifecycleOwner) { save ->
            Log.d(TAG) { "Save allowed changed to $save" }
            // Save stays visible and is only disabled, unlike remove, which is hidden.
            saveButton?.isEnabled = save
        }
    }

    private fun TaskOptionPickerViewModel.observeUpdate() {
        // An update refreshes text and icon only, leaving the color picker selection as it is.
        update.observe(viewLifecycleOwner) {
            Log.d(TAG) { "Update requested" }
            updateText()
            updateIcon()
        }
    }

    private fun TaskOptionPickerViewModel.observeResult() {
        result.observe(viewLifecycleOwner) { result ->
            Log.d(TAG) { "Dismiss requested" }
            // Each result sends the current option to the matching shared LiveData; any other
            // value, null included, sets nothing but still closes the sheet.
            when (result) {
                TaskOptionPickerViewModel.DismissResult.SAVE_NEW ->
                    sharedViewModel.optionCreated.value = viewModel.option.value
                TaskOptionPickerViewModel.DismissResult.SAVE_EXISTING ->
                    sharedViewModel.optionUpdated.value = viewModel.option.value
                TaskOptionPickerViewModel.DismissResult.REMOVE ->
                    sharedViewModel.optionRemoved.value = viewModel.option.value
                else -> { }
            }
            // dismiss leads to onDismiss, where the non-null result skips optionDismissed.
            dismiss()
        }
    }

    private fun IconSharedViewModel.observeIconSelection() {
        iconSelected.observe(viewLifecycleOwner) { icon ->
            Log.d(TAG) { "Icon selected ${icon.name}" }
            // The image is set at once from the icon's resource, while only the name is handed to
            // the view model.
            iconView?.setImageResource(icon.resourceId)
            viewModel.updateIcon(icon.name)
        }
    }
    // </editor-fold>

    // <editor-fold desc="UI Update">
    private fun updateColor() {
        Log.v(TAG) { "Updating color" }
        // With no option loaded, null is passed as the color.
        colorPicker?.bindColor(viewModel.option.value?.colorInt)
    }

    private fun updateText() {
        Log.v(TAG) { "Updating text" }
        // With no option loaded, the field is set to null.
        textInput?.setText(viewModel.option.value?.text)
    }

    private fun updateIcon() {
        // Extract icon model
        var iconId : Int? = null
        // These locals stay null unless both context and option are non-null, which yields the
        // empty icon state below.
        var iconName : String? = null
        var iconColor : Int? = null
        safeLet(context, viewModel.option.value) { ctx, option ->
            // Determine icon identifier
            option.icon?.let { icon ->
                iconId = TaskIcons.nameToIdentifier(ctx, icon)
                // A short name is looked up only when the icon name resolved to an identifier, and
                // it becomes the content description.
                iconId?.let { iconName = TaskIcons.identifierToShortName(ctx, it) }
            }

            // Determine color value
            option.color?.let { color ->
                iconColor = color.toColor()
            }
        }

        // Update the underlying view with icon/color
        iconView?.run {
            // Without a resolved name, the generic choose-icon string describes the view.
            contentDescription = iconName ?: R.string.create_task_choose_icon.toString(context)
            // With no option color, the background tint becomes transparent, so a previous color
            // does not remain.
            backgroundTintList = iconColor?.let(ColorStateList::valueOf) ?: ColorStateList.valueOf(Color.TRANSPARENT)
            // Resource 0 is used when no identifier resolved, which leaves the view without an
            // image.
            setImageResource(iconId ?: 0)
            // Adds a double-tap accessibility action that opens the same icon picker as a click,
            // re-registered on every updateIcon call.
            setAccessibilityDoubleTapToSuffix(R.string.create_task_choose_icon) {
                TaskOptionIconPickerDispatcher(this@TaskOptionPickerFragment).dispatch()
                // Returning true reports the accessibility action as handled.
                true
            }
        }

        // Show the icon hint text only while no icon is set
        iconText?.visibility = if(iconId == null) View.VISIBLE else View.GONE
    }
    // </editor-fold>
}
