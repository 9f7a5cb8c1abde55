/*
 * Loads a learning path identified by a slug, then one of its sections, and turns them into the
 * recycler model list shown by the screen. onLoad fetches the path and the selected section,
 * fetches assignments for group admins, keeps per-section UI data, and posts LiveData for the
 * title, share URL and path. createModels builds one of two layouts depending on selectedTab.
 * onLoadCompleted uses two one-shot flags, set before a reload, to choose which analytics events
 * to raise. The favorite toggle changes the path locally first and then uploads the change.
 */
package com.dalmetix.motimate.ui.fragments.training.learningPath

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.validIndex
import com.dalmetix.motimate.extensions.trimDefaultNavigationValue
import com.dalmetix.motimate.model.training.EntityCompletion
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.assignments.Assignments
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.TrainingApi
import com.dalmetix.motimate.ui.fragments.training.learningPath.models.LearningPathHeaderModel
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.utils.resource.ColorResource
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.ButtonModel
import com.dalmetix.motimate.viewmodels.recycler.models.ComposeModel
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.TabSelectorModel
import com.dalmetix.motimate.viewmodels.recycler.models.TagsModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextBlockModel
import com.dalmetix.motimate.viewmodels.recycler.models.TextTitleModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import kotlinx.coroutines.Deferred

/**
 * Screen state for a learning path. The compose content provider renders each ComposeModel from
 * its Payload, and the recycler provider is exposed to collaborators but not read here.
 */
class LearningPathViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
    internal val assignmentsShoppingCart: AssignmentsShoppingCart,
    private val composeContentProvider: (ComposeView, Any) -> Unit,
    internal val recyclerProvider: () -> RecyclerViewModel?
) : BaseCourseViewModel<List<RecyclerAdapter.Model>?>() {

    val title = MutableLiveData<StringResource>()

    /**
     * One-shot flags read and then cleared by onLoadCompleted, so each one affects only the next
     * completed load.
     */
    internal var isLoadFromSectionChange = false
    internal var isLoadFromAssignmentChange = false
    val selectedTab: MutableState<AssignmentsTabs> = mutableStateOf(AssignmentsTabs.DESCRIPTION)
    /**
     * Index into the path's sections. sectionContentsAsync passes it through validIndex before
     * each section fetch, and the tab selector shows it as selected.
     */
    internal var selectedSectionIndex: Int = 0
    var selectedSection: LearningPath.Section? = null
        private set

    val shareUrl = MutableLiveData<String>()
    val learningPath = MutableLiveData<LearningPath>()
    val learningPathCompleted = LiveEvent<LearningPath>()
    val sectionSelected = LiveEvent<LearningPath.Section>()
    val pathOpenedAnalyticsEvent = LiveEvent<LearningPath>()
    val sectionOpenedAnalyticsEvent = LiveEvent<PathSection>()

    internal val api = retrofitProvider.apiProvider().trainingApi()
    private val oneAppApi = retrofitProvider.apiProvider().oneAppApi()
    var assignments: Assignments? = null
        private set
    var learningPathSlug: String? = null
        private set
    /**
     * Null means the next onLoad fetches the path before its section; onReload clears it to force
     * that order.
     */
    internal var cachedLearningPath: LearningPath? = null
    /**
     * UI state per section id, rebuilt on every load by updateSectionsData so the expanded flags
     * survive reloads.
     */
    internal var sectionsDataById: Map<Long, SectionData> = emptyMap()

    /**
     * Reads the slug, share URL and name from the navigation arguments; a null bundle leaves
     * everything unchanged. The name gives a provisional title until the loaded path's title
     * replaces it.
     */
    fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            val ds = LearningPathFragmentArgs.fromBundle(it)
            learningPathSlug = ds.slug
            shareUrl.value = ds.shareUrl
            updateTitle(proposed = ds.name)
        }
    }

    /**
     * Without a slug there is nothing to load, so an empty (null) result is delivered. Any failure
     * in the fetch chain goes to the error callback instead of data.
     */
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            if (learningPathSlug == null) return data(null)
            if (cachedLearningPath == null) {
                // On a first load the path must be fetched before the section, because
                // sectionContentsAsync reads the sections of cachedLearningPath.
                cachedLearningPath = learningPathAsync().await()
                selectedSection = sectionContentsAsync()?.await()
            } else {
                // Refresh the path while the section of the cached path loads
                val pathAsync = learningPathAsync()
                // Both requests start before either is awaited, so the section is chosen from the
                // previously cached path's sections while the fresh path loads.
                val sectionAsync = sectionContentsAsync()
                cachedLearningPath = pathAsync.await()
                selectedSection = sectionAsync?.await()
            }

            // Assignments and section data depend on the fresh path, so they come after both
            // awaits and before the models are built.
            assignments = fetchAssignments(cachedLearningPath)
            updateSectionsData(cachedLearningPath)
            shareUrl.postValue(cachedLearningPath?.shareUrl)
            this.learningPath.postValue(cachedLearningPath)
            data(createModels(cachedLearningPath, selectedSection, attemptAddingHeader = true))
            updateTitle(cachedLearningPath?.title)
            // Runs after the models are delivered, so a completion check does not delay the list.
            updateCompletions(cachedLearningPath)
        } catch (t: Throwable) {
            error(t)
        }
    }

    override fun onReload() {
        cachedLearningPath = null
        selectedSection = null
    }

    /**
     * Chooses which analytics events to raise for this load: none after an assignment change, only
     * the section event after a section change, otherwise both the path and the section events.
     */
    override fun onLoadCompleted(result: List<RecyclerAdapter.Model>?) {
        super.onLoadCompleted(result)
        try {
            // Don't resend events when reloading after an assignment change
            if (isLoadFromAssignmentChange)
                return
            if (isLoadFromSectionChange) {
                raiseSectionEvent()
                return
            }
            raisePathEvent()
            raiseSectionEvent()
        } finally {
            // Reset option.
            isLoadFromAssignmentChange = false
            isLoadFromSectionChange = false
        }
    }

    /**
     * Returns null with no path. The ASSIGNMENTS tab shows the header, tab bar, title and
     * assignment rows. Any other tab shows the header, tab bar, an assign button for group admins,
     * an assigned-by label, title, description, tags, section selector and the selected section's
     * courses.
     */
    internal fun createModels(
        learningPath: LearningPath?,
        section: LearningPath.Section?,
        attemptAddingHeader: Boolean
    ): List<RecyclerAdapter.Model>? {
        learningPath ?: return null
        // The header is added only when attemptAddingHeader is true and the path reports itself as
        // displayable.
        return when (selectedTab.value) {
            AssignmentsTabs.ASSIGNMENTS -> ListBuilder<RecyclerAdapter.Model>()
                .addIf(attemptAddingHeader && learningPath.isDisplayable(),
                    CreateModelsHeaderProvider(learningPath, this, section))
                .add(createSpacer(R.dimen.list_item_padding_medium))
                .addIf(createShowAssignmentsTab(this)) {
                    createAssignmentsTabBar(this)
                }
                .add(createAssignmentsTitle(learningPath))
                .add(createAssignments())
                .get()
            else -> ListBuilder<RecyclerAdapter.Model>()
                .addIf(attemptAddingHeader && learningPath.isDisplayable(),
                    CreateModelsHeaderProviderAlt(learningPath, this, section))
                .add(createSpacer(R.dimen.list_item_padding_medium))
                .addIf(createShowAssignmentsTab(this)) {
                    createAssignmentsTabBar(this)
                }
                .addIf(isGroupAdmin()) {
                    createAssignButton(learningPath)
                }
                .addIf(createShowAssignedBy(learningPath),
                    CreateModelsAssignedByLabelProvider(learningPath, this))
                .add(TextTitleModel(learningPath.title))
                .add(createDescription(learningPath))
                .add(createTags(learningPath))
                .add(createSelector(learningPath))
                .add(createSpacer())
                .add(createCourses(section))
                .get()
        }
    }

    /**
     * Does nothing until a path has been posted. When update().favorite(...).apply() yields null,
     * the method returns early with the local flip already posted and no upload.
     */
    fun toggleLearningPathFavorite() {
        // The favorite flag is flipped and shown before the upload. The completion handler flips it
        // back if the upload reports an error.
        learningPath.value?.let { path ->
            path.favorite = !path.favorite
            learningPath.postValue(path)

            val updateBody = path.update().favorite(path.favorite).apply() ?: return
            val errorHandler = ToggleFavoriteErrorHandler(path, this)
            upload(R.string.titleUploading, completion = { errorHandler(it) }) {
                val result = execute {
                    sendLearningPathUpdate(path, updateBody)
                }
                // A successful upload replaces the shown path with the result returned by the
                // server.
                learningPath.postValue(result)
            }
        }
    }

    /**
     * Stores the tab and rebuilds the list from the path currently held in learningPath. If no
     * path has been posted yet, only the tab changes.
     */
    fun selectTab(tab: AssignmentsTabs) {
        selectedTab.value = tab
        learningPath.value?.let { m ->
            onData(createModels(m, selectedSection, true))
        }
    }

    private fun learningPathAsync() = this.startAsync {
        fetchLearningPath()
    }

    /**
     * Returns null when no path is cached, when the path has no sections, or when anything thrown
     * while starting the fetch is caught here. A null result leaves selectedSection null in
     * onLoad.
     */
    private fun sectionContentsAsync(): Deferred<LearningPath.Section>? = try {
        cachedLearningPath?.sections?.let { sections ->
            selectedSectionIndex = sections.validIndex(selectedSectionIndex)

            this.startAsync {
                fetchSectionContents(sections)
            }
        }
    } catch (ignored: Throwable) {
        null
    }

    /**
     * A path counts as completed when the returned list has a non-null first element. An empty or
     * null list raises no event.
     */
    private suspend fun updateCompletions(model: LearningPath?) {
        model ?: return
        val completions: List<EntityCompletion>? = execute {
            checkAndUpdateCompletionsAsync(api, model.id, EntityCompletion.Type.LEARNING_PATH)
        }
        if (completions?.firstOrNull() != null) {
            learningPathCompleted.postValue(model)
        }
    }

    /**
     * Falls back to the generic learning-path title when the trimmed name is null or empty. For
     * example, an empty name gives Resource(titleLearningPath), while a non-empty trimmed name is
     * shown as given.
     */
    private fun updateTitle(proposed: String?) {
        val trimmed = proposed?.trimDefaultNavigationValue()

        val resource = when {
            trimmed.isNullOrEmpty() -> StringResource.Resource(R.string.titleLearningPath)
            else -> StringResource.String(trimmed)
        }
        title.postValue(resource)
    }

    /**
     * Users who are not group admins get null without any request, which also hides the
     * assignments tab and its rows.
     */
    private suspend fun fetchAssignments(model: LearningPath?): Assignments? {
        if (!isGroupAdmin()) return null
        val learningPath = model ?: return null
        return api.assignmentsLearningAssignments(
            TrainingApi.LearningType.LEARNING_PATH,
            learningPath.id,
            1
        )
    }

    private fun raisePathEvent() {
        // Raises nothing when no path is cached.
        pathOpenedAnalyticsEvent.postValue(cachedLearningPath ?: return)
    }

    /**
     * The event needs both a cached path and a loaded section, so a failed or skipped section
     * fetch suppresses it.
     */
    private fun raiseSectionEvent() {
        safeLet(
            cachedLearningPath,
            selectedSection
        ) { path, section ->
            sectionOpenedAnalyticsEvent.postValue(PathSection(path, section))
        }
    }

    /**
     * Copies each section's expanded flag by id into a new map, so sections missing from the new
     * path are dropped. New sections start collapsed. For example, previous {5: expanded} with new
     * section ids 5 and 7 gives {5: expanded, 7: collapsed}.
     */
    private fun updateSectionsData(learningPath: LearningPath?) {
        val prevData = sectionsDataById.toMap()
        val list = mutableMapOf<Long, SectionData>()
        learningPath?.sections?.forEach { section ->
            val prev = prevData[section.id]
            list[section.id] = SectionData(
                isCompletedCoursesExpanded = prev?.isCompletedCoursesExpanded ?: false
            )
        }
        sectionsDataById = list
    }

    // region Create Models

    private fun createSpacer(dimensResourceId: Int = R.dimen.list_item_padding_medium_large) =
        SpacerModel.transparent(
            dimensResourceId.toDimension(appContext).toInt()
        )


    /**
     * The tab bar appears only for group admins who have at least one assignment; a null or empty
     * list hides it.
     */
    private fun createShowAssignmentsTab(vm: LearningPathViewModel): Boolean {
        if (!vm.isGroupAdmin()) return false
        return vm.assignments?.assignments?.isNotEmpty() == true
    }

    /**
     * True only for a non-null, non-empty assignedBy string.
     */
    private fun createShowAssignedBy(lp: LearningPath): Boolean {
        val assignedBy = lp.assignedBy?.takeIf { it.isNotEmpty() } ?: return false
        return true
    }

    private fun createAssignmentsTabBar(vm: LearningPathViewModel): ComposeModel = ComposeModel(
        composeContentProvider,
        Payload.TabBarItem
    )

    /**
     * The label and colors flip with cart membership. An assigned path shows the unassign label in
     * light text on purple; an unassigned one shows the assign label in purple on a light
     * background.
     */
    private fun createAssignButton(lp: LearningPath): ButtonModel {
        val isAssigned = assignmentsShoppingCart.contains(lp)
        return ButtonModel(
            action = when (isAssigned) {
                true -> R.string.unassignLearningPath
                false -> R.string.assignLearningPath
            },
            appearance = ButtonModel.Appearance.BRANDED_LARGE,
            textColor = when (isAssigned) {
                true -> R.color.text_light
                false -> R.color.standard_purple
            },
            backgroundColor = when (isAssigned) {
                true -> R.color.standard_purple
                false -> R.color.background_light_darker
            }
        ).onClickListener(AssignButtonClickHandler(this, lp))
    }

    /**
     * Returns null without assignedBy. Otherwise it formats the label around the name and bolds
     * the first occurrence of the name. For example, if the name starts at index 12, the bold span
     * runs from 12 to 12 plus the name's length.
     */
    internal fun createAssignedByLabel(lp: LearningPath): TextBlockModel? {
        val assignedBy = lp.assignedBy ?: return null
        val fullText = R.string.assignedBy.toString(appContext, assignedBy)
        val text = SpannableString(fullText).apply {
            val startIndex = fullText.indexOf(assignedBy)
            val endIndex = startIndex + assignedBy.length
            setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return TextBlockModel(
            StringResource.Spannable(text),
            R.dimen.list_title_text_size.toDimension(appContext),
            ColorResource.Resource(R.color.standard_blue),
            TextBlockModel.Padding(0f, R.dimen.list_item_padding_large.toDimension(appContext), 0f, 0f),
            4
        )
    }

    /**
     * One selector item per section, in section order, so an item's position matches
     * selectedSectionIndex. A null sections list gives null.
     */
    private fun createTabs(lp: LearningPath) = lp.sections?.map { section ->
        TabSelectorModel.Item(
            StringResource.String(section.title),
            createTabIcon(section),
            createTabColor(section)
        )
    }

    /**
     * A section that is done shows the check icon even if it is also locked; a section that is
     * neither gets no icon.
     */
    private fun createTabIcon(section: LearningPath.Section) = when {
        section.isDone -> DrawableResource.Resource(
            R.drawable.ic_check_white,
            R.color.standard_green
        )
        section.isLocked -> DrawableResource.Resource(
            R.drawable.ic_lock_white_small,
            R.color.text_unimportant
        )
        else -> null
    }

    /**
     * Follows the same precedence as createTabIcon: done first, then locked, otherwise the default
     * color.
     */
    private fun createTabColor(section: LearningPath.Section) = when {
        section.isDone -> ColorResource.Resource(
            R.color.progress_background_dark_on_light
        )
        section.isLocked -> ColorResource.Resource(
            R.color.background_light_darker
        )
        else -> null
    }

    /**
     * Appends the default spacer after the given models, so each block of content is followed by
     * the same gap. With no models it returns null.
     */
    private fun createSection(vararg models: RecyclerAdapter.Model): List<RecyclerAdapter.Model>? {
        if (models.isEmpty()) return null
        return models.toList() + createSpacer()
    }

    /**
     * Null and empty descriptions both produce no block.
     */
    private fun createDescription(lp: LearningPath): List<RecyclerAdapter.Model>? {
        val text = lp.description ?: return null
        if (text.isEmpty()) return null
        return createSection(TextBlockModel(text))
    }

    private fun createTags(lp: LearningPath): List<RecyclerAdapter.Model>? {
        val tags = lp.tags ?: return null
        if (tags.isEmpty()) return null
        return createSection(TagsModel(tags).onTagClickListener(tagClickListener))
    }

    /**
     * The selector block is a spacer, the selector, then the trailing spacer from createSection; a
     * path with no sections gets no selector.
     */
    private fun createSelector(lp: LearningPath): List<RecyclerAdapter.Model>? {
        val items = createTabs(lp) ?: return null
        if (items.isEmpty()) return null
        return createSection(createSpacer(), createSelectorModel(items))
    }

    private fun createSelectorModel(items: List<TabSelectorModel.Item>) =
        TabSelectorModel(
            items,
            TabSelectorModel.Size.LARGE,
            TabSelectorModel.Appearance.HOLLOW
        )
            .selectedItem(selectedSectionIndex)
            .onSelectionChangeListener(SectionSelectorHandler(this))

    /**
     * Without a loaded section there are no course rows. Otherwise the section's items are listed
     * with the FROM_COURSE locked order, and the completed-course collapsing is configured per
     * section.
     */
    private fun createCourses(section: LearningPath.Section?): List<RecyclerAdapter.Model>? {
        section ?: return null
        return trainingModelsListBuilder(oneAppApi).models(
            section.items
        ).lockedOrder(
            TrainingModelsListBuilder.LockedOrder.FROM_COURSE
        ).courseClickListener(
            courseClickListener
        ).withCompletionCollapsingHandler(CompletionCollapsingConfigurer(this, section)).get()
    }

    private fun createAssignmentsTitle(lp: LearningPath): RecyclerAdapter.Model = ComposeModel(
        composeContentProvider,
        Payload.TitleItem(title = lp.title)
    )

    /**
     * Null when there are no assignments. Otherwise each assignment becomes its own compose row
     * carrying the assignment as its payload.
     */
    private fun createAssignments() = assignments?.assignments?.map { assignment ->
        ComposeModel(
            composeContentProvider,
            Payload.AssignmentItem(
                data = assignment
            )
        )
    }

    // endregion

    private fun isGroupAdmin(): Boolean {
        // A null account, null permissions or a false flag all count as not an admin.
        return accountService.selectedAccount?.permissions?.groupAdminAssignments == true
    }

    enum class AssignmentsTabs(@StringRes val id: Int) {
        DESCRIPTION(id = R.string.description),
        ASSIGNMENTS(id = R.string.assignments);

        companion object {
            /**
             * Any index outside the enum falls back to DESCRIPTION. For example, from(1) gives
             * ASSIGNMENTS and from(5) gives DESCRIPTION.
             */
            fun from(index: Int): AssignmentsTabs =
                values().getOrNull(index) ?: DESCRIPTION
        }
    }

    companion object {
        internal fun createLearningPathHeader(
            learningPath: LearningPath,
            viewModel: LearningPathViewModel,
            section: LearningPath.Section?
        ) = LearningPathHeaderModel(learningPath, LearningPathHeaderStatusHandler(viewModel, learningPath, section))

        /**
         * Only called when the path names who assigned it, so the label exists.
         */
        internal fun createAssignedByLabel(learningPath: LearningPath, viewModel: LearningPathViewModel): RecyclerAdapter.Model =
            viewModel.createAssignedByLabel(learningPath)!!

        /**
         * Reverts the local favorite change when the upload fails.
         */
        internal fun toggleLearningPathFavoriteCompletionHandler(path: LearningPath, viewModel: LearningPathViewModel, error: Throwable?) {
            // Only a failed upload reverts the flag. Flipping it again restores the value held
            // before toggleLearningPathFavorite changed it, and the path is posted again so the
            // screen shows the restored value.
            if (error != null) {
                path.favorite = !path.favorite
                viewModel.learningPath.postValue(path)
            }
        }
    }

    /**
     * Tells composeContentProvider which compose content to draw for a ComposeModel: the tab bar,
     * the path title, or a single assignment.
     */
    sealed class Payload {
        object TabBarItem : Payload()
        data class TitleItem(val title: String) : Payload()
        data class AssignmentItem(val data: Assignments.Assignment) : Payload()
    }

    /**
     * Mutable so the expanded flag can change in place inside sectionsDataById between rebuilds.
     */
    internal data class SectionData(var isCompletedCoursesExpanded: Boolean = false)
    /**
     * Pairs a path with the section that was opened, as the value of sectionOpenedAnalyticsEvent.
     */
    data class PathSection(val learningPath: LearningPath, val section: LearningPath.Section)
}
