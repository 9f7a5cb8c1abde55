/*
 * First page of the new-task flow, combining a text editor, a footer with a media picker and a
 * tab-linked pager of option pages. Typed text, picked media and the selected option page are all
 * written into parentSharedViewModel; once the fragment is ready the pager is built from its
 * optionTemplates and the footer is filled with its saved media. Keyboard visibility reported by
 * the footer switches the layout between a full-height editor and a split with the options
 * visible. The launcher must be registered in onCreate before onBindView configures the footer
 * with it.
 */
package com.dalmetix.motimate.ui.fragments.tasks.newtask.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentTaskNewContentBinding
import com.dalmetix.motimate.databinding.ItemTaskNewOptionTabBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.tasks.NewTask
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.tasks.newtask.base.BaseNewTaskPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.content.page.NewTaskOptionsPageFragment
import com.dalmetix.motimate.ui.fragments.tasks.newtask.viewmodels.NewTaskSharedViewModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.buildingblock.ModalFooterView
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel

class NewTaskContentPageFragment : BaseNewTaskPageFragment<DummyViewModel, FragmentTaskNewContentBinding>() {

    /**
     * These view getters read the binding, so each returns null whenever no binding is present.
     */
    internal val mainLayout: ConstraintLayout?
        get() = binding?.root
    internal val horizontalGuideline: Guideline?
        get() = binding?.guideline
    private val footerView: ModalFooterView?
        get() = binding?.footerView
    internal val optionsPager: ViewPager?
        get() = binding?.optionsPager
    internal val optionsPagerTabs: TabLayout?
        get() = binding?.optionsPagerTabs

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity gets
     * one instance; the factory runs only when none exists yet.
     */
    private var sharedViewModel: NewTaskSharedViewModel? = null

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Create new task: task data:")
    }

    override fun titleId(): Int? = R.string.createTaskTitle

    override fun buttonTitle(): String {
        // Returns an empty title while the fragment has no context.
        val context = context ?: return ""
        return R.string.next.toString(context)
    }

    override fun canProceed(): Boolean = parentSharedViewModel.hasContent()

    override fun isDataEntered(): Boolean = parentSharedViewModel.hasData()

    /**
     * Assigned in onCreate and read during onBindView by the footer setup; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPickerLauncher: MediaPickerView.Launcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaPickerLauncher = ModalFooterView.register(this)
    }

    /**
     * The pager is configured before the tabs, because the tabs are bound to that pager.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentTaskNewContentBinding =
        FragmentTaskNewContentBinding.inflate(inflater, container, false).let {
            it.editorContentView.setupAsEditorContentView()
            it.footerView.setupAsFooterView()
            it.optionsPager.setupAsOptionsPager()
            it.optionsPagerTabs.setupAsOptionPagerTabs(it.optionsPager)
            it
        }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // The shared view model is scoped to the hosting activity
        val fragmentActivity = activity ?: throw IllegalStateException("Fragment is detached")
        // The upload-results observer is attached on the instance that the provider returns.
        sharedViewModel = ViewModelProvider(fragmentActivity, BaseViewModelFactory { createSharedViewModel() })
            .get(NewTaskSharedViewModel::class.java)
            .apply { observeUploadFilesResults() }
    }

    override fun onCreateViewModel(): DummyViewModel = DummyViewModel()

    /**
     * Adapter and initial media are applied here, once the binding and the parent model are
     * available.
     */
    override fun onFragmentReady(configuration: Fragments.Configuration<DummyViewModel>) {
        super.onFragmentReady(configuration)
        setupOptionsPager()
        setupInitialMedia()
    }

    override fun onDestroyView() {
        // The footer is unbound before the base class tears the view down.
        footerView?.unbind()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mainLayout?.hideSoftKeyboard()
    }

    private fun createSharedViewModel(): NewTaskSharedViewModel =
        NewTaskSharedViewModel(retrofitProvider, accountService, mobileFeatures)

    private fun setupOptionsPager() {
        // Page count equals the template count; with three templates there are three pages, and
        // tabs 0 to 2 get icons from templates 0 to 2. The tabs are styled after the adapter is
        // set, since setupWithViewPager rebuilds them from the adapter.
        optionsPager?.adapter = NewTaskOptionsPagerAdapter(childFragmentManager, parentSharedViewModel.optionTemplates.size)
        parentSharedViewModel.optionTemplates.forEachIndexed { index, template ->
            optionsPagerTabs?.getTabAt(index)?.setupWithIcon(this, template)
        }
    }

    private fun setupInitialMedia() {
        // Saved media without a uri are left out of the picker.
        footerView?.mediaPickerView?.addItems(parentSharedViewModel.media().mapNotNull { it.uri })
    }

    private fun createPageChangeListener() = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // The selected page index is stored as the chosen option.
        override fun onPageSelected(position: Int) {
            parentSharedViewModel.setOptions(position)
        }
    }

    private class NewTaskOptionsPagerAdapter(
        fm: FragmentManager,
        val size: Int
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Lazy, so the page fragments are created once per adapter and then reused by getItem.
         */
        val items by lazy { createFragments() }

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): NewTaskOptionsPageFragment = items[position]

        private fun createFragments() =
            MutableList(size) { }.mapIndexed { index, _ -> NewTaskOptionsPageFragment.newInstance(index) }
    }

    private fun EditorContentView.setupAsEditorContentView(): EditorContentView = apply {
        bind {
            fragment = this@NewTaskContentPageFragment
            // The editor's inner edit text is configured as the task content input.
            mentionEditTextConfigurator { setupAsTaskContentInput() }
        }
    }

    private fun EditText.setupAsTaskContentInput() {
        onMainAfterLoad { showSoftKeyboard() }
        hint = R.string.task_composer_hint.toString(context)
        // The saved text is appended before the listener is added, so restoring it is not written
        // back to the model; null text is ignored.
        append(parentSharedViewModel.text())
        addOnTextChangedListener { text -> text?.let { parentSharedViewModel.setText(it) } }
    }

    private fun ModalFooterView.setupAsFooterView(): ModalFooterView = apply {
        bind {
            mediaPickerView {
                launcher = mediaPickerLauncher
                types {
                    photos = true
                    camera = true
                }
            }
            setOnKeyboardVisibilityChanged(this@NewTaskContentPageFragment) {
                updateLayout(it.isVisible)
                updateFooterDelimiters(it.isVisible)
            }
            // Each selection replaces the model's media list with new entries built from the path
            // and uri of each selected item.
            setOnMediaPickerSelectionChanged { parentSharedViewModel.setMedia(it.map { media -> NewTask.Media(media.path).uri(media.uri) }) }
        }
    }

    private fun ViewPager.setupAsOptionsPager(): ViewPager = apply {
        addOnPageChangeListener(createPageChangeListener())
    }

    private fun TabLayout.setupAsOptionPagerTabs(optionsPager: ViewPager): TabLayout = apply {
        this.setupWithViewPager(optionsPager)
    }

    private fun TabLayout.Tab.setupWithIcon(fragment: NewTaskContentPageFragment, content: NewTaskSharedViewModel.OptionTemplate) {
        // The tab layout is inflated without a parent and set as the tab's custom view, with the
        // template's icon and description.
        customView = ItemTaskNewOptionTabBinding.inflate(LayoutInflater.from(fragment.context), null, false).let {
            it.tabIcon.apply {
                contentDescription = content.description
                setImageResource(content.iconId)
            }
            it.root
        }
    }

    // With the keyboard shown the editor takes the whole screen; otherwise wait for layout before restoring the options
    private fun updateLayout(visible: Boolean) {
        if (visible) updateElements(true, 1f)
        else mainLayout?.run {
            // While a layout pass is still pending, the restore is deferred to a listener that
            // removes itself, so it runs exactly once after layout; otherwise it is applied at
            // once. In both cases focus then moves to the root layout.
            if (ViewCompat.isLaidOut(this).not() || isLayoutRequested) addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    updateElements(false, 0.4f)
                    mainLayout?.requestFocus()
                }
            })
            else {
                updateElements(false, 0.4f)
                mainLayout?.requestFocus()
            }
        }
    }

    /**
     * Percentage is the guideline's fraction of the layout height: 1f pushes it to the bottom and
     * hides the tabs and pager, while 0.4f places it at 40% and shows them.
     */
    private fun updateElements(editorMaximized: Boolean, percentage: Float) {
        horizontalGuideline?.setGuidelinePercent(percentage)
        optionsPagerTabs?.visibility = when (editorMaximized) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        optionsPager?.visibility = when (editorMaximized) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    private fun ModalFooterView.updateFooterDelimiters(visibility: Boolean) {
        // The top delimiter shows while the keyboard is visible; the bottom one shows while it is
        // hidden.
        isTopDelimiterVisible = visibility
        isBottomDelimiterVisible = visibility.not()
    }

    private fun NewTaskSharedViewModel.observeUploadFilesResults() {
        // Each emission logs a warning and passes the results to the footer; the observer stops
        // with the view's lifecycle.
        uploadFilesResults.observe(viewLifecycleOwner) {
            Log.w(fragmentName) { "Post failed due to file upload failure(s)" }
            footerView?.bind { uploadResults(it) }
        }
    }
}
