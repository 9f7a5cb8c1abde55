/*
 * Builds the list of recycler models for the Today screen from several network calls and exposes
 * clicks on them as one-shot events. onLoad starts all six requests before awaiting any of them,
 * keeps the results in nullable fields and posts a greeting title. It then hands the data callback
 * a list that prepareContents assembles in the order given by the client info. The listeners
 * created here read those same fields when a click arrives, so each click resolves against the
 * most recently loaded data. Nothing loads until accountDataReady(true) has been called.
 */
package com.dalmetix.motimate.ui.fragments.today

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.percentageFormatted
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.app.ClientInfo
import com.dalmetix.motimate.model.oneapp.ProfileBox
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.today.models.CourseGroupModel
import com.dalmetix.motimate.ui.fragments.today.models.CoverFlowModel
import com.dalmetix.motimate.ui.fragments.today.models.DeadlineModel
import com.dalmetix.motimate.ui.fragments.today.models.HorizontalProgressModel
import com.dalmetix.motimate.ui.fragments.today.models.LogoModel
import com.dalmetix.motimate.ui.fragments.today.models.TaskModel
import com.dalmetix.motimate.ui.fragments.today.models.UserInfoModel
import com.dalmetix.motimate.ui.fragments.today.models.WallPostModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.TrainingModelsListBuilder
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseCourseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * The loaded fields are shared by the section builders and the click listeners, so a reload
 * replaces what later clicks resolve to.
 */
class TodayViewModel(retrofit: RetrofitProvider, private val accountService: AccountService) : BaseCourseViewModel<List<RecyclerAdapter.Model>>() {

    // output
    val title = MutableLiveData<String>()
    /**
     * These events are only fired from the listener objects at the end of the class, in response
     * to clicks on the built models.
     */
    val userProfileSelected = LiveEvent<UserInfoModel>()
    val userLeaderboardSelected = LiveEvent<UserInfoModel>()
    val sectionProgressSelected = LiveEvent<String>()
    val taskSelected = LiveEvent<InboxTask>()
    val wallPostSelected = LiveEvent<WallPost>()

    // networking API
    private val api = retrofit.apiProvider().oneAppApi()
    private val appApi = retrofit.apiProvider().appApi()

    //data
    private var profileBox: ProfileBox? = null
    /**
     * Stays null until a load reaches its assignment; a failure in the profile, deadline or
     * learning request aborts the whole load before any of these three are updated.
     */
    private var deadlines: List<Course>? = null
    private var learnings: List<TrainingModel>? = null
    /**
     * Left null when the posts request fails, in which case the PULSE section is not built and
     * post clicks are ignored.
     */
    private var wallPosts: List<WallPost>? = null
    private var tasks: List<InboxTask>? = null

    // state
    private var accountDataReady = false

    /**
     * Returns without calling either callback while the account is not ready, so the screen
     * receives neither data nor an error until accountDataReady(true) is called.
     */
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        if(!accountDataReady) return

        // Any exception from the first three awaits, the analytics call, the title or the list
        // building reaches error; the three optional requests catch their own failures.
        try {
            val profileBoxTask = startAsync { api.profileBox() }
            val deadlinesTask = startAsync { api.todayActions() }
            val learningsTask = startAsync { api.todayLearnings() }
            val wallPostsTask = startAsync { api.todayPosts() }
            val tasksTask = startAsync { api.todayTasks() }
            val clientInfoTask = startAsync { appApi.clientInfo() }

            profileBox = profileBoxTask.await()
            deadlines = deadlinesTask.await().actions
            learnings = learningsTask.await().learnings

            // posts, tasks and client info are optional; a failed request leaves them null
            wallPosts = try { wallPostsTask.await().posts } catch (e: Throwable) { null }
            // A failure here only removes the TASKS section; the rest of the screen still loads.
            tasks = try { tasksTask.await().tasks } catch (e: Throwable) { null }

            // A null client info makes prepareContents fall back to the default section order.
            val clientInfo = try { clientInfoTask.await() } catch (e: Throwable) { null }

            Analytics.todayScreenOpened(profileBox, learnings, wallPosts, tasks)

            // The title is posted before the list is delivered, and only when a profile box was
            // loaded.
            reportTitle()

            data.invoke(prepareContents(clientInfo))
        } catch (e: Throwable) {
            error(e)
        }
    }

    /**
     * Only a change of state cancels and reloads, so repeated calls with the same value do
     * nothing. For example, two calls with true trigger one reload, and a later call with false
     * still reloads but onLoad returns early.
     */
    fun accountDataReady(isReady: Boolean= true) {
        if(accountDataReady == isReady) return

        accountDataReady = isReady
        cancel()
        load()
    }

    /**
     * Each content item appends at most one section followed by the spacer. The PROFILE item adds
     * its model and spacer without a feature check, while the other sections are grouped and
     * gated.
     */
    private fun prepareContents(clientInfo: ClientInfo?): List<RecyclerAdapter.Model>? {
        val contentOrder = clientInfo?.contentOrder ?: ClientInfo.ContentItem.getDefaultOrder()
        // Lazy, so the dimension is resolved only if a section uses it, and the same spacer
        // instance is shared by every section.
        val groupSpacer by lazy { SpacerModel.transparent(spacerHeight()) }
        val models = ListBuilder<RecyclerAdapter.Model>()

        contentOrder.forEach { item ->
            when(item) {
                ClientInfo.ContentItem.PROFILE -> {
                    models.add(userInfoModel())
                    models.add(groupSpacer)
                }
                ClientInfo.ContentItem.DEADLINES -> {
                    // Comparing to true treats a missing account, missing features or a null flag
                    // as disabled.
                    if(accountService.selectedAccount?.serverFeatures?.training?.value == true) {
                        models.group {
                            add(deadlinesModel())
                            optionalFooter { groupSpacer }
                        }
                    }
                }
                ClientInfo.ContentItem.MOTIS -> {
                    if(accountService.selectedAccount?.serverFeatures?.training?.value == true) {
                        models.group {
                            add(coursesModel())
                            optionalFooter { groupSpacer }
                        }
                    }
                }
                ClientInfo.ContentItem.PULSE -> {
                    if(accountService.selectedAccount?.serverFeatures?.wall?.value == true) {
                        models.group {
                            add(wallPostsModel())
                            optionalFooter { groupSpacer }
                        }
                    }
                }
                ClientInfo.ContentItem.TASKS -> {
                    if(accountService.selectedAccount?.serverFeatures?.tasks?.value == true) {
                        models.group {
                            add(tasksModel())
                            optionalFooter { groupSpacer }
                        }
                    }
                }
                // No section model shows editorials.
                ClientInfo.ContentItem.EDITORIALS -> {}
            }
        }
        // The logo is always appended last, whatever order or flags apply.
        models.add(LogoModel())

        return models.get()
    }

    /**
     * The section click is routed through userInfoListener, so it ends up as a
     * sectionProgressSelected event carrying the section identifier.
     */
    private fun horizontalProgressModel(model: TodayViewModel, section: ProfileBox.ProgressSection) = HorizontalProgressModel(
        section.name,
        section.progress.percentageFormatted,
        section.progress, section.color.toColor(),
        StringResource.Resource(R.string.titleTrainingSection)).listener { model.userInfoListener.onUserInfoProgressSectionClicked(section) }
    /**
     * The when is exhaustive over the three position changes, mapping UNCHANGED to SAME.
     */
    private fun toChange(change: ProfileBox.Leaderboard.PositionChange) = when(change) {
        ProfileBox.Leaderboard.PositionChange.UP -> UserInfoModel.Change.UP
        ProfileBox.Leaderboard.PositionChange.DOWN -> UserInfoModel.Change.DOWN
        ProfileBox.Leaderboard.PositionChange.UNCHANGED -> UserInfoModel.Change.SAME
    }

    /**
     * Returns null before the profile box has loaded. Group name, position and change are each
     * null when the profile has no leaderboard.
     */
    private fun userInfoModel(): UserInfoModel? {
        val profileBox = profileBox ?: return null

        val progress = profileBox.user.progress
        val avatarUrl = profileBox.user.avatarUrl
        val sections = profileBox.progressSections.map { section -> horizontalProgressModel(this, section) }
        val groupName = profileBox.leaderboard?.groupName
        val position = profileBox.leaderboard?.position
        val positionChange = profileBox.leaderboard?.positionChange?.let { toChange(it) }

        return UserInfoModel(progress, avatarUrl, sections, groupName, position, positionChange).listener(userInfoListener)
    }

    /**
     * A null deadlines list yields null models, and courseGroupModels turns both null and empty
     * into no section.
     */
    private fun deadlinesModel(): CourseGroupModel? {
        val models = deadlines?.map { DeadlineModel(it).onClickListener(courseClickListener) }

        return courseGroupModels(models) { R.string.todayDeadlineActionsTitle.toString(it) }
    }

    /**
     * The builder converts courses and learning paths into list models with their own click
     * listeners, without shadow or cart selection and with the new tag enabled.
     */
    private fun coursesModel(): CourseGroupModel? {
        val models = TrainingModelsListBuilder()
                .models(learnings)
                .courseClickListener(courseClickListener)
                .learningPathClickListener(learningPathClickListener)
                .shadow(false)
                .newTag(true)
                .shoppingCartSelection(false)
                .list


        return courseGroupModels(models) { R.string.todayNewAndStartedTitle.toString(it) }
    }

    /**
     * A missing or empty post list produces no section.
     */
    private fun wallPostsModel(): CoverFlowModel<WallPostModel>? {
        val wallPosts = wallPosts ?: return null

        if(wallPosts.isEmpty()) return null

        // Each item gets its own listener, which looks up the post by position in the wallPosts
        // field at click time.
        val items = wallPosts.map { WallPostModel(it).listener(createWallPostListener()) }

        return CoverFlowModel(items)
    }

    private fun tasksModel(): CoverFlowModel<TaskModel>? {
        val tasks = tasks ?: return null

        if(tasks.isEmpty()) return null

        // Every task model also receives the total count, for example 3 for each of three tasks.
        val items = tasks.map { TaskModel(it, tasks.size).listener(createTaskListener()) }

        return CoverFlowModel(items)
    }

    /**
     * The medium-large padding dimension is resolved against the app context and converted with
     * toInt.
     */
    private fun spacerHeight() = R.dimen.list_item_padding_medium_large.toDimension(appContext).toInt()

    // greeting title
    private fun reportTitle() {
        // When no profile box has loaded, no title is posted and the previous value stays.
        val profileBox = profileBox ?: return
        val title = R.string.todayGreeting.toString(appContext, profileBox.user.firstName)

        this.title.postValue(title)
    }

    /**
     * Null and empty both yield null. The title lambda is only invoked when a group is actually
     * built, so the string is resolved only for non-empty sections.
     */
    private fun courseGroupModels(models: List<RecyclerAdapter.Model>?, title: (Context) -> String): CourseGroupModel? {
        if (models == null) return null

        return when {
            models.isEmpty() -> null
            else -> CourseGroupModel(title.invoke(appContext), null, models)
        }
    }

    // listeners
    internal val userInfoListener: UserInfoModel.Listener by lazy { createUserInfoListener() }
    private fun createUserInfoListener(): UserInfoModel.Listener {
        return object : UserInfoModel.Listener {
            override fun onUserInfoProfileClicked(model: UserInfoModel) {
                userProfileSelected.notify(model)
            }

            override fun onUserInfoLeaderboardClicked(model: UserInfoModel) {
                userLeaderboardSelected.notify(model)
            }

            override fun onUserInfoProgressSectionClicked(section: ProfileBox.ProgressSection) {
                // Returns without firing an event when the profile box or its section list is
                // null.
                val position = profileBox?.progressSections?.indexOf(section) ?: return
                sectionProgressSelected.notify(section.identifier)
            }
        }
    }

    private fun createTaskListener(): HorizontalRecyclerView.Listener {
        return object : HorizontalRecyclerView.Listener {
            override fun onItemSelected(position: Int) {
                // The position indexes into the tasks field as it is at click time; a null list
                // makes the click return without an event.
                taskSelected.notify(tasks?.get(position) ?: return)
            }
        }
    }

    private fun createWallPostListener(): HorizontalRecyclerView.Listener {
        return object : HorizontalRecyclerView.Listener {
            override fun onItemSelected(position: Int) {
                // Same lookup as for tasks, but against wallPosts; the event fires only when that
                // list is present.
                wallPostSelected.notify(wallPosts?.get(position) ?: return)
            }
        }
    }
}
