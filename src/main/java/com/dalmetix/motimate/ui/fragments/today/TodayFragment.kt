/*
 * Runs the Today screen, where a list built by TodayViewModel turns each selection the view model
 * emits into a dispatch to another screen. Two shared view models, both scoped to the hosting
 * activity, connect it to the rest of the app. The Today menu's Result is routed through one of
 * them to a matching dispatcher. The app-wide loading status arrives through the other and tells
 * the view model when account data is ready. When the view model reports a completed load, the
 * fragment asks for notification permission unless a preference flag already marks that step done.
 */
package com.dalmetix.motimate.ui.fragments.today

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.UserPreferencesConsumer
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.ui.activities.main.LoadingStatus
import com.dalmetix.motimate.ui.activities.main.MotimateSharedViewModel
import com.dalmetix.motimate.ui.dispatch.LeaderboardDispatcher
import com.dalmetix.motimate.ui.dispatch.ProfileDispatcher
import com.dalmetix.motimate.ui.dispatch.SettingsDispatcher
import com.dalmetix.motimate.ui.dispatch.TrainingDispatcher
import com.dalmetix.motimate.ui.dispatch.login.ExternalLogoutDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.InboxTaskDispatcher
import com.dalmetix.motimate.ui.dispatch.today.ContactsDispatcher
import com.dalmetix.motimate.ui.dispatch.today.DiplomasDispatcher
import com.dalmetix.motimate.ui.dispatch.today.DocumentsDispatcher
import com.dalmetix.motimate.ui.dispatch.today.FeedbackDispatcher
import com.dalmetix.motimate.ui.dispatch.today.InsightsDispatcher
import com.dalmetix.motimate.ui.dispatch.today.TodayMenuDispatcher
import com.dalmetix.motimate.ui.dispatch.today.TodayMenuDispatcher.SharedViewModel
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ui.PermissionsRequester
import com.dalmetix.motimate.utils.ui.PermissionsRequester.Listener
import com.dalmetix.motimate.utils.ui.PermissionsRequester.Permissions
import com.dalmetix.motimate.utils.ui.PermissionsRequester.Request
import com.dalmetix.motimate.view.buildingblock.EmptyView
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

/**
 * A root-mode fragment on the generic recycler binding, which supplies both the list and the
 * emptyView used when the list has no items.
 */
class TodayFragment: BaseApplicationFragment<TodayViewModel, FragmentGenericRecyclerBinding>(BaseFragment.Mode.ROOT),
    UserPreferencesConsumer {

    // Views

    private val emptyView: EmptyView?
        get() = binding?.emptyView

    // Private properties

    private val permissionsRequester by lazy { PermissionsRequester() }

    /**
     * Set only through consumeUserPreferences. observeLoadCompleted reads it without a check, so
     * it must be injected before any load completes or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userPreferences: UserPreferences

    // Private properties (shared view model)

    private lateinit var sharedViewModel: TodayMenuDispatcher.SharedViewModel

    /**
     * Its loadingStatus decides when TodayViewModel is told that account data is ready.
     */
    private lateinit var motimateSharedViewModel: MotimateSharedViewModel

    // EntryPoint

    override fun consumeUserPreferences(preferences: UserPreferences) {
        // Keeps the injected preferences for the push-permission flag checked after each completed
        // load.
        userPreferences = preferences
    }

    // State management

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        // Registers the requester with this fragment during setup, before observeLoadCompleted can
        // make any request through it.
        permissionsRequester.register(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding =
        FragmentGenericRecyclerBinding.inflate(inflater, container, false)

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Shared view models are scoped to the hosting activity
        val owner = activity ?: throw IllegalStateException("Fragment is detached")

        // With the activity as owner, any component that asks the same activity for
        // SharedViewModel gets this same instance, so a Result set there reaches observeResult.
        sharedViewModel = ViewModelProvider(owner, BaseViewModelFactory { SharedViewModel() })[SharedViewModel::class.java]

        motimateSharedViewModel = ViewModelProvider(owner, BaseViewModelFactory { MotimateSharedViewModel() })[MotimateSharedViewModel::class.java]
    }

    /**
     * retrofitProvider and accountService come from the base fragment.
     */
    override fun onCreateViewModel(): TodayViewModel =
        TodayViewModel(retrofitProvider, accountService)

    /**
     * observeResult and observeLoadingStatus read the lateinit shared view models, so
     * onCreateSharedViewModels must have assigned them before this runs or the first access
     * throws. Every observer is bound to viewLifecycleOwner and stops when the view is destroyed.
     */
    override fun onConfigureViewModel(viewModel: TodayViewModel) {
        observeTitle(viewModel)
        observeUserProfileSelection(viewModel)
        observeUserLeaderboardSelection(viewModel)
        observeSectionProgressSelection(viewModel)
        observeCourseSelection(viewModel)
        observePackageSelection(viewModel)
        observeLearningPathSelection(viewModel)
        observeTaskSelection(viewModel)
        observeWallPostSelection(viewModel)
        observeLoadCompleted(viewModel)
        observeResult(sharedViewModel)
        observeLoadingStatus(motimateSharedViewModel)
    }

    /**
     * Strips the list's vertical padding and shows emptyView when there are no items. emptyView is
     * null when the binding is not available.
     */
    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
        RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .customizeRecyclerView { removeVerticalPadding() }
            .customEmptyView(emptyView)
            .updateModelsForAnimations()
            .get()

    override fun onCreateOptionsMenuProvider() =
        object: MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_today, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Only menu_item is handled here. Returning false for any other item leaves it to
                // other menu providers.
                return if (menuItem.itemId == R.id.menu_item) {
                    Log.i(fragmentName) { "Opening menu" }

                    TodayMenuDispatcher(this@TodayFragment).dispatch()
                    true
                } else {
                    false
                }
            }
        }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so each return to this screen repeats the external logout
        // dispatch.
        ExternalLogoutDispatcher(this).dispatch()
    }

    // Private methods

    private fun observeTitle(viewModel: TodayViewModel) {
        viewModel.title.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Title changed to $it" }
            // Tags the title with the TODAY navigation identifier.
            updateTitle(it, MainNavigation.Identifier.TODAY)
        }
    }

    private fun observeUserProfileSelection(viewModel: TodayViewModel) {
        viewModel.userProfileSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to profile" }
            ProfileDispatcher(this).dispatch()
        }
    }

    private fun observeUserLeaderboardSelection(viewModel: TodayViewModel) {
        viewModel.userLeaderboardSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to leaderboard" }
            LeaderboardDispatcher(this).dispatch()
        }
    }

    private fun observeSectionProgressSelection(viewModel: TodayViewModel) {
        viewModel.sectionProgressSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to training section $it" }
            // Unlike the other dispatchers in this class, this one is built without the fragment
            // and gets only the selected section.
            TrainingDispatcher().section(it).dispatch()
        }
    }

    private fun observeCourseSelection(viewModel: TodayViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to course ${it.course}" }
            CourseInformationDispatcher(this).course(it.course).dispatch()
        }
    }

    private fun observePackageSelection(viewModel: TodayViewModel) {
        viewModel.packageSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to package ${it.course}" }
            CoursePackageDispatcher(this).course(it.course).dispatch()
        }
    }

    private fun observeLearningPathSelection(viewModel: TodayViewModel) {
        viewModel.learningPathSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to learning path ${it.learningPath}" }
            LearningPathDispatcher(this).learningPath(it.learningPath).dispatch()
        }
    }

    private fun observeTaskSelection(viewModel: TodayViewModel) {
        viewModel.taskSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to task $it" }
            // Wraps the single selected task in a one-item list and passes its id as the task to
            // open.
            InboxTaskDispatcher(this).tasks(listOf(it)).id(it.id).dispatch()
        }
    }

    private fun observeWallPostSelection(viewModel: TodayViewModel) {
        viewModel.wallPostSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post $it" }
            WallPostDetailsDispatcher(this).post(it).dispatch()
        }
    }

    private fun observeLoadCompleted(viewModel: TodayViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            // Only true counts as done, so a null or false flag leads to a request on every
            // completed load.
            if (userPreferences.isPushPermissionCompleted().value == true) {
                return@observe
            }

            permissionsRequester.request(Request.PostNotifications(context), object: Listener {
                override fun onPermissionsGranted(permissions: Permissions) {
                    // A grant clears the flag instead of setting it, so later completed loads pass
                    // the check above and call request again.
                    userPreferences.isPushPermissionCompleted().remove()
                }

                override fun onPermissionsDenied(permissions: Permissions, isPermanentlyDenied: Boolean) {
                    // Only the first denial sets the flag and shows the app-settings alert. After
                    // that, completed loads stop at the check above, so the alert is not shown
                    // again while the flag stays true.
                    if (userPreferences.isPushPermissionCompleted().value != true) {
                        userPreferences.isPushPermissionCompleted().value = true
                        permissions.showAlertAppSettings()
                    }
                }

                override fun isPermissionRequired(permissions: Permissions, permission: String) = false
            })
        }
    }

    private fun observeResult(sharedViewModel: SharedViewModel) {
        sharedViewModel.result.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to $it" }

            // Each of the seven Result values maps to exactly one dispatcher. PROFILE opens the
            // same ProfileDispatcher as a profile selection in the list.
            when (it!!) {
                SharedViewModel.Result.PROFILE -> ProfileDispatcher(this).dispatch()
                SharedViewModel.Result.SETTINGS -> SettingsDispatcher(this).dispatch()
                SharedViewModel.Result.CONTACTS -> ContactsDispatcher(this).dispatch()
                SharedViewModel.Result.DOCUMENTS -> DocumentsDispatcher(this).dispatch()
                SharedViewModel.Result.INSIGHTS -> InsightsDispatcher(this).dispatch()
                SharedViewModel.Result.DIPLOMAS -> DiplomasDispatcher(this).dispatch()
                SharedViewModel.Result.FEEDBACK -> FeedbackDispatcher(this).dispatch()
            }
        }
    }

    private fun observeLoadingStatus(sharedViewModel: MotimateSharedViewModel) {
        sharedViewModel.loadingStatus.observe(viewLifecycleOwner) {
            // COMPLETED and ERROR both end the wait, so the view model is told data is ready even
            // after a failed load, while any other status is ignored. viewModel here is the
            // fragment's own TodayViewModel, not the shared one passed in as the parameter.
            if (it == LoadingStatus.COMPLETED || it == LoadingStatus.ERROR) {
                viewModel.accountDataReady()
            }
        }
    }
}
