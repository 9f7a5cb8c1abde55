/*
 * Fans analytics events and setup changes out to every registered channel: each AnalyticsChannel
 * call received here is passed on unchanged to every channel in the list built by initialize,
 * currently a single AmplitudeAnalyticsChannel. Injected dependencies (app info, account service,
 * mobile features, notification center) are stored in private fields, and updateChannels combines
 * them with the selected account into a SetupBuilder. That setup is rebuilt and pushed after
 * dependency injection and after each login, logout, settings change or mobile features update.
 * The object is a process-wide singleton, so this state is shared by every caller.
 */
package com.dalmetix.motimate.utils

import android.content.Context
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyConsumer
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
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
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.model.tasks.InboxTask
import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.model.training.Course
import com.dalmetix.motimate.model.training.CourseCategory
import com.dalmetix.motimate.model.training.LeaderboardContainer
import com.dalmetix.motimate.model.training.LearningPath
import com.dalmetix.motimate.model.training.TrainingModel
import com.dalmetix.motimate.utils.analytics.AmplitudeAnalyticsChannel
import com.dalmetix.motimate.utils.analytics.AnalyticsChannel
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler

/**
 * Main entry-point for **analytics** across the app.
 *
 * Forwards events to [AmplitudeAnalyticsChannel].
 *
 * Consumes [AppInfo] to set up necessary context.
 *
 * Observes [AccountService] logins, logouts and settings changes, and mobile feature updates.
 *
 * @see [AmplitudeAnalyticsChannel]
 */
object Analytics :
    AnalyticsChannel,
    AppInfoConsumer,
    AccountServiceConsumer,
    AccountService.LoginEventsObserver,
    AccountService.SettingsEventsObserver,
    MobileFeaturesConsumer,
    NotificationCenterConsumer, NotificationCenter.FeaturesObserver,
    DependencyConsumer
{

    val TAG: String = Analytics::class.java.simpleName

    // Kept from initialize; nothing in this object reads it afterwards, since the provider is
    // handed straight to the channel it builds.
    private var contextProvider: (() -> Context)? = null

    // Stays null until initialize runs, so every event and setup call made before then is dropped
    // by the safe-call forEach without any error.
    private var channels: List<AnalyticsChannel>? = null

    // Stored only; the new value reaches the channels on the next updateChannels call, not when it
    // is consumed.
    private var appInfo: AppInfo? = null

    // Source of the selected account's organization, user profile and settings read in
    // updateChannels; while null, all three are sent as null.
    private var accountService: AccountService? = null
    private var mobileFeatures: MobileFeatures? = null

    // Pushes a first setup once all dependencies are in; if initialize has not yet run, this setup
    // is lost and channels only get one on the next login, logout, settings or features event.
    override fun onDependenciesInjected() {
        updateChannels()
    }

    override fun consumeAppInfo(info: AppInfo) {
        appInfo = info
    }

    override fun consumeAccountService(service: AccountService) {
        // Detaches from any previous service before switching, so a repeated injection leaves this
        // object observing just one service; on the first call the field is null and this does
        // nothing.
        accountService?.unregisterObserver(this)
        accountService = service
        service.registerObserver(this)
    }

    // Like appInfo, storing the features does not notify the channels; they see it on the next
    // setup rebuild.
    override fun consumeMobileFeatures(features: MobileFeatures) {
        mobileFeatures = features
    }

    // MARK: - Events Observer

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        // Registers as a features observer, which is how onMobileFeaturesUpdated gets called.
        notificationCenter.registerObserver(this)
    }

    override fun onAccountLogin(reason: AccountService.LoginReason) {
        Log.d(TAG) { "Account logged in" }
        updateChannels()
    }

    // The reason, the account and the allAccountsLoggedOut flag are not used; the setup is rebuilt
    // from whatever account is selected after the logout, which may leave organization, profile
    // and settings null.
    override fun onAccountLogout(reason: AccountService.LogoutReason, account: AccountData?, allAccountsLoggedOut: Boolean) {
        Log.d(TAG) { "Account logged out" }
        updateChannels()
    }

    // The settings argument is ignored; updateChannels reads settings from the selected account
    // instead.
    override fun onAccountSettingsChanged(settings: Settings?) {
        Log.d(TAG) { "Account settings changed" }
        updateChannels()
    }

    // MARK: - Mobile Features Observer

    override fun onMobileFeaturesUpdated(mobileFeatures: MobileFeatures) {
        Log.d(TAG) { "Mobile features updated" }
        updateChannels()
    }

    // MARK: - Public

    fun initialize(contextProvider: () -> Context) {
        // Each call replaces the channel list with a freshly built channel; the new channel gets
        // no setup until the next updateChannels call.
        this.contextProvider = contextProvider

        channels = listOf(
            AmplitudeAnalyticsChannel(contextProvider)
        )
    }

    // MARK: - Analytics Channel

    override fun onSetupChanged(setup: AnalyticsChannel.SetupBuilder) {
        // Every public event method below uses this same pattern: forward the arguments as they
        // are to each channel in list order, or do nothing while channels is null.
        channels?.forEach {
            it.onSetupChanged(setup)
        }
    }

    override fun userLoginFailed(organization: Organization, error: Throwable) {
        channels?.forEach {
            it.userLoginFailed(organization, error)
        }
    }

    override fun todayScreenOpened(
        profileBox: ProfileBox?,
        learnings: List<TrainingModel>?,
        wallPosts: List<WallPost>?,
        tasks: List<InboxTask>?
    ) {
        channels?.forEach {
            it.todayScreenOpened(profileBox, learnings, wallPosts, tasks)
        }
    }

    override fun myTrainingOpened(sections: List<TrainingSection>) {
        channels?.forEach {
            it.myTrainingOpened(sections)
        }
    }

    override fun playlistOpened(section: TrainingSection) {
        channels?.forEach {
            it.playlistOpened(section)
        }
    }

    override fun trainingCompletedExpanded(section: TrainingSection) {
        channels?.forEach {
            it.trainingCompletedExpanded(section)
        }
    }

    override fun discoverOpened(categoriesCount: Int) {
        channels?.forEach {
            it.discoverOpened(categoriesCount)
        }
    }

    // Nullable subcategory and training lists are passed through without defaulting, so each
    // channel decides how to treat a missing list.
    override fun discoverCategoryOpened(
        category: CourseCategory,
        subcategories: List<CourseCategory>?,
        training: List<TrainingModel>?
    ) {
        channels?.forEach {
            it.discoverCategoryOpened(category, subcategories, training)
        }
    }

    override fun favoritesOpened(motisCount: Int, pathsCount: Int) {
        channels?.forEach {
            it.favoritesOpened(motisCount, pathsCount)
        }
    }

    override fun motiPopupOpened(moti: Course) {
        channels?.forEach {
            it.motiPopupOpened(moti)
        }
    }

    override fun motiDetailsOpened(moti: Course) {
        channels?.forEach {
            it.motiDetailsOpened(moti)
        }
    }

    override fun packageOpened(course: Course) {
        channels?.forEach {
            it.packageOpened(course)
        }
    }

    override fun learningPathOpened(path: LearningPath) {
        channels?.forEach {
            it.learningPathOpened(path)
        }
    }

    override fun learningPathSectionOpened(path: LearningPath, section: LearningPath.Section) {
        channels?.forEach {
            it.learningPathSectionOpened(path, section)
        }
    }

    override fun leaderboardOpened(groups: List<Group>) {
        channels?.forEach {
            it.leaderboardOpened(groups)
        }
    }

    // A null groupId or item list is forwarded as null; nothing here filters or checks the values.
    override fun leaderboardGroupOpened(groupId: Long?, items: List<LeaderboardContainer.Item>?) {
        channels?.forEach {
            it.leaderboardGroupOpened(groupId, items)
        }
    }

    override fun contactListOpened(usersCount: Int) {
        channels?.forEach {
            it.contactListOpened(usersCount)
        }
    }

    override fun contactDetailsOpened(groupId: Long?, userProfile: UserModel) {
        channels?.forEach {
            it.contactDetailsOpened(groupId, userProfile)
        }
    }

    override fun documentsOpened(folders: List<DocumentsFolder>) {
        channels?.forEach {
            it.documentsOpened(folders)
        }
    }

    override fun documentsFolderOpened(folder: DocumentsFolder) {
        channels?.forEach {
            it.documentsFolderOpened(folder)
        }
    }

    // folderId may be null and is passed on unchanged alongside the document.
    override fun documentDownloaded(document: DocumentFile, folderId: Long?) {
        channels?.forEach {
            it.documentDownloaded(document, folderId)
        }
    }

    override fun customLinkClicked(item: FeatureItem) {
        channels?.forEach {
            it.customLinkClicked(item)
        }
    }

    override fun pulseOpened(allGroupIds: List<Long>?, favoriteGroupIds: List<Long>?) {
        channels?.forEach {
            it.pulseOpened(allGroupIds, favoriteGroupIds)
        }
    }

    override fun pulseFeedOpened(group: Group) {
        channels?.forEach {
            it.pulseFeedOpened(group)
        }
    }

    override fun pulseFeaturedPostOpened(post: WallPost) {
        channels?.forEach {
            it.pulseFeaturedPostOpened(post)
        }
    }

    override fun pulsePostOpened(post: WallPost) {
        channels?.forEach {
            it.pulsePostOpened(post)
        }
    }

    override fun pulsePostAttachmentOpened(post: WallPost, url: String) {
        channels?.forEach {
            it.pulsePostAttachmentOpened(post, url)
        }
    }

    override fun tasksInboxOpened(completedCount: Int, incompleteCount: Int) {
        channels?.forEach {
            it.tasksInboxOpened(completedCount, incompleteCount)
        }
    }

    override fun tasksSentOpened(sentCount: Int) {
        channels?.forEach {
            it.tasksSentOpened(sentCount)
        }
    }

    override fun taskInboxOpened(task: InboxTask) {
        channels?.forEach {
            it.taskInboxOpened(task)
        }
    }

    override fun taskSentOpened(task: SentTask) {
        channels?.forEach {
            it.taskSentOpened(task)
        }
    }

    override fun notificationsOpened(notifications: List<Notification>) {
        channels?.forEach {
            it.notificationsOpened(notifications)
        }
    }

    override fun notificationClicked(notification: Notification) {
        channels?.forEach {
            it.notificationClicked(notification)
        }
    }

    override fun pushNotificationReceived(push: PushInfo) {
        channels?.forEach {
            it.pushNotificationReceived(push)
        }
    }

    // deepLink may be null, for example when a push carries no link data; it is forwarded
    // unchanged.
    override fun pushNotificationClicked(deepLink: DeepLinkHandler.DeepLinkData?) {
        channels?.forEach {
            it.pushNotificationClicked(deepLink)
        }
    }

    // MARK: - Private methods

    private fun updateChannels() {
        // Each of the three reads goes through selectedAccount separately, so with no service or
        // no selected account all three come out null; with an account selected, all three are
        // taken from that one account.
        val organization = accountService?.selectedAccount?.organization
        val userProfile = accountService?.selectedAccount?.userProfile
        val settings = accountService?.selectedAccount?.settings

        // Builds the full setup every time, including appInfo and mobileFeatures as currently
        // stored, so each channel receives a complete snapshot rather than only the piece that
        // changed.
        onSetupChanged(
            AnalyticsChannel.SetupBuilder (
                appInfo = appInfo,
                organization = organization,
                userProfile = userProfile,
                settings = settings,
                mobileFeatures = mobileFeatures
            )
        )
    }
}
