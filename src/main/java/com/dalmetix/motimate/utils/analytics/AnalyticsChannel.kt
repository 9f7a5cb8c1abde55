/*
 * Declares the analytics hooks that the app reports through, with one method for each user action
 * or screen opening. Each method takes the domain objects involved rather than ready-made event
 * properties, so each implementation decides what to extract and send. Context that applies to
 * every event (app info, organization, user profile, settings and mobile features) is handed over
 * separately through onSetupChanged as a SetupBuilder value. Every method returns Unit, so callers
 * get nothing back from reporting.
 */
package com.dalmetix.motimate.utils.analytics

import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.push.data.PushInfo
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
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
import com.dalmetix.motimate.utils.deeplink.DeepLinkHandler

public interface AnalyticsChannel {
  /**
   * All five fields default to null, so a setup can be built from whatever context is known so
   * far. Because this is a data class, copy() can replace one field and keep the others, and
   * equality compares all five fields.
   */
  public data class SetupBuilder(
    val appInfo: AppInfo? = null,
    val organization: Organization? = null,
    val userProfile: AuthenticatedUserProfile? = null,
    val settings: Settings? = null,
    val mobileFeatures: MobileFeatures? = null,
  )

  /**
   * Takes a whole SetupBuilder value rather than single fields, so any context left null in it is
   * simply absent from that value.
   */
  public fun onSetupChanged(setup: SetupBuilder)

  public fun pushNotificationReceived(push: PushInfo)

  /**
   * The deep link is nullable, so a click can be reported without any deep link data.
   */
  public fun pushNotificationClicked(deepLink: DeepLinkHandler.DeepLinkData?)

  public fun userLoginFailed(organization: Organization, error: Throwable)

  public fun todayScreenOpened(
    profileBox: ProfileBox?,
    learnings: List<TrainingModel>?,
    wallPosts: List<WallPost>?,
    tasks: List<InboxTask>?,
  )

  public fun taskInboxOpened(task: InboxTask)

  public fun taskSentOpened(task: SentTask)

  /**
   * Takes counts that are already computed, unlike taskInboxOpened, which takes the task itself.
   */
  public fun tasksInboxOpened(completedCount: Int, incompleteCount: Int)

  public fun tasksSentOpened(sentCount: Int)

  public fun myTrainingOpened(sections: List<TrainingSection>)

  public fun playlistOpened(section: TrainingSection)

  /**
   * Each id list may be null as well as empty.
   */
  public fun pulseOpened(allGroupIds: List<Long>?, favoriteGroupIds: List<Long>?)

  public fun pulseFeedOpened(group: Group)

  public fun leaderboardOpened(groups: List<Group>)

  public fun leaderboardGroupOpened(
    groupId: Long?, items: List<LeaderboardContainer.Item>?,
  )

  public fun pulsePostOpened(post: WallPost)

  public fun pulsePostAttachmentOpened(post: WallPost, url: String)

  public fun pulseFeaturedPostOpened(post: WallPost)

  public fun notificationsOpened(notifications: List<Notification>)

  public fun favoritesOpened(motisCount: Int, pathsCount: Int)

  public fun discoverOpened(categoriesCount: Int)

  public fun discoverCategoryOpened(
    category: CourseCategory, subcategories: List<CourseCategory>?, training: List<TrainingModel>?,
  )

  public fun motiDetailsOpened(moti: Course)

  public fun motiPopupOpened(moti: Course)

  public fun packageOpened(course: Course)

  public fun trainingCompletedExpanded(section: TrainingSection)

  public fun learningPathOpened(path: LearningPath)

  public fun learningPathSectionOpened(path: LearningPath, section: LearningPath.Section)

  public fun notificationClicked(notification: Notification)

  public fun contactListOpened(usersCount: Int)

  public fun contactDetailsOpened(groupId: Long?, userProfile: UserModel)

  public fun documentsOpened(folders: List<DocumentsFolder>)

  public fun documentsFolderOpened(folder: DocumentsFolder)

  /**
   * folderId defaults to null, so callers can omit it when no folder applies.
   */
  public fun documentDownloaded(document: DocumentFile, folderId: Long? = null)

  public fun customLinkClicked(item: FeatureItem)
}
