/*
 * Sends the app's usage events to Amplitude through the AnalyticsChannel callbacks. Each callback
 * hands send an iteration tag and a block that fills an EventData with a name and properties. send
 * drops the event when that iteration is newer than the build flavor's limit, and returns early
 * when no name is given. Otherwise it sets the platform user property, tracks the event and
 * flushes. onSetupChanged fills flavorLimits, sets the plan, user id and language, and creates the
 * lazy client on its first call; until it runs, flavorLimits is empty, so events of every
 * iteration pass.
 */
package com.dalmetix.motimate.utils.analytics

import android.content.Context
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.TrackingOptions
import com.amplitude.core.ServerZone
import com.amplitude.core.events.EventOptions
import com.amplitude.core.events.Identify
import com.amplitude.core.events.Plan
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.components.push.data.PushInfo
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.UserModel
import com.dalmetix.motimate.model.documents.DocumentFile
import com.dalmetix.motimate.model.documents.DocumentsFolder
import com.dalmetix.motimate.model.notifications.Notification
import com.dalmetix.motimate.model.oneapp.ProfileBox
import com.dalmetix.motimate.model.oneapp.TrainingSection
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.deeplink.CourseDeepLink
import com.dalmetix.motimate.utils.deeplink.DeepLink
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler

/**
 * Takes a context provider instead of a Context, so the context is read only when the lazy client
 * is first built.
 */
class AmplitudeAnalyticsChannel(
    private val contextProvider: () -> Context
) : AnalyticsChannel {

    /**
     * Created on first use, so the context provider is not called until the first setup or event.
     * Events go to the EU server zone, at the address the amplitude_server_url setting gives, with
     * advertising ID, DMA, carrier and lat/lng tracking turned off.
     */
    private val amplitude by lazy {
        // The provider is called three times while the client is built: once for each of the two
        // resource strings and once for the configuration context.
        val apiKey = contextProvider().resources.getString(R.string.amplitude_api_key)
        Amplitude(
            configuration = Configuration(
                apiKey = apiKey,
                context = contextProvider(),
                serverZone = ServerZone.EU,
                serverUrl = contextProvider().resources.getString(R.string.amplitude_server_url),
                trackingOptions = TrackingOptions()
                    .disableAdid()
                    .disableDma()
                    .disableCarrier()
                    .disableLatLng()
            )
        )
    }

    /**
     * Holds the AppInfo from the latest setup; it stays null until onSetupChanged first runs.
     */
    private var appInfo: AppInfo? = null

    /**
     * Maps each build flavor to its limits; the iteration check in send and the plan branch both
     * look up the entry for AppInfo.buildFlavor().
     */
    internal val flavorLimits: MutableMap<AppInfo.FlavorType, FlavorLimits> = mutableMapOf()

    override fun onSetupChanged(setup: AnalyticsChannel.SetupBuilder) {
        // Gives null when the current flavor has no entry or no branch; the limit block below sets
        // no branch, so the plan is cleared on every setup.
        fun amplitudePlan(): Plan? =
            flavorLimits[AppInfo.buildFlavor()]?.branch?.let { Plan(branch = it) }

        // Used only for the debug log below; it reports the iteration limit in force for this
        // build flavor.
        fun amplitudeIteration(): Iteration? =
            flavorLimits[AppInfo.buildFlavor()]?.iteration

        // Each setup replaces the staging and production entries with new FlavorLimits. Both allow
        // the latest iteration (V1), so V0 and V1 events pass, and any branch set earlier is lost.
        limit {
            staging {
                iteration(Iteration.latest())
            }
            production {
                iteration(Iteration.latest())
            }
        }

        appInfo = setup.appInfo

        // On the first setup this reads amplitude and so creates the client.
        amplitude.apply {
            configuration.plan = amplitudePlan()
            // A missing profile or id passes null as the user id.
            setUserId(setup.userProfile?.id?.toString())

            // Through setIfAvailable, a null language unsets the user property, so a value from an
            // earlier user does not linger.
            identify(
                Identify().apply {
                    setIfAvailable("userPreferredLanguage", setup.userProfile?.preferredLanguage)
                }
            )

            Log.d(AMPLITUDE_TAG) {
                "Configured with plan ${configuration.plan?.branch} and iteration ${amplitudeIteration()}"
            }
        }
    }

    override fun userLoginFailed(organization: Organization, error: Throwable) {

        // V0 has the lowest ordinal, so this event passes under any iteration limit.
        send(Iteration.V0) {
            event = "User Login Failed"
            properties = mapOf(
                "authMethod" to "password",
                "workspaceName" to organization.name,
                "errorMessage" to error.toString()
            )
        }
    }

    override fun todayScreenOpened(
        profileBox: ProfileBox?,
        learnings: List<TrainingModel>?,
        wallPosts: List<WallPost>?,
        tasks: List<InboxTask>?
    ) {
        send(Iteration.V1) {
            // Null lists count as zero. The rank and score keys below are added only when present,
            // so they are left out instead of being sent as null.
            val props = mutableMapOf<String, Any?>(
                "motiCount" to learnings.motiCount(),
                "packageCount" to learnings.packageCount(),
                "pathCount" to learnings.pathCount(),
                "postCount" to (wallPosts?.size ?: 0),
                "taskCount" to (tasks?.size ?: 0)
            )
            profileBox?.leaderboard?.let { props["userLeaderboardRank"] = it.position }
            profileBox?.user?.let { props["userTotalScore"] = it.progress }
            event = "Today Screen Opened"
            properties = props.toMap()
        }
    }

    /**
     * Null item lists count as empty, but their sections still count as playlists. With two
     * sections holding 3 items and null, playlistsCount is 2 and totalItems is 3.
     */
    override fun myTrainingOpened(sections: List<TrainingSection>) {
        send(Iteration.V1) {
            val items = sections.flatMap { it.items.orEmpty() }
            event = "My Training Opened"
            properties = mapOf(
                "playlistsCount" to sections.size,
                "packagesCount" to items.packageCount(),
                "pathsCount" to items.pathCount(),
                "motisCount" to items.motiCount(),
                "totalItems" to items.size,
            )
        }
    }

    /**
     * A null section id is sent as playlistNumber 0.
     */
    override fun playlistOpened(section: TrainingSection) {
        send(Iteration.V1) {
            event = "Playlist Opened"
            properties = mapOf(
                "motiCount" to section.items.motiCount(),
                "packageCount" to section.items.packageCount(),
                "pathCount" to section.items.pathCount(),
                "playlistNumber" to (section.id ?: 0L),
            )
        }
    }

    override fun trainingCompletedExpanded(section: TrainingSection) {
        send(Iteration.V1) {
            event = "Training Completed Expanded"
            properties = mapOf(
                "motiCount" to section.items.motiCount(),
                "packageCount" to section.items.packageCount(),
                "pathCount" to section.items.pathCount(),
                "playlistNumber" to (section.id ?: 0L)
            )
        }
    }

    override fun discoverOpened(categoriesCount: Int) {
        send(Iteration.V1) {
            event = "Discover Opened"
            properties = mapOf(
                "categoriesCount" to categoriesCount
            )
        }
    }

    /**
     * The three training counts follow the same rules as on the Today screen: a null list gives 0.
     */
    override fun discoverCategoryOpened(
        category: CourseCategory,
        subcategories: List<CourseCategory>?,
        training: List<TrainingModel>?
    ) {
        send(Iteration.V1) {
            event = "Discover Category Opened"
            properties = mapOf(
                "categoryName" to category.title.value,
                "subcategoriesCount" to (subcategories?.size ?: 0),

                "pathCount" to training.pathCount(),
                "packageCount" to training.packageCount(),
                "motiCount" to training.motiCount()
            )
        }
    }

    override fun favoritesOpened(motisCount: Int, pathsCount: Int) {
        send(Iteration.V1) {
            event = "Favorites Opened"
            properties = mapOf(
                "motisCount" to motisCount,
                "pathsCount" to pathsCount
            )
        }
    }

    override fun motiPopupOpened(moti: Course) {
        send(Iteration.V0) {
            event = "MOTI Card Opened"
            properties = mapOf(
                "motiName" to moti.title,
            )
        }
    }

    override fun motiDetailsOpened(moti: Course) {
        send(Iteration.V0) {
            event = "MOTI Opened"
            properties = mapOf(
                "motiName" to moti.title,
            )
        }
    }

    override fun packageOpened(course: Course) {
        send(Iteration.V1) {
            event = "Package Opened"
            properties = mapOf(
                "motiName" to course.title,
            )
        }
    }

    /**
     * Null sections count as zero.
     */
    override fun learningPathOpened(path: LearningPath) {
        send(Iteration.V1) {
            event = "Learning Path Opened"
            properties = mapOf(
                "pathName" to path.title,
                "sectionsCount" to path.sections.orEmpty().count()
            )
        }
    }

    /**
     * sectionNumber is one-based: the third section in path.sections gives 3. A section that is
     * not in the list makes indexOf return -1, so it gives 0.
     */
    override fun learningPathSectionOpened(path: LearningPath, section: LearningPath.Section) {
        send(Iteration.V1) {
            event = "Path Section Opened"
            properties = mapOf(
                "pathName" to path.title,
                "sectionsCount" to path.sections.orEmpty().count(),

                "sectionName" to section.title,
                "sectionNumber" to path.sections.orEmpty().indexOf(section)+1
            )
        }
    }

    override fun leaderboardOpened(groups: List<Group>) {
        send(Iteration.V1) {
            event = "Leaderboard Opened"
            properties = mapOf(
                "groupsCount" to groups.count()
            )
        }
    }

    /**
     * A null group id is sent as 0 and a null item list as 0 users.
     */
    override fun leaderboardGroupOpened(groupId: Long?, items: List<LeaderboardContainer.Item>?) {
        send(Iteration.V1) {
            event = "Leaderboard Group Opened"
            properties = mapOf(
                "groupId" to (groupId ?: 0L),
                "totalUsers" to (items?.count() ?: 0)
            )
        }
    }

    override fun contactListOpened(usersCount: Int) {
        send(Iteration.V1) {
            event = "Contact List Opened"
            properties = mapOf(
                "usersCount" to usersCount
            )
        }
    }

    override fun contactDetailsOpened(groupId: Long?, userProfile: UserModel) {
        send(Iteration.V1) {
            event = "Contact Details Opened"
            properties = mapOf(
                "groupId" to (groupId ?: 0L)
            )
        }
    }

    override fun documentsOpened(folders: List<DocumentsFolder>) {
        send(Iteration.V1) {
            event = "Documents Opened"
            properties = mapOf(
                "foldersCount" to folders.count()
            )
        }
    }

    /**
     * A null folder id is sent as -1 here, not the 0 used for group ids. zeroFilesFolder is true
     * for both a null and an empty file list.
     */
    override fun documentsFolderOpened(folder: DocumentsFolder) {

        send(Iteration.V1) {
            event = "Documents Folder Opened"
            properties = mapOf(
                "folderName"     to folder.name,
                "filesCount"     to folder.files.orEmpty().count(),
                "folderId"       to (folder.id ?: -1),
                "zeroFilesFolder" to folder.files.isNullOrEmpty()
            )
        }
    }

    /**
     * A null folder id is sent as -1, as in the folder event.
     */
    override fun documentDownloaded(document: DocumentFile, folderId: Long?) {

        send(Iteration.V1) {
            event = "Document Downloaded"
            properties = mapOf(
                "documentName"             to document.name,
                "documentExtension"        to document.extension,
                "documentId"               to document.id,
                "folderId"                 to (folderId ?: -1),
            )
        }
    }

    override fun customLinkClicked(item: FeatureItem) {
        send(Iteration.V1) {
            event = "Custom Link Clicked"
            properties = mapOf(
                "linkName" to item.title,
                "linkId" to item.id
            )
        }
    }

    /**
     * Both lists are sent as strings: [1, 2] becomes "[1, 2]" and a null list becomes "null".
     */
    override fun pulseOpened(allGroupIds: List<Long>?, favoriteGroupIds: List<Long>?) {
        send(Iteration.V1) {
            event = "Pulse Opened"
            properties = mapOf(
                "groupId"           to allGroupIds.toString(),
                "favouriteGroupIds" to favoriteGroupIds.toString()
            )
        }
    }

    override fun pulseFeedOpened(group: Group) {
        send(Iteration.V1) {
            event = "Pulse Feed Opened"
            properties = mapOf(
                "groupId" to group.id,
                "favoriteFeed" to group.wallFavorite
            )
        }
    }

    override fun pulseFeaturedPostOpened(post: WallPost) {
        send(Iteration.V1) {
            event = "Pulse Featured Post Opened"
            properties = mapOf(
                "postId" to post.id
            )
        }
    }

    override fun pulsePostOpened(post: WallPost) {
        send(Iteration.V1) {
            event = "Pulse Post Opened"
            properties = mapOf(
                "postId" to post.id
            )
        }
    }

    override fun pulsePostAttachmentOpened(post: WallPost, url: String) {
        send(Iteration.V1) {
            event = "Pulse Post Attachment Opened"
            properties = mapOf(
                "postId" to post.id,
                "url" to  url
            )
        }
    }

    override fun tasksInboxOpened(completedCount: Int, incompleteCount: Int) {
        send(Iteration.V1) {
            event = "Tasks Inbox Opened"
            properties = mapOf(
                "completedCount" to completedCount,
                "incompleteCount" to incompleteCount
            )
        }
    }

    override fun tasksSentOpened(sentCount: Int) {

        send(Iteration.V1) {
            event = "Tasks Sent Opened"
            properties = mapOf(
                "sentCount" to sentCount
            )
        }
    }

    /**
     * A null answer stays null and is not turned into text.
     */
    override fun taskInboxOpened(task: InboxTask) {
        send(Iteration.V1) {
            event = "Task Opened"
            properties = mapOf(
                "taskName"      to task.text,
                "taskAnswers"   to task.answer?.toString(),
                "taskCompleted" to task.isCompleted,
                "taskId"        to task.id,
                "taskDeliveredDate" to task.createdAt
            )
        }
    }

    override fun taskSentOpened(task: SentTask) {
        send(Iteration.V1) {
            event = "Sent Task Opened"
            properties = mapOf(
                "taskName" to task.text,
                "taskId" to task.id,
                "sentTaskUsersCount" to task.peopleSentToCount
            )
        }
    }

    /**
     * unread counts the notifications whose seen flag is false. Five notifications with two unseen
     * give count 5 and unread 2.
     */
    override fun notificationsOpened(notifications: List<Notification>) {
        send(Iteration.V1) {
            event = "Notifications Opened"
            properties = mapOf(
                "count" to notifications.size,
                "unread" to notifications.filter { !it.seen }.size
            )
        }
    }

    /**
     * notification.push must be a PushInfo, or the cast throws. Clicks are always reported as not
     * silent.
     */
    override fun notificationClicked(notification: Notification) {
        send(Iteration.V1) {
            event = "Notification Clicked"
            properties = mapOf(
                "notificationType"   to (((notification.push as PushInfo)).notificationType()),
                "silentNotification" to false
            )
        }
    }

    override fun pushNotificationReceived(push: PushInfo) {
        send(Iteration.V1) {
            event = "Push Notification Received"
            properties = mapOf(
                "notificationType"   to push.notificationType(),
                "silentNotification" to push.isPushSilent
            )
        }
    }

    /**
     * A null deepLink leaves the type null, which maps to "other".
     */
    override fun pushNotificationClicked(deepLink: DeepLinkHandler.DeepLinkData?) {
        send(Iteration.V1) {
            event = "Push Notification Clicked"
            properties = mapOf(
                "notificationType"      to deepLink?.type.notificationType(deepLink?.loggableUrl),
                "silentNotification"    to false
            )
        }
    }

    /**
     * The builder writes straight into flavorLimits, so the entries it builds take effect for the
     * next send.
     */
    private fun limit(builder: LimitBuilder.() -> Unit) {
        LimitBuilder(flavorLimits).builder()
    }

    // Events of an iteration newer than the build flavor allows are only logged, not tracked.
    private fun send(iteration: Iteration, handler: EventData.() -> Unit) {
        // The handler runs before the iteration check, so properties are built even for events
        // that end up skipped.
        val data = EventData().apply(handler)
        if (!iteration.isAllowed(flavorLimits)) {
            Log.i(ANALYTICS_TAG) {
                "Event ${data.event} skipped: iteration $iteration is above ${flavorLimits[AppInfo.buildFlavor()]?.iteration}"
            }
            return
        }
        // Without a name the event is dropped. An error is logged only when properties were given;
        // an event with neither name nor properties is dropped without a log.
        if (data.event.isNullOrEmpty()) {
            if (!data.properties.isNullOrEmpty()) {
                Log.e(ANALYTICS_TAG) {
                    "Event name missing for properties ${data.properties}"
                }
            }
            return
        }
        // Every tracked event sends the platform identify first, then flushes at once.
        amplitude.apply {
            identify(Identify().apply { set("motimatePlatform", "android") })
            track(data.event!!, data.properties, data.options)
            flush()
        }
    }

    /**
     * Sets the user property for a non-null value and unsets it for null.
     */
    private fun Identify.setIfAvailable(key: String, value: Any?) {
        if (value != null) {
            set(key, value)
            return
        }
        unset(key)
    }

    /**
     * Counts only Course items of type COURSE. For [Course COURSE, Course PACKAGE, LearningPath],
     * motiCount, packageCount and pathCount each give 1. A null list gives 0.
     */
    private fun List<TrainingModel>?.motiCount(): Int =
        this?.count { it is Course && it.type == Course.Type.COURSE } ?: 0

    /**
     * Counts only Course items of type PACKAGE; a null list gives 0.
     */
    private fun List<TrainingModel>?.packageCount(): Int =
        this?.count { it is Course && it.type == Course.Type.PACKAGE } ?: 0

    /**
     * Counts LearningPath items whatever their state; a null list gives 0.
     */
    private fun List<TrainingModel>?.pathCount(): Int =
        this?.count { it is LearningPath } ?: 0

    /**
     * Internal wrappers that make the private nullable-list counters callable from outside the
     * class.
     */
    internal fun motiCount(list: List<TrainingModel>?): Int = list.motiCount()
    internal fun packageCount(list: List<TrainingModel>?): Int = list.packageCount()
    internal fun pathCount(list: List<TrainingModel>?): Int = list.pathCount()

    /**
     * A null PushInfo gives a null type and urn, which map to "other".
     */
    private fun PushInfo?.notificationType(): String =
        this?.pushType.notificationType(this?.pushUrn)

    /**
     * COURSE is split by its urn: "moti" when the urn parses to a CourseDeepLink, otherwise
     * "package". That covers a null or unparsable urn, as long as fromDeepLinkUrn does not return
     * a CourseDeepLink. Types not listed, and null, give "other".
     */
    private fun LoudPush.Type?.notificationType(urn: String?): String = when (this) {
        LoudPush.Type.COURSE ->
            if (DeepLink.fromDeepLinkUrn(urn) is CourseDeepLink) "moti" else "package"
        LoudPush.Type.LEARNING_PATH -> "learning_path"
        LoudPush.Type.POST -> "pulse_post"
        LoudPush.Type.FEATURED_POST -> "pulse_featured_post"
        LoudPush.Type.POST_LIKE,
        LoudPush.Type.POST_LIKES,
        LoudPush.Type.POST_COMMENT_LIKE,
        LoudPush.Type.POST_COMMENT_LIKES -> "pulse_like"
        LoudPush.Type.POST_COMMENT,
        LoudPush.Type.FOLLOWED_POST_COMMENT -> "pulse_comment"
        LoudPush.Type.POST_MENTION,
        LoudPush.Type.POST_COMMENT_MENTION -> "pulse_mention"
        LoudPush.Type.TASK -> "task"
        else -> "other"
    }

    /**
     * ANALYTICS_TAG is used for the logs about skipped or unnamed events, and AMPLITUDE_TAG for
     * the setup log.
     */
    companion object {
        private val ANALYTICS_TAG = Analytics.TAG
        private const val AMPLITUDE_TAG = "Amplitude"
    }

    /**
     * A mutable holder that send's handler fills in. None of the shown callbacks set options, so
     * those go to track as null.
     */
    internal class EventData {
        var event: String? = null
        var options: EventOptions? = null
        var properties: Map<String, Any?>? = null
    }

    /**
     * Writes into the map it is given. Calling staging or production again replaces that flavor's
     * entry with a fresh FlavorLimits.
     */
    internal class LimitBuilder(private val limits: MutableMap<AppInfo.FlavorType, FlavorLimits>) {
        fun staging(setup: FlavorLimits.() -> Unit) {
            build(AppInfo.FlavorType.STAGING, setup)
        }

        fun production(setup: FlavorLimits.() -> Unit) {
            build(AppInfo.FlavorType.PRODUCTION, setup)
        }

        private fun build(flavor: AppInfo.FlavorType, setup: FlavorLimits.() -> Unit) {
            val limits = FlavorLimits()
            limits.setup()
            this.limits[flavor] = limits
        }
    }

    /**
     * Defaults to no branch and the latest iteration, so a flavor entry with nothing set allows
     * every iteration.
     */
    internal class FlavorLimits {
        var branch: String? = null
            private set
        var iteration: Iteration = Iteration.latest()
            private set

        fun branch(name: String?) {
            branch = name
        }

        fun iteration(iteration: Iteration) {
            this.iteration = iteration
        }
    }

    /**
     * isAllowed compares ordinals, so the declaration order is the version order. A new iteration
     * must come after V1, and latest must return it.
     */
    internal enum class Iteration {
        V0,
        V1;

        // Allowed when the flavor has no limits or its iteration is at least this one.
        fun isAllowed(limits: Map<AppInfo.FlavorType, FlavorLimits>): Boolean {
            // With a V0 limit, a V1 event has ordinal 1 > 0 and is skipped, while a V0 event
            // passes.
            val flavorLimits = limits[AppInfo.buildFlavor()] ?: return true
            return ordinal <= flavorLimits.iteration.ordinal
        }

        companion object {
            /**
             * The default limit in FlavorLimits and the value both flavors are set to in
             * onSetupChanged.
             */
            fun latest(): Iteration = V1
        }
    }
}
