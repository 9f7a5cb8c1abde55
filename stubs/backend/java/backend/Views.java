// Stand-in for the app's backend server (test code): renders state records as the JSON the app's models read.
package backend;

import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.Group;
import backend.Model.Media;
import backend.Model.Membership;
import backend.Model.Organization;
import backend.Model.Post;
import backend.Model.Task;
import backend.Model.TaskAnswer;
import backend.Model.TaskOption;
import backend.Model.Token;
import backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * One method per app model. Keys are the snake_case names Gson reads on the app side; every key of
 * a non-null Kotlin property is always sent. Per-viewer fields (liked, favorite, progress …) are
 * computed for the user passed in.
 */
final class Views {
    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    // ---- organization and auth (model/app/Organization.kt, model/login/AuthToken.kt) ----------

    JsonObject organization(Organization org) {
        JsonObject authentication = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : org.authentication.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                authentication.addProperty(entry.getKey(), store.expand(value.getAsString()));
            } else {
                authentication.add(entry.getKey(), value.deepCopy());
            }
        }
        return Json.obj()
                .put("id", org.id)
                .put("created_at", org.createdAt)
                .put("updated_at", org.updatedAt)
                .put("name", org.name)
                .put("identifier_name", org.identifierName)
                .put("app_name", org.appName)
                .put("preferred_language", org.preferredLanguage)
                .put("base_url", store.baseUrl())
                .put("parse_url", store.expand(org.parseUrl))
                .put("insights_url", store.expand(org.insightsUrl))
                .put("push_service_provider", org.pushServiceProvider)
                .put("course_localization", org.courseLocalization)
                .put("uses_mfa", org.usesMfa)
                .put("colors", Json.obj().put("main", org.colors.main).put("logo_background", org.colors.logoBackground))
                .put("assets", Json.obj().put("logo", store.expand(org.assets.logo)))
                .put("cloudinary_cloud_name", org.cloudinaryCloudName)
                .put("cloudinary_api_endpoint", store.expand(org.cloudinaryApiEndpoint))
                .put("authentication", authentication)
                .build();
    }

    JsonObject authToken(Token token) {
        return Json.obj()
                .put("token_type", "Bearer")
                .put("access_token", token.accessToken)
                .put("refresh_token", token.refreshToken)
                .put("expires_in", token.expiresIn)
                .put("created_at", token.createdAt)
                .build();
    }

    // ---- users and groups (model/app/AuthenticatedUserProfile.kt, model/common/Group.kt) ------

    /** GET api/profile: the signed-in user with the groups of this organization. */
    JsonObject authenticatedProfile(User user) {
        return Json.obj()
                .put("id", user.id)
                .put("sid", user.sid)
                .put("name", user.name)
                .put("email", user.email)
                .put("avatar_url", store.expand(user.avatarUrl))
                .put("phone_number", user.phoneNumber)
                .put("employee_number", user.employeeNumber)
                .put("preferred_language", user.preferredLanguage)
                .put("groups", groups(user))
                .build();
    }

    JsonArray groups(User user) {
        return Json.array(store.groupsOf(user).stream().map(g -> group(g, user)).collect(Collectors.toList()));
    }

    /** A group with the viewer's own settings in it (favourite, push, role). */
    JsonObject group(Group group, User viewer) {
        Optional<Membership> membership = store.membership(viewer, group.id);
        return Json.obj()
                .put("id", group.id)
                .put("type", group.type)
                .put("level", group.level)
                .put("name", group.name)
                .put("members_count", store.membersOf(group).size())
                .put("active_group", group.activeGroup)
                .put("wall_favorite", membership.map(m -> m.wallFavorite).orElse(false))
                .put("wall_push_notifications", membership.map(m -> m.wallPushNotifications).orElse(false))
                .put("role", membership.map(m -> m.role).orElse(null))
                .build();
    }

    /** model/pulse/WallUser.kt */
    JsonObject wallUser(User user) {
        return Json.obj()
                .put("id", user.id)
                .put("name", user.name)
                .put("avatar_url", store.expand(user.avatarUrl))
                .put("group_ids", Json.array(user.groups.stream().map(m -> new JsonPrimitive(m.id)).collect(Collectors.toList())))
                .build();
    }

    // ---- bootstrap calls ----------------------------------------------------------------------

    /** model/app/Permissions.kt (wrapped form). */
    JsonObject permissions(User user) {
        return Json.obj().put("permissions", Json.obj()
                .put("insights", user.permissions.insights)
                .put("can_manage_group_admin_assignments", user.permissions.canManageGroupAdminAssignments))
                .build();
    }

    /** model/oneapp/ServerFeatures.kt */
    JsonObject featureFlags(Organization org) {
        return Json.obj().put("feature_flags", Json.strings(org.featureFlags)).build();
    }

    /** model/app/FeatureItem.kt, ordered by order_number. */
    JsonArray featureItems(Organization org) {
        return Json.array(org.featureItems.stream()
                .sorted(Comparator.comparingInt(i -> i.orderNumber))
                .map(i -> Json.obj()
                        .put("id", i.id)
                        .put("title", i.title)
                        .put("image", store.expand(i.image))
                        .put("action", store.expand(i.action))
                        .put("order_number", i.orderNumber)
                        .build())
                .collect(Collectors.toList()));
    }

    /**
     * model/app/ClientInfo.kt. The update flags compare the app's version (X-App-Version) with the
     * organization's minimum and recommended versions.
     */
    JsonObject clientInfo(Organization org, String appVersion, String device) {
        Model.ClientInfo info = org.clientInfo;
        boolean known = appVersion != null && !appVersion.isBlank();
        boolean required = known && Store.compareVersions(appVersion, info.minimumAppVersion) < 0;
        boolean recommended = known && Store.compareVersions(appVersion, info.recommendedAppVersion) < 0;
        JsonObject update = Json.obj()
                .put("update_required", required)
                .put("update_recommended", recommended)
                .put("header", info.updateHeader)
                .put("message", info.updateMessage)
                .put("update_button", info.updateButton)
                .put("close_button", info.closeButton)
                .put("app_url_android", info.appUrlAndroid)
                .put("device", device)
                .put("client_version", known ? appVersion : "")
                .build();
        JsonArray groupSettings = Json.array(info.groupSettings.stream().map(s -> Json.obj()
                .put("level", s.level)
                .put("name", s.name)
                .put("icon_url", store.expand(s.iconUrl))
                .put("flag", Json.strings(s.flag))
                .build()).collect(Collectors.toList()));
        return Json.obj()
                .put("update_info", update)
                .put("group_settings", groupSettings)
                .put("content_order", Json.strings(info.contentOrder))
                .build();
    }

    /** model/settings/Settings.kt (wrapped). */
    JsonObject settings(User user) {
        Organization org = store.organizationOf(user);
        JsonArray languages = Json.array(org.settings.availableLanguages.stream().map(l -> Json.obj()
                .put("identifier", l.identifier)
                .put("description", l.description)
                .put("emoji", l.emoji)
                .build()).collect(Collectors.toList()));
        return Json.obj().put("settings", Json.obj()
                .put("id", user.id)
                .put("name", user.name)
                .put("avatar_url", store.expand(user.avatarUrl))
                .put("email", user.email)
                .put("phone_number", user.phoneNumber)
                .put("employee_number", user.employeeNumber)
                .put("authentication_mechanism", org.mechanism())
                .put("hide_phone_number", user.hidePhoneNumber)
                .put("removed_from_scoreboard", user.removedFromScoreboard)
                .put("language", Json.obj()
                        .put("preferred_language", user.preferredLanguage)
                        .put("available_languages", languages)))
                .build();
    }

    /** model/tasks/TaskCount.kt */
    JsonObject taskCount(User user) {
        List<Task> inbox = store.inboxOf(user);
        long open = inbox.stream().filter(t -> "open".equals(store.taskStatus(t, user))).count();
        return Json.obj()
                .put("count", inbox.size())
                .put("inbox_open_count", open)
                .put("sent_count", store.sentBy(user).size())
                .build();
    }

    // ---- training (model/training/Course.2.kt, model/oneapp/Action.kt, ProfileBox.kt) ---------

    String courseUrn(Course course) {
        if (course.isPackage()) return "course_package:" + course.slug;
        String host = store.baseUrl().replaceFirst("^https?://", "").replaceAll("/+$", "");
        return "web:" + host + "/" + course.organization + "/training/course/" + course.slug;
    }

    /** A course or package as M.Course, with "type" (needed inside TrainingModel lists). */
    JsonObject course(Course course, User viewer, Deadline deadline) {
        Json.O json = Json.obj()
                .put("id", course.id)
                .put("type", course.type)
                .put("title", course.title)
                .put("description", course.description)
                .put("image", store.expand(course.image))
                .put("urn", courseUrn(course))
                .put("slug", course.slug)
                .put("course_count", course.isPackage() ? course.courseIds.size() : 1)
                .put("estimated_time", course.estimatedTime)
                .put("tags", Json.array(course.tagIds.stream()
                        .map(id -> store.data.tags.stream().filter(t -> t.id == id).findFirst())
                        .flatMap(Optional::stream)
                        .map(t -> Json.obj().put("id", t.id).put("name", t.name).put("color", t.color).build())
                        .collect(Collectors.toList())))
                .put("draft", course.draft)
                .put("favorite", viewer.favoriteCourseIds.contains(course.id))
                .put("new", store.isNew(course))
                .put("progress", store.progress(viewer, course))
                .put("color", course.color)
                .put("is_locked", course.isLocked);
        if (deadline != null) {
            json.put("group_admin_name", deadline.assignedBy == null ? null
                    : store.user(deadline.assignedBy).map(u -> u.name).orElse(null));
            json.put("action", actionItem(deadline, viewer));
        }
        return json.build();
    }

    /** M.ActionItem: the deadline with the viewer's completion. */
    JsonObject actionItem(Deadline deadline, User viewer) {
        Instant completedAt = store.course(deadline.courseId).map(c -> store.completedAt(viewer, c)).orElse(null);
        return Json.obj()
                .put("id", deadline.id)
                .put("type", deadline.type)
                .put("origin", Json.obj().put("id", deadline.courseId))
                .put("due_date", deadline.dueDate)
                .put("completed_at", completedAt)
                .put("retake_opened_at", deadline.retakeOpenedAt)
                .put("previous_due_date", deadline.previousDueDate)
                .put("previous_completed_at", deadline.previousCompletedAt)
                .build();
    }

    /** M.ProfileBox for api/oneapp/training/profile. */
    JsonObject profileBox(User user) {
        Organization org = store.organizationOf(user);
        JsonObject leaderboard = null;
        Optional<Group> board = store.scoreboardGroup(user);
        if (board.isPresent() && !org.featureFlags.contains("hide_scoreboard") && !user.removedFromScoreboard) {
            int position = store.leaderboardPosition(user, board.get());
            Integer previous = user.previousLeaderboardPosition;
            String change = previous == null || previous == position ? "unchanged" : (position < previous ? "up" : "down");
            leaderboard = Json.obj()
                    .put("position", position)
                    .put("group_name", board.get().name)
                    .put("position_change", change)
                    .build();
        }
        List<JsonElement> sections = new ArrayList<>();
        store.data.trainingSections.stream()
                .filter(s -> s.organization.equalsIgnoreCase(user.organization))
                .forEach(s -> {
                    List<Course> courses = s.courseIds.stream().map(store::course).flatMap(Optional::stream)
                            .filter(c -> store.isVisible(c, user)).collect(Collectors.toList());
                    if (courses.isEmpty()) return;
                    float progress = (float) courses.stream().mapToDouble(c -> store.progress(user, c)).average().orElse(0);
                    sections.add(Json.obj()
                            .put("kind", s.kind)
                            .put("identifier", s.identifier)
                            .put("name", s.name)
                            .put("color", s.color)
                            .put("progress", progress)
                            .build());
                });
        return Json.obj()
                .put("user", Json.obj()
                        .put("progress", store.overallProgress(user))
                        .put("first_name", Store.firstName(user.name))
                        .put("name", user.name)
                        .put("avatar_url", store.expand(user.avatarUrl)))
                .put("leaderboard", leaderboard)
                .put("progress_sections", Json.array(sections))
                .build();
    }

    // ---- wall (model/pulse/WallPost.kt, model/common/Media.kt) --------------------------------

    JsonObject media(Media media) {
        return Json.obj()
                .put("id", media.id)
                .put("url", store.expand(media.url))
                .put("preview_url", store.expand(media.previewUrl))
                .put("thumbnail_url", store.expand(media.thumbnailUrl))
                .put("animated_url", store.expand(media.animatedUrl))
                .put("width", media.width)
                .put("height", media.height)
                .put("description", media.description)
                .put("alt", media.alt)
                .put("type", media.type)
                .put("created_at", media.createdAt)
                .put("updated_at", media.updatedAt)
                .build();
    }

    JsonArray users(List<Long> ids) {
        return Json.array(ids.stream().map(store::user).flatMap(Optional::stream).map(this::wallUser).collect(Collectors.toList()));
    }

    /** A post as the viewer sees it (liked/seen/following/policy are the viewer's). */
    JsonObject wallPost(Post post, User viewer) {
        boolean isAuthor = post.authorId == viewer.id;
        boolean isGroupAdmin = store.membership(viewer, post.groupId).map(m -> "admin".equals(m.role)).orElse(false);
        List<String> actions = new ArrayList<>();
        if (!isAuthor) actions.add("follow");
        if (isAuthor) actions.add("update");
        if (isAuthor || isGroupAdmin) actions.add("destroy");
        if (!isAuthor && post.reports.stream().noneMatch(r -> r.userId == viewer.id)) actions.add("report");
        JsonArray permissions = Json.array(actions.stream().map(a -> Json.obj().put("action", a).build()).collect(Collectors.toList()));
        Group group = store.group(post.groupId).orElseThrow();
        return Json.obj()
                .put("id", post.id)
                .put("published_at", post.publishedAt)
                .put("title", post.title)
                .put("text", post.text)
                .put("formatted_text", post.formattedText)
                .put("featured", post.featured)
                .put("liked", post.likedBy.contains(viewer.id))
                .put("seen", post.seenBy.contains(viewer.id))
                .put("following", isAuthor || post.followedBy.contains(viewer.id))
                .put("like_count", post.likedBy.size())
                .put("seen_count", post.seenBy.size())
                .put("comment_count", post.comments.size())
                .put("group", group(group, viewer))
                .put("author", store.user(post.authorId).map(this::wallUser).orElse(null))
                .put("mentions", users(post.mentionIds))
                .put("media", Json.array(post.media.stream().map(this::media).collect(Collectors.toList())))
                .put("secure_files", Json.array(post.secureFiles.stream().map(f -> Json.obj()
                        .put("id", f.id)
                        .put("filename", f.filename)
                        .put("readable_name", f.readableName)
                        .put("filesize", f.filesize)
                        .put("created_at", f.createdAt)
                        .put("updated_at", f.createdAt)
                        .build()).collect(Collectors.toList())))
                .put("policy", Json.obj().put("permissions", permissions))
                .build();
    }

    // ---- tasks (model/tasks/InboxTask.kt) -----------------------------------------------------

    /** A received task with the viewer's status, section and answer. */
    JsonObject inboxTask(Task task, User viewer) {
        String status = store.taskStatus(task, viewer);
        Optional<User> sender = task.senderId == null ? Optional.empty() : store.user(task.senderId);
        JsonObject senderJson = Json.obj()
                .put("name", sender.map(u -> u.name).orElse(task.senderName == null ? "" : task.senderName))
                .put("avatar_url", sender.map(u -> store.expand(u.avatarUrl)).orElse(null))
                .build();
        JsonArray options = Json.array(task.options.stream().map(o -> Json.obj()
                .put("id", o.id)
                .put("created_at", Json.date(o.createdAt))
                .put("updated_at", Json.date(o.createdAt))
                .put("icon", o.icon)
                .put("text", o.text)
                .put("color", o.color)
                .put("action", o.action)
                .build()).collect(Collectors.toList()));
        JsonObject answer = store.answerOf(task, viewer).map(a -> answer(task, a)).orElse(null);
        return Json.obj()
                .put("id", task.id)
                .put("type", task.type)
                .put("created_at", task.createdAt)
                .put("expired_at", task.expiredAt)
                .put("status", status)
                .put("section", "open".equals(status) ? "inbox" : "archived")
                .put("sender", senderJson)
                .put("text", task.text)
                .put("media", Json.array(task.media.stream().map(this::media).collect(Collectors.toList())))
                .put("options", options)
                .put("answer", answer)
                .build();
    }

    /** M.InboxTaskAnswer */
    JsonObject answer(Task task, TaskAnswer answer) {
        Optional<TaskOption> option = task.options.stream().filter(o -> o.id == answer.optionId).findFirst();
        return Json.obj()
                .put("id", answer.id)
                .put("task_id", task.id)
                .put("option_id", answer.optionId)
                .put("created_at", answer.createdAt)
                .put("selected_option", option.map(o -> Json.obj().put("icon", o.icon).put("color", o.color).build()).orElse(null))
                .build();
    }
}
