package com.dalmetix.motimate.ui.fragments.base.common

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

import kotlin.reflect.KClass

/**
 * The nested classes are not inner, so they hold no reference to a Fragments instance. Fragments
 * itself has no members of its own.
 */
class Fragments {

    /**
     * Meta-Data about the fragment.
     * We need a way to configure how the observer perform an initial load after the fragment is ready.
     */
    class Settings {

        /** Set to true if is mandatory to have an authenticated user to navigate to this fragment. */
        var loginRequired = false

        /** Set to true if we want to perform an initial load after the fragment is resumed. */
        var loadOnResumeAllowed = false

        /** Set to true if we want to perform an initial load after the fragment is ready. */
        var loadOnFragmentReadyAllowed = false

        /** Set to true if we want to perform an initial load after a dialog is dismissed. */
        var loadOnDialogDismissAllowed = false

        /** Set to true if we want to perform an initial load after the status of the connectivity changes from offline to online. */
        var isLoadOnBackToOnlineAllowed = true

        /** Set to false if we want to hide the title bar. */
        var isTitleBarVisible = true

        /** The standard background color by default. */
        var backgroundColor: ColorResource? = ColorResource.Resource(R.color.background)

        /** By default, is a standalone fragment. */
        var fragmentMode: BaseFragment.Mode = BaseFragment.Mode.STANDALONE

        /** Used to guarantee that fragments requiring a login are not created without a user. */
        fun isCreationAllowed(accountService: AccountService): Boolean {
            // When no login is required, creation is allowed even with no account. Otherwise a
            // logged-in account is required.
            return !loginRequired || accountService.hasLoggedInAccount
        }

        /** Customize the fragment background color to share the organization main color. */
        fun applyOrganizationBackgroundColor(accountService: AccountService) {
            // If the account, organization, colors or main color is null, the color set earlier
            // stays, for example the light one.
            accountService.selectedAccount?.organization?.colors?.mainColor?.let {
                backgroundColor = ColorResource.Color(it)
            }
        }

        /** Use the standard background color. */
        fun applyDefaultBackgroundColor() {
            // This is the same value a new Settings starts with.
            backgroundColor = ColorResource.Resource(R.color.background)
        }

        /** Use a light background color. */
        fun applyLightBackgroundColor() {
            // This replaces any organization color applied earlier, so the order of calls in
            // onSetup decides the result.
            backgroundColor = ColorResource.Resource(R.color.background_light)
        }
    }

    /** Represent the view model and/or the recycler view model created inside a fragment. */
    data class Configuration<VM>(

        /** The settings used to configure the fragment life-cycle. */
        val settings: Settings,

        /** The view model used to perform remote operations. */
        val viewModel: VM,

        /** The view model used to support operations inside the recycler views. */
        val recyclerViewModel: RecyclerViewModel?,

        /** The view model related to the pages of a view pager. */
        val pagerViewModel: PagerViewModel?,

        /** True if the toolbar was expanded. */
        val wasToolbarExpanded: Boolean = false,
    )

    /**
     * The reason behind a reload.
     * Also used by some events to check if they should be matched for that reason.
     */
    sealed class ReloadReason(val fragment: KClass<*>) {

        // The fragment is ready to load the content.
        class FragmentReady(fragment: KClass<*>) : ReloadReason(fragment)

        // The fragment resumed, the content might be already be loaded or not.
        class Resume(fragment: KClass<*>) : ReloadReason(fragment)

        // A dialog fragment for that fragment was dismissed.
        class DialogDismiss(fragment: KClass<*>) : ReloadReason(fragment)

        // The application regained connectivity.
        class BackToOnline(fragment: KClass<*>) : ReloadReason(fragment)
    }
}
