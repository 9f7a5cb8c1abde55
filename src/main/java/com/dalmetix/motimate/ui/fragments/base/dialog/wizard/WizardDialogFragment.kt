/*
 * Hosts a list of wizard pages in a pager that can't be swiped, inside a dialog that fills the
 * screen, and keeps the header and the large action button in step with whichever page is current.
 * Forward taps go through next, which lets the page finish its work and then either moves on or,
 * on the last page, calls onWizardConfirmed. Cancel and close requests pass through
 * checkIfDismissAllowed, which asks before throwing away entered data. updateElements reads title,
 * button text, visibility and canProceed from the current page, and runs after each page change
 * and network change.
 */
package com.dalmetix.motimate.ui.fragments.base.dialog.wizard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentWizardBinding
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.view.patched.SwipeEnabledViewPager
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel

/**
 * An implementation of dialog for a specific kind of wizards where one need to walk through a sequence of pages.
 */
abstract class WizardDialogFragment : BaseDialogFragment<DummyViewModel, FragmentWizardBinding>(BaseDialogFragment.DialogSize.FILL_WIDTH_FILL_HEIGHT) {


    /**
     * The returned function is not called here; WizardPagerAdapter calls it once, the first time
     * it needs its items. A new adapter is built each time the view is bound.
     */
    protected abstract fun onCreateWizardPagesProvider(): () -> List<BaseWizardPageFragment<*, *>>


    // ~ Internal classes. ------------------------------------------------------------------------

    /**
     * An internal simple class implementation for pager adapter to manage pages of the wizard.
     *
     * @param fm an instance of the fragment manager.
     * @param pagesProvider a pages provider.
     */
    private class WizardPagerAdapter(fm: FragmentManager, pagesProvider: () -> List<BaseWizardPageFragment<*, *>>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Lazy, so the provider runs once, on the first getCount or getItem. After that, getItem
        // hands back the same page instance for a given position.
        val items by lazy { pagesProvider() }

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): BaseWizardPageFragment<*, *> = items[position]

        // The fragments the pager actually holds, which may be restored instances rather than items.
        private val shownPages = mutableMapOf<Int, BaseWizardPageFragment<*, *>>()

        // FragmentStatePagerAdapter may reattach a fragment restored from saved state instead of
        // calling getItem, so the fragment it actually returns is recorded for pageAt.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { page ->
                (page as? BaseWizardPageFragment<*, *>)?.let { shownPages[position] = it }
            }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The entry is removed before the fragment is torn down, so pageAt falls back to items
            // for this position from then on.
            shownPages.remove(position)
            super.destroyItem(container, position, `object`)
        }

        // Prefers the fragment the pager really holds and falls back to the provider's instance
        // when none is attached at that position.
        fun pageAt(position: Int): BaseWizardPageFragment<*, *> = shownPages[position] ?: items[position]

    }


    // ~ Fields. ----------------------------------------------------------------------------------

    protected var currentPageIndex: Int
        get() = contentPager?.currentItem ?: 0
        set(value) { contentPager?.setCurrentItem(value, true) }

    /**
     * Reads the page through pageAt at the pager's current item, or at position 0 when the binding
     * is gone.
     */
    protected val currentPageFragment: BaseWizardPageFragment<*, *>
        get() = (contentPager?.adapter as WizardPagerAdapter).pageAt(contentPager?.currentItem ?: 0)

    /**
     * Any page past the first counts as entered data without asking the page. For example, at
     * index 2 this is true, while at index 0 the first page decides.
     */
    protected fun isDataEntered(): Boolean = currentPageIndex > 0 || currentPageFragment.isDataEntered()


    private val mainLayout: ConstraintLayout?
        get() = binding?.root

    private val headerView: ModalHeaderEditorView?
        get() = binding?.headerView

    private val contentPager: SwipeEnabledViewPager?
        get() = binding?.contentPager

    private val largeActionButton: RoundedCornersButton?
        get() = binding?.largeActionButton


    // ~ Overridden methods. ----------------------------------------------------------------------

    protected abstract fun onWizardConfirmed()

    /**
     * The setup helpers only attach listeners and the adapter; the listeners read mainLayout and
     * contentPager through binding when they fire, not at setup time.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentWizardBinding =
        FragmentWizardBinding.inflate(inflater, container, false).also { binding ->
            binding.headerView.setupAsHeader()
            // The adapter uses childFragmentManager, so the pages are child fragments of this
            // dialog.
            binding.contentPager.setupAsContentPager()
            binding.largeActionButton.setupAsActionButton()
        }

    override fun onCreateViewModel() = DummyViewModel()


    /**
     * Going offline or online can change whether the last page may proceed, so the controls are
     * refreshed.
     */
    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        updateElements()
    }

    /**
     * A close request gets the same data-loss check as the header's cancel button.
     */
    override fun onCloseDialog(confirm: (Boolean) -> Unit) {
        checkIfDismissAllowed(confirm)
    }


    // ~ Methods. ---------------------------------------------------------------------------------

    private fun ModalHeaderEditorView.setupAsHeader(): ModalHeaderEditorView {
        // updateElements shows the cancel mode only on the first page; the dialog is dismissed
        // only when the check reports true.
        this.setOnCancelClickListener {
            // Make sure that the keyboard was hidden.
            mainLayout?.hideSoftKeyboard()
            // Check if we are good to go.
            checkIfDismissAllowed { if (it) dismiss() }
        }

        this.setOnBackClickListener {
            contentPager?.let { back(it) }
        }

        // Does the same as the large action button, so whichever of the two is visible drives
        // next.
        this.setOnActionClickListener {
            // Make sure that the keyboard was hidden.
            mainLayout?.hideSoftKeyboard()
            // Check if we are good to go.
            contentPager?.let { next(it) }
        }

        return this
    }

    private fun SwipeEnabledViewPager.setupAsContentPager(): SwipeEnabledViewPager {
        // With swiping off, pages change only through back and next, so moving forward always goes
        // through the button's enabled state.
        this.swipeEnabled = false
        this.pageMargin = R.dimen.default_horizontal_margin.toDimension(this.context).toInt()
        this.adapter = WizardPagerAdapter(childFragmentManager, onCreateWizardPagesProvider())
        // setCurrentItem triggers onPageSelected, which refreshes the header and button for the
        // new page.
        this.addOnPageChangeListener(createPageChangeListener())

        return this
    }

    private fun RoundedCornersButton.setupAsActionButton(): RoundedCornersButton {
        this.setOnClickListener {
            // Make sure that the keyboard was hidden.
            mainLayout?.hideSoftKeyboard()
            // Check if we are good to go.
            contentPager?.let { pager -> next(pager) }
        }

        return this
    }

    /**
     * The header's action button and the large button are shown exactly one at a time. If the
     * large button is visible, the header's action title and enabled state are left as they were.
     * If there is no pager, the header action is shown.
     */
    protected fun updateElements() {
        headerView?.let { view ->
            val onFirstPage = contentPager?.let { pager -> pager.currentItem == 0 } ?: false

            view.buttonMode = if (onFirstPage) ModalHeaderEditorView.ButtonMode.CANCEL else ModalHeaderEditorView.ButtonMode.BACK
            view.title = contentPager?.let { pager -> pageTitleId(pager) }?.let { titleId -> StringResource.Resource(titleId) }

            if (contentPager?.let { pager -> pageLargeActionButtonVisible(pager) } != true) {
                view.actionTitle = StringResource.String(contentPager?.let { pager -> pageButtonTitle(pager) })
                view.enableActionButton(checkIfProceedAllowed())
            }

            view.showActionButton(contentPager?.let { pager -> pageLargeActionButtonVisible(pager) } != true)
        }

        largeActionButton?.let { button ->
            button.visibility = if (contentPager?.let { pager -> pageLargeActionButtonVisible(pager) } == true) View.VISIBLE else View.GONE
            button.text = contentPager?.let { pager -> pageButtonTitle(pager) }
            button.isEnabled = checkIfProceedAllowed()
        }
    }

    /**
     * With nothing entered, or with no context, the callback gets true at once. Otherwise Discard
     * gives true and Cancel gives false; closing the alert any other way calls neither.
     */
    private fun checkIfDismissAllowed(confirm: (Boolean) -> Unit) {
        if (!isDataEntered()) {
            confirm(true)
            return
        }

        if (context == null) {
            confirm(true)
            return
        }

        // Show confirmation that we were about to lose data.
        context?.apply {
            AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(R.string.dialogDataLossConfirmationMessage)
                .setNegativeButton(R.string.discard) { _, _ -> confirm(true) }
                .setPositiveButton(R.string.cancel) { _, _ -> confirm(false) }
                .show()
        }
    }

    /**
     * The page must allow proceeding, and the last page is also blocked while offline. For
     * example, with 3 pages, index 2 and offline gives false even if canProceed is true. Any
     * exception also gives false.
     */
    private fun checkIfProceedAllowed(): Boolean =
        try {
            contentPager?.let { pager ->
                canProceed(pager) && !((isLastPage(pager) && NetworkStatusObserver.lastNetworkStatus.isOffline))
            } ?: false
        } catch (ex: Throwable) {
            false
        }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* Do nothing. */ }

            override fun onPageSelected(position: Int) {
                updateElements()
            }

            override fun onPageScrollStateChanged(state: Int) { /* Do nothing. */ }

        }

    /**
     * The target is clamped at 0, so on the first page nothing happens.
     */
    private fun back(pager: ViewPager) {
        pager.adapter?.count?.let { count ->
            if (count >= 1) {
                val target = (pager.currentItem - 1).coerceAtLeast(0)
                if (target != pager.currentItem) {
                    pager.setCurrentItem(target, true)
                }
            }
        }
    }

    /**
     * next does not check canProceed itself; it relies on updateElements having disabled the
     * buttons. onPageCompleted runs before any move. For example, with count 3 at index 2, the
     * target is min(3, 2) = 2, which is the current and last page, so onWizardConfirmed is called.
     */
    private fun next(pager: ViewPager) {
        pager.adapter?.count?.let { count ->
            if (count >= 1) {
                currentPageFragment.onPageCompleted()

                val target = (pager.currentItem + 1).coerceAtMost(count - 1)
                if (target != pager.currentItem) {
                    pager.setCurrentItem(target, true)
                } else if (target == count - 1) {
                    onWizardConfirmed()
                }
            }
        }
    }

    /**
     * With an empty adapter, index 0 >= -1, so this is true.
     */
    private fun isLastPage(pager: ViewPager): Boolean =
        pager.adapter?.let { adapter -> pager.currentItem >= adapter.count - 1 } ?: false

    private fun pageTitleId(pager: ViewPager): Int? = currentFragment(pager)?.titleId()
    private fun pageButtonTitle(pager: ViewPager): String = currentFragment(pager)?.buttonTitle() ?: ""

    private fun canProceed(pager: ViewPager): Boolean =
        currentFragment(pager)?.canProceed() ?: false

    private fun pageLargeActionButtonVisible(pager: ViewPager): Boolean =
        currentFragment(pager)?.isLargeActionButtonVisible() ?: false


    /**
     * The safe cast yields null when the pager has no wizard adapter, and the helpers above then
     * fall back to null, an empty title or false.
     */
    private fun currentFragment(pager: ViewPager): BaseWizardPageFragment<*, *>? =
        (pager.adapter as? WizardPagerAdapter)?.pageAt(pager.currentItem)

}
