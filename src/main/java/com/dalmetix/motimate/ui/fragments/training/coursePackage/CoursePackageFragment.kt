/*
 * Shows one course package as a recycler list whose rows are Compose views, built from data that
 * CoursePackageViewModel loads. The host must call consumeAssignmentsShoppingCart before
 * onCreateViewModel runs, because the view model's constructor receives the cart. The view model
 * calls back into setupComposeView once for each row with a payload, and that payload picks which
 * content the row draws. Observers for the title, course selection and load completion are
 * attached first, and only then are the arguments loaded. The fragment then updates the title,
 * opens course information or sends analytics.
 */
package com.dalmetix.motimate.ui.fragments.training.coursePackage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.ui.dispatch.training.CourseInformationDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentItem
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentTitle
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.Log.remote
import com.dalmetix.motimate.view.compose.TabBar
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class CoursePackageFragment : BaseApplicationFragment<CoursePackageViewModel, FragmentGenericRecyclerBinding>(),
    AssignmentsShoppingCartConsumer {

    companion object {
        private const val TAG = "CoursePackageFragment"
    }

    /**
     * Lateinit, so any read before consumeAssignmentsShoppingCart has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var assignmentsShoppingCart: AssignmentsShoppingCart

    override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
        this.assignmentsShoppingCart = assignmentsShoppingCart
    }

    /**
     * If the course is null, the domain text contains "null" and the id, slug, url and count keys
     * get null values. assignments_count falls back to 0 when either the assignments holder or its
     * list is null.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        val course = viewModel.course

        builder.domain("Moti package ${course?.slug}")
        builder.viewData {
            this.key("id", viewModel.course?.id)
            this.key("slug", viewModel.course?.slug)
            this.key("url", viewModel.course?.urn)
            this.key("moti_count", viewModel.course?.courseCount)
            this.key("assignments_count", viewModel.assignments?.assignments?.count() ?: 0)
        }
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        val binding = FragmentGenericRecyclerBinding.inflate(inflater, container, false)

        fixLayoutRedraw()

        return binding
    }

    override fun onCreateViewModel(): CoursePackageViewModel {
        // The trailing lambda passes each row's ComposeView and payload to setupComposeView, so
        // the view model never builds row content itself.
        return CoursePackageViewModel(retrofitProvider, accountService, assignmentsShoppingCart) {
            composeView, payload -> setupComposeView(composeView, payload)
        }
    }

    override fun onConfigureViewModel(viewModel: CoursePackageViewModel) {
        observeTitle(viewModel)
        observeCourseSelection(viewModel)
        observeLoadCompleted(viewModel)

        // The three observers are already attached when loading starts, so they receive what
        // loading produces.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        return RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .updateModelsForAnimations()
            .get()
    }

    // Observables

    private fun observeTitle(viewModel: CoursePackageViewModel) {
        // The observer is bound to viewLifecycleOwner, so title updates stop once the fragment's
        // view is destroyed.
        viewModel.title.observe(viewLifecycleOwner) {
            Log.d(TAG) {"Updating title to $it"}

            // The new title goes to updateTitle along with the TODAY, TRAINING and DISCOVER
            // navigation identifiers.
            updateTitle(
                it,
                MainNavigation.Identifier.TODAY,
                MainNavigation.Identifier.TRAINING,
                MainNavigation.Identifier.DISCOVER
            )
        }
    }

    private fun observeCourseSelection(viewModel: CoursePackageViewModel) {
        viewModel.courseSelected.observe(viewLifecycleOwner) {
            Log.i(TAG) {"Dispatching to course ${it.course}"}

            // The course's locked flag and the course itself are set on the dispatcher before it
            // is dispatched.
            CourseInformationDispatcher(this)
                .locked(it.isLocked)
                .course(it.course)
                .dispatch()
        }
    }

    private fun observeLoadCompleted(viewModel: CoursePackageViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            remote(this).debug("load completed")

            // The analytics event is sent only if a course is loaded, and it goes out once for
            // each load-completed emission.
            this@CoursePackageFragment.viewModel.course?.let { course -> Analytics.packageOpened(course) }
        }
    }

    // Compose view setup

    fun setupComposeView(composeView: ComposeView, payload: Any) {
        // A payload that matches none of the three types leaves the ComposeView as it is.
        if (payload is CoursePackageViewModel.Payload.TabBarItem) {
            setupTabBar(composeView)
        }
        else if (payload is CoursePackageViewModel.Payload.TitleItem) {
            setupAssignmentTitle(composeView, payload)
        }
        else if (payload is CoursePackageViewModel.Payload.AssignmentItem) {
            setupAssignmentItem(composeView, payload)
        }
    }

    private fun setupTabBar(composeView: ComposeView) {
        val selectedAccount = accountService.selectedAccount

        // The tab bar shows only when the selected account's groupAdminAssignments permission is
        // exactly true. A null account, null permissions or false hides it with GONE, so it takes
        // no space.
        composeView.visibility = if (selectedAccount?.permissions?.groupAdminAssignments == true)
            View.VISIBLE
        else
            View.GONE

        composeView.setContent {
            TabBar(
                CoursePackageViewModel.AssignmentsTabs.values().map {
                    stringResource(it.id)
                },
                modifier = Modifier.padding(
                    top = dimensionResource(R.dimen.default_horizontal_margin),
                    bottom = dimensionResource(R.dimen.list_item_padding_medium_large),
                ),
                selectedIndex = viewModel.selectedTab.value.ordinal,
                onSelect = { index ->
                    val tab = CoursePackageViewModel.AssignmentsTabs.from(index)

                    if (tab == CoursePackageViewModel.AssignmentsTabs.ASSIGNMENTS) {
                        // Only a switch to the assignments tab is logged remotely, but selectTab
                        // is called for every tab.
                        remote(this@CoursePackageFragment).info("assignments tab opened")
                    }

                    viewModel.selectTab(tab)
                }
            )
        }
    }

    private fun setupAssignmentTitle(composeView: ComposeView, payload: CoursePackageViewModel.Payload.TitleItem) {
        composeView.setContent {
            // The title comes straight from the payload, so each row reuses the ComposeView and
            // only replaces its content.
            GroupAssignmentTitle(title = payload.title)
        }
    }

    private fun setupAssignmentItem(composeView: ComposeView, payload: CoursePackageViewModel.Payload.AssignmentItem) {
        composeView.setContent {
            // The payload's data is passed as is to GroupAssignmentItem, which draws the row.
            GroupAssignmentItem(payload.data)
        }
    }
}
