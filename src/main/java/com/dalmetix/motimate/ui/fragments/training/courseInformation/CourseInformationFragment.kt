/*
 * Shows one course in a bottom sheet and lets the user open it, favorite it, browse its tags or
 * add it to a group assignment. onConfigureViewModel registers observers on the view model's
 * LiveData. The course observer fills nearly every view and caches the model in courseModel. The
 * action-enabled observer and the repeating status timer read that cached model later. All view
 * access goes through getters on the nullable binding, so updates that arrive without a binding do
 * nothing. Every navigation goes through dispatch, which closes the sheet afterwards.
 */
package com.dalmetix.motimate.ui.fragments.training.courseInformation

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.databinding.FragmentCourseInformationBinding
import com.dalmetix.motimate.extensions.applyEnabledAlpha
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.ui.dispatch.TrainingDispatcher
import com.dalmetix.motimate.ui.dispatch.training.CourseDispatcher
import com.dalmetix.motimate.ui.dispatch.training.TaggedCoursesDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseBottomSheetDialogFragment
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentItem
import com.dalmetix.motimate.ui.fragments.training.assignments.view.GroupAssignmentTitle
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.view.application.MaxHeightScrollView
import com.dalmetix.motimate.view.compose.TabBar
import com.dalmetix.motimate.view.status.CircleProgressView
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.CourseModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

import java.util.Timer
import java.util.TimerTask

import kotlin.math.ceil

/**
 * Implements AssignmentsShoppingCartConsumer so the assignment cart is handed in through
 * consumeAssignmentsShoppingCart rather than created here.
 */
class CourseInformationFragment :
    BaseBottomSheetDialogFragment<CourseInformationViewModel, FragmentCourseInformationBinding>(),
    AssignmentsShoppingCartConsumer {

    companion object {

        /**
         * Returns a bare instance with no arguments set; onConfigureViewModel passes whatever
         * arguments the fragment holds to loadArguments.
         */
        fun newInstance() = CourseInformationFragment()
    }

    /**
     * At most one timer is kept. startAnimationTimerIfNeeded cancels any previous one before
     * replacing it, and onPause cancels and clears it.
     */
    private var animationTimer: Timer? = null

    /**
     * lateinit, so the course observer and the assign button click throw
     * UninitializedPropertyAccessException if they run before consumeAssignmentsShoppingCart has
     * stored a cart.
     */
    private lateinit var assignmentsShoppingCart: AssignmentsShoppingCart

    /**
     * Last course delivered by the course observer, null until the first one. The timer task and
     * the action-enabled observer read it because they have no model of their own.
     */
    private var courseModel: CourseModel? = null

    /**
     * Each getter re-reads the binding on every access, so it yields null whenever the binding is
     * null and the safe calls on it become no-ops.
     */
    private val offlineIndicatorView get() = binding?.offlineView

    private val favoriteButton get() = binding?.favoriteButton
    private val favoriteProgressView get() = binding?.favoriteProgressBar
    private val progressView get() = binding?.progressView
    private val titleView get() = binding?.titleView
    private val infoContainer get() = binding?.infoContainer
    private val timeIcon get() = binding?.timeIcon
    private val timeView get() = binding?.timeView
    private val lockedIcon get() = binding?.lockedIcon
    private val lockedView get() = binding?.lockedView
    private val completedIcon get() = binding?.completedIcon
    private val completedView get() = binding?.completedView
    private val assignmentsTabBar get() = binding?.assignmentsTabBarView
    private val assignButton get() = binding?.assignButton
    private val assignedByView get() = binding?.assignedByView
    private val assignmentsList get() = binding?.assignmentsList
    private val descriptionContainer get() = binding?.descriptionContainer
    private val descriptionTitle get() = binding?.descriptionTitleView
    private val descriptionView get() = binding?.descriptionView
    private val tagsTitle get() = binding?.tagsTitleView
    private val tagsView get() = binding?.tagsView
    private val statusTopDivider get() = binding?.statusTopDivider
    private val statusIcon get() = binding?.statusIcon
    private val statusView get() = binding?.statusView
    private val actionButton get() = binding?.actionButton

    /**
     * Created on first use only. Its getters read the fragment's views at each access instead of
     * capturing them, so the one instance follows whatever binding is current.
     */
    private val infoViewsProvider by lazy { createInfoViewsProvider() }

    override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
        this.assignmentsShoppingCart = assignmentsShoppingCart
    }

    /**
     * The domain is built even before a course arrives, in which case the slug interpolates as
     * "null". View data is added only when a course is present, with an assignments count of 0
     * when no assignments have loaded.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain("Moti info ${viewModel.course.value?.course?.slug}")
        viewModel.course.value?.course?.let { course ->
            builder.viewData {
                key("id", course.id)
                key("slug", course.slug)
                key("url", course.urn)
                key("favorite", course.favorite)
                key(
                    "assignments_count",
                    viewModel.assignments.value?.assignments?.size ?: 0
                )
            }
        }
    }

    /**
     * Inflates without attaching to the container and wires every click, touch and Compose content
     * exactly once per inflated view.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentCourseInformationBinding {
        return FragmentCourseInformationBinding.inflate(inflater, container, false).apply {
            setupAsDescriptionContainer(descriptionContainer)
            setupAsFavoriteButton(favoriteButton)
            setupAsCloseButton(closeButton)
            setupAsAssignmentsTabBar(assignmentsTabBarView)
            setupAsAssignmentsList(assignmentsList)
            setupAsAssignButton(assignButton)
            setupAsActionButton(actionButton)
        }
    }

    override fun onCreateViewModel() = CourseInformationViewModel(
        retrofitProvider, accountService
    )

    /**
     * Every observer is tied to viewLifecycleOwner and registered first; only then are the
     * fragment arguments handed to loadArguments.
     */
    override fun onConfigureViewModel(viewModel: CourseInformationViewModel) {
        observeCourse(viewModel)
        observeAssignments(viewModel)
        observeLoadCompleted(viewModel)
        observeSelectedTab(viewModel)
        observeEditorPreview(viewModel)
        observeFavorite(viewModel)
        observeUploadState(viewModel)
        observeActionEnabled(viewModel)
        viewModel.loadArguments(arguments)
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // The offline banner is updated first, then the status is passed to the view model inside
        // ignoringException.
        offlineIndicatorView?.visibility = if (status.isOffline) View.VISIBLE else View.GONE
        ignoringException {
            viewModel.networkStatus = status
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the status refresh that onPause stopped, provided a course with an action is
        // already cached.
        startAnimationTimerIfNeeded()
    }

    override fun onPause() {
        super.onPause()
        animationTimer?.cancel()
        animationTimer = null
    }

    /**
     * Forwards the fragment's info views to TrainingModelsListBuilder.bindInfoViews. The assigned
     * and tag buttons are always null here because this sheet shows tags and assignments in its
     * own views.
     */
    private fun createInfoViewsProvider() = object : TrainingModelsListBuilder.InfoViewsProvider {
        override val container: View? get() = this@CourseInformationFragment.infoContainer
        override val timeIcon: CircleProgressView? get() = this@CourseInformationFragment.timeIcon
        override val timeView: TextView? get() = this@CourseInformationFragment.timeView
        override val lockedIcon: ImageView? get() = this@CourseInformationFragment.lockedIcon
        override val lockedView: TextView? get() = this@CourseInformationFragment.lockedView
        override val completedIcon: ImageView? get() = this@CourseInformationFragment.completedIcon
        override val completedView: TextView? get() = this@CourseInformationFragment.completedView
        override val assignedView: Button? = null
        override val tagView: Button? = null
    }

    /**
     * Only asks the view model to toggle. The new tint and the progress spinner arrive later
     * through the favorite and uploadState observers.
     */
    private fun setupAsFavoriteButton(favoriteButton: ImageButton) = favoriteButton.also {
        it.setOnClickListener {
            Log.i(fragmentName) { "Toggling favorite for ${viewModel.course.value}" }
            viewModel.toggleCourseFavorite()
        }
    }

    private fun setupAsCloseButton(closeButton: ImageButton) = closeButton.also {
        it.setOnClickListener {
            Log.i(fragmentName) { "Closing info for ${viewModel.course.value}" }
            dismiss()
        }
    }

    /**
     * Tab labels follow the declaration order of AssignmentsTabs. The selected index is the enum
     * ordinal, falling back to 0 while selectedTab has no value, and a tapped index is mapped back
     * with AssignmentsTabs.from. The tab order on screen and the enum order must therefore stay
     * the same.
     */
    private fun setupAsAssignmentsTabBar(assignmentsTabBar: ComposeView) = assignmentsTabBar.also {
        it.setContent {
            val tabLabels =
                CourseInformationViewModel.AssignmentsTabs.values().map { stringResource(it.id) }
            TabBar(
                items = tabLabels,
                selectedIndex = viewModel.selectedTab.observeAsState().value?.ordinal ?: 0,
                onSelect = {
                    viewModel.selectTab(
                        CourseInformationViewModel.AssignmentsTabs.from(
                            it
                        )
                    )
                },
            )
        }
    }

    /**
     * Only the assignments LiveData is observed as state. The course title is read from
     * course.value once per composition, so nothing is drawn until a course is present at
     * composition time.
     */
    private fun setupAsAssignmentsList(assignmentsList: ComposeView) = assignmentsList.also {
        it.setContent {
            val assignmentsState = viewModel.assignments.observeAsState()
            viewModel.course.value?.course?.title?.let { courseTitle ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = dimensionResource(R.dimen.list_item_padding_medium_large),
                            vertical = dimensionResource(R.dimen.list_item_padding_medium)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    GroupAssignmentTitle(courseTitle)
                    // When assignments is null, the lazy column gets no items; otherwise it gets
                    // one item per assignment, looked up by index.
                    LazyColumn {
                        assignmentsState.value?.assignments?.let { assignments ->
                            items(assignments.size) { index ->
                                GroupAssignmentItem(assignments[index])
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupAsAssignButton(assignButton: Button) = assignButton.also {
        // Visibility is decided once at bind time from the selected account's permission.
        // observeEditorPreview may hide the button later but never shows it again.
        it.visibility =
            if (accountService.selectedAccount?.permissions?.groupAdminAssignments == true)
                View.VISIBLE else View.GONE
        // Toggles the course in the cart before dispatching, so the training screen opened next
        // already sees the changed selection; dispatch then dismisses the sheet.
        it.setOnClickListener {
            Log.i(fragmentName) { "Assigning ${viewModel.course.value}" }
            viewModel.course.value?.course?.let {
                assignmentsShoppingCart.toggleSelection(Course(it))
            }
            dispatch { TrainingDispatcher().dispatch() }
        }
    }

    private fun setupAsActionButton(actionButton: Button) = actionButton.also {
        it.setOnClickListener {
            // The double-bang throws if the button is tapped before any course has been loaded.
            val model = viewModel.course.value!!
            // Treats a missing editorPreview value the same as false.
            val editorPreview = viewModel.editorPreview.value == true
            Log.i(fragmentName) { "Dispatching to course for ${model.course.title}" }
            dispatch {
                CourseDispatcher(fragment = this)
                    .to { course(model.course) }
                    .editorPreview(editorPreview)
                    .dispatch()
            }
        }
    }

    private fun setupAsDescriptionContainer(descriptionContainer: MaxHeightScrollView) =
        descriptionContainer.also {
            // Touch handling toggles whether the sheet can be cancelled. Every event except UP and
            // CANCEL makes it non-cancellable, so dragging inside the description scrolls instead
            // of dismissing.
            it.setOnTouchListener { _, event ->
                // The sheet may only be dismissed while the description is not being touched
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // The listener consumes the gesture's meaning, so performClick is issued
                        // on release to keep click semantics for the view.
                        it.performClick()
                        setCancelable(true)
                    }
                    MotionEvent.ACTION_CANCEL -> setCancelable(true)
                    else -> setCancelable(false)
                }
                // Returning false leaves the event unconsumed, so the scroll view still performs
                // its own scrolling.
                false
            }
        }

    /**
     * Does nothing unless the cached course has an action. The timer fires immediately and then
     * every 7000 ms, for example at 0 s, 7 s and 14 s after resume. Each run reads courseModel
     * again, so it always uses the latest course.
     */
    private fun startAnimationTimerIfNeeded() {
        courseModel?.course?.action?.let {
            animationTimer?.cancel()
            animationTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's own thread, so the view update is posted
                        // through onMain.
                        courseModel?.let { onMain { updateStatusViews(it) } }
                    }
                }, 0L, 7000L)
            }
        }
    }

    private fun updateFavoriteView(isFavorite: Boolean) {
        // Without a context nothing is tinted. A favorite shows standard_blue, otherwise
        // text_unimportant.
        context?.let {
            favoriteButton?.imageTintList = ColorStateList.valueOf(
                (if (isFavorite) R.color.standard_blue else R.color.text_unimportant).toColor(it)
            )
        }
    }

    /**
     * Tag taps dispatch to the tagged-courses screen and, through dispatch, close the sheet. The
     * tags view and its title are both driven by hasTags.
     */
    private fun updateTagsViews(model: CourseModel) {
        tagsView?.let { view ->
            TrainingModelsListBuilder.bindTagsView(view, model.course.tags) { tag ->
                dispatch { TaggedCoursesDispatcher(this).tag(tag).dispatch() }
            }
            view.visibility = if (model.course.hasTags) View.VISIBLE else View.GONE
        }
        tagsTitle?.visibility = if (!model.course.hasTags) View.GONE else View.VISIBLE
    }

    /**
     * A null actionData hides the divider, icon and status text together. Each non-null call
     * reloads and restarts the icon animation, so with the timer running the animation restarts
     * every seven seconds.
     */
    fun updateStatusViews(model: CourseModel) {
        val actionData = TrainingModelsListBuilder.actionData(model)
        statusTopDivider?.visibility = if (actionData != null) View.VISIBLE else View.GONE
        statusIcon?.let { icon ->
            if (actionData == null) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                icon.setImageDrawable(actionData.iconDrawable(icon.context))
                actionData.animation?.let {
                    icon.startAnimation(
                        AnimationUtils.loadAnimation(
                            icon.context,
                            it
                        )
                    )
                }
            }
        }
        statusView?.let { view ->
            if (actionData == null) {
                view.visibility = View.GONE
            } else {
                view.setTextColor(actionData.color(view.context))
                view.text = actionData.text(view.context)
                view.visibility = View.VISIBLE
                // Hides the completed row that bindInfoViews may have shown. The course observer
                // calls bindInfoViews before this method, so this hiding wins.
                completedIcon?.visibility = View.GONE
                completedView?.visibility = View.GONE
            }
        }
    }

    /**
     * Branches are checked in order: locked, then retake open, then done, then started, then not
     * started. A course that is both done and open for retake therefore shows the retake label.
     * Without a context the button is left as it was.
     */
    private fun updateActionButton(model: CourseModel, actionEnabled: Boolean) {
        context?.let {
            when {
                model.isLocked -> actionButton?.apply {
                    text = R.string.locked.toString(it)
                    backgroundTintList =
                        ColorStateList.valueOf(R.color.rounded_button_background_dark.toColor(it))
                    // Locked always ends up disabled, whatever actionEnabled is. The remaining
                    // branches are enabled exactly when actionEnabled is true.
                    isEnabled = actionEnabled && false
                }
                model.course.isRetakeOpen -> actionButton?.apply {
                    text = R.string.titleRetakeMotiNow.toString(it)
                    backgroundTintList =
                        ColorStateList.valueOf(model.course.colorInt)
                    isEnabled = actionEnabled && true
                }
                model.course.isDone -> actionButton?.apply {
                    text = R.string.buttonOpenAgain.toString(it)
                    backgroundTintList =
                        ColorStateList.valueOf(model.course.colorInt)
                    isEnabled = actionEnabled && true
                }
                model.course.isStarted -> actionButton?.apply {
                    text = R.string.buttonContinue.toString(it)
                    backgroundTintList =
                        ColorStateList.valueOf(model.course.colorInt)
                    isEnabled = actionEnabled && true
                }
                else -> actionButton?.apply {
                    text = R.string.buttonStart.toString(it)
                    backgroundTintList =
                        ColorStateList.valueOf(model.course.colorInt)
                    isEnabled = actionEnabled && true
                }
            }
        }
    }

    /**
     * Runs the navigation first and then dismisses, so every dispatch from this sheet closes it.
     */
    private fun dispatch(handler: () -> Unit) {
        handler()
        dismiss()
    }

    private fun observeCourse(viewModel: CourseInformationViewModel) {
        viewModel.course.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Course changed to ${it.course.courseCount}" }

            // Fires the popup-opened analytics event on every course emission, not only the first.
            Analytics.motiPopupOpened(it.course)

            progressView?.let { view -> TrainingModelsListBuilder.bindProgressView(view, it) }
            TrainingModelsListBuilder.bindInfoViews(infoViewsProvider, it)
            updateTagsViews(it)
            updateStatusViews(it)
            // Always passes true, so a new course emission shows an enabled action button until
            // isActionEnabled next changes.
            updateActionButton(it, actionEnabled = true)
            titleView?.text = it.course.title

            assignButton?.let { view ->
                val isAssigned = assignmentsShoppingCart.contains(it.course)
                // Entries are read by position: 0 is the label, 1 the text colour, 2 the
                // background tint. An assigned course gets unassignMoti with text_light text on
                // standard_purple; an unassigned one gets assignMoti in standard_purple on
                // background_light_darker.
                listOf(
                    if (isAssigned) R.string.unassignMoti else R.string.assignMoti,
                    if (isAssigned) R.color.text_light else R.color.standard_purple,
                    if (isAssigned) R.color.standard_purple else R.color.background_light_darker
                ).also { data ->
                    view.text = data[0].toString(view.context)
                    view.setTextColor(data[1].toColor(view.context))
                    view.backgroundTintList =
                        ColorStateList.valueOf(data[2].toColor(view.context))
                }
            }

            assignedByView?.let { view ->
                view.visibility =
                    if (it.course.assignedBy.isNullOrEmpty()) View.GONE else View.VISIBLE
                it.course.assignedBy?.let { assignedBy ->
                    val text = R.string.assignedBy.toString(view.context, assignedBy)
                    view.text = SpannableString(text).apply {
                        // Bolds the first occurrence of the assigner's name inside the formatted
                        // assignedBy string.
                        val startIndex = text.indexOf(assignedBy)
                        val endIndex = startIndex + assignedBy.length
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }
            }

            descriptionView?.text = it.course.description
            descriptionView?.visibility = if (it.course.hasDescription) View.VISIBLE else View.GONE
            descriptionTitle?.visibility = if (it.course.hasDescription) View.VISIBLE else View.GONE

            // Caps the description height as a share of the full display height from system
            // metrics. On a 2340 px tall display the cap is ceil(2340 × 0.3) = 702 px when
            // assignedBy is shown, and ceil(2340 × 0.4) = 936 px otherwise.
            val heightRatio = if (!it.course.assignedBy.isNullOrEmpty()) 0.3f else 0.4f
            descriptionContainer?.maximumHeight =
                ceil(Resources.getSystem().displayMetrics.heightPixels * heightRatio).toInt()
            // The container also holds the tags, so it stays visible when only tags exist.
            descriptionContainer?.visibility =
                if (it.course.hasDescription || it.course.hasTags) View.VISIBLE else View.GONE

            // The model is cached before the timer restarts, so the timer's first tick already
            // uses the new course.
            courseModel = it
            startAnimationTimerIfNeeded()
        }
    }

    private fun observeAssignments(viewModel: CourseInformationViewModel) {
        viewModel.assignments.observe(viewLifecycleOwner) {
            // A null wrapper, null list and empty list all count as having no assignments.
            val thereAreAssignments = it?.assignments?.isNotEmpty() == true
            val visible = thereAreAssignments &&
                    accountService.selectedAccount?.permissions?.groupAdminAssignments == true
            // The tab bar needs both assignments and the group-admin permission. Hiding it does
            // not reset selectedTab, so the list's own visibility still follows
            // observeSelectedTab.
            assignmentsTabBar?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun observeLoadCompleted(viewModel: CourseInformationViewModel) {
        viewModel.loadCompleted.observe(viewLifecycleOwner) {
            Log.remote(this)?.debug("load completed")
        }
    }

    private fun observeSelectedTab(viewModel: CourseInformationViewModel) {
        viewModel.selectedTab.observe(viewLifecycleOwner) {
            // Only the ASSIGNMENTS tab shows the list. Any other tab hides it and logs nothing
            // remotely.
            val assignmentsVisible = it == CourseInformationViewModel.AssignmentsTabs.ASSIGNMENTS
            if (assignmentsVisible) {
                Log.remote(this)?.info("assignments tab opened")
            }
            assignmentsList?.visibility = if (assignmentsVisible) View.VISIBLE else View.GONE
        }
    }

    private fun observeEditorPreview(viewModel: CourseInformationViewModel) {
        viewModel.editorPreview.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Editor preview changed to $it" }
            // Only hides the button. A later false value does not restore it.
            if (it == true) assignButton?.visibility = View.GONE
        }
    }

    private fun observeFavorite(viewModel: CourseInformationViewModel) {
        viewModel.favorite.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Course favorite changed to $it" }
            updateFavoriteView(it)
        }
    }

    private fun updateUploadState(isUploading: Boolean) {
        // The favorite button becomes INVISIBLE rather than GONE, so it keeps its layout space
        // while the spinner is shown.
        favoriteButton?.visibility = (if (isUploading) View.INVISIBLE else View.VISIBLE)
        favoriteProgressView?.visibility = if (isUploading) View.VISIBLE else View.GONE
    }

    private fun observeUploadState(viewModel: CourseInformationViewModel) {
        // Only Uploading, Completed and Error are handled; any other upload state leaves the views
        // unchanged. Both Completed and Error restore the favorite button.
        viewModel.uploadState.observe(viewLifecycleOwner) {
            if (it is BaseViewModel.UploadState.Uploading) {
                updateUploadState(true)
            } else if (it is BaseViewModel.UploadState.Completed) {
                Log.remote(this)?.debug("favorite submitted")
                updateUploadState(false)
            } else if (it is BaseViewModel.UploadState.Error) {
                Log.remote(this)?.warn("favorite failed") {
                    throwable(it.reason)
                }
                updateUploadState(false)
                // The error message is attached to the dialog window's decor view so it appears
                // over the sheet. Nothing is shown when there is no context or Message.from
                // returns null.
                context?.let { context ->
                    Message.from(context, it.reason)
                        ?.parent(dialog?.window?.decorView)?.present()
                }
            }
        }
    }

    private fun observeActionEnabled(viewModel: CourseInformationViewModel) {
        // Besides enabling the favorite button and adjusting its alpha, this re-evaluates the
        // action button with the cached course. Before the first course arrives, only the favorite
        // button changes.
        viewModel.isActionEnabled.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Action enabled changed to $it" }
            favoriteButton?.let { button ->
                button.isEnabled = it
                button.applyEnabledAlpha(it)
            }
            courseModel?.let { model -> updateActionButton(model, actionEnabled = it) }
        }
    }
}
