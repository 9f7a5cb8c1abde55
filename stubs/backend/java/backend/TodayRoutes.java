// Stand-in for the app's backend server (test code): the calls of Today, its menu's screens, the profile,
// the settings, the notifications and the leaderboard.
package backend;

import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.Group;
import backend.Model.Organization;
import backend.Model.User;
import backend.TodayModel.DocumentFile;
import backend.TodayModel.DocumentFolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * TodayViewModel.onLoad: training profile box, deadlines ("actions"), new and started learnings,
 * latest wall posts, open tasks (client info is in {@link AppRoutes}); the Today menu's contacts,
 * users, documents (with the files' downloads), insights and diplomas pages; settings changes
 * (language, switches, avatar, password); notifications; leaderboards.
 */
final class TodayRoutes {
    private final Store store;
    private final Views views;

    private TodayRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        TodayRoutes r = new TodayRoutes(store, views);
        router.get("api/oneapp/training/profile", r::profileBox)
                .get("api/oneapp/today/actions", r::actions)
                .get("api/oneapp/today/learnings", r::learnings)
                .get("api/oneapp/today/posts", r::posts)
                .get("api/oneapp/today/tasks", r::tasks)
                .get("api/training/user/groups", r::leaderboardGroups)
                .get("api/training/groups/{group_id}/scoreboard", r::scoreboard)
                .get("api/oneapp/user_push_notifications", r::notifications)
                .get("api/oneapp/contacts", r::contacts)
                .get("api/users/{user_id}", r::userProfile)
                .get("api/documents/folders", r::folders)
                .get("api/documents/folders/{folder_id}", r::folder)
                .get("api/documents/files/{document_id}/get", r::documentUrl)
                .get("documents/download/{document_id}", r::download)
                .patch("api/oneapp/settings", r::updateSettings)
                .get("insights/{organization}", r::insightsPage)
                .get("{organization}/training/diplomas", r::diplomasPage);
    }

    /** [{group: {id, name}, users: [UserProfile]}]: the people of each of the user's groups, by name. */
    private Reply contacts(Call call) {
        User user = call.requireUser();
        List<JsonElement> groups = new ArrayList<>();
        for (Group group : store.groupsOf(user)) {
            List<JsonElement> users = store.membersOf(group).stream()
                    .filter(u -> u.id != user.id)
                    .sorted(Comparator.comparing((User u) -> u.name))
                    .map(u -> userProfile(u, user))
                    .collect(Collectors.toList());
            groups.add(Json.obj()
                    .put("group", Json.obj().put("id", group.id).put("name", group.name))
                    .put("users", Json.array(users))
                    .build());
        }
        return Reply.ok(Json.array(groups));
    }

    /** model/common/UserProfile.kt: someone of the viewer's organization (the phone number only if shown). */
    private Reply userProfile(Call call) {
        User viewer = call.requireUser();
        User user = store.user(call.longParam("user_id"))
                .filter(u -> u.organization.equalsIgnoreCase(viewer.organization))
                .orElseThrow(() -> ApiError.notFound("User not found"));
        return Reply.ok(userProfile(user, viewer));
    }

    private JsonObject userProfile(User user, User viewer) {
        return Json.obj()
                .put("id", user.id)
                .put("name", user.name)
                .put("email", user.email)
                .put("phone_number", user.hidePhoneNumber && user.id != viewer.id ? null : user.phoneNumber)
                .put("avatar_url", store.expand(user.avatarUrl))
                .put("groups", views.groups(user))
                .build();
    }

    /** [DocumentsFolder]: the organization's top folders. */
    private Reply folders(Call call) {
        User user = call.requireUser();
        return Reply.ok(Json.array(store.data.documentFolders.stream()
                .filter(f -> f.organization.equalsIgnoreCase(user.organization) && f.parentId == null)
                .map(this::folder)
                .collect(Collectors.toList())));
    }

    private Reply folder(Call call) {
        return Reply.ok(folder(documentFolder(call.requireUser(), call.longParam("folder_id"))));
    }

    private DocumentFolder documentFolder(User user, long id) {
        return store.data.documentFolders.stream()
                .filter(f -> f.id == id && f.organization.equalsIgnoreCase(user.organization))
                .findFirst()
                .orElseThrow(() -> ApiError.notFound("Folder not found"));
    }

    /** model/documents/DocumentsFolder.kt with its files and its subfolders (each with theirs). */
    private JsonObject folder(DocumentFolder folder) {
        return Json.obj()
                .put("id", folder.id)
                .put("name", folder.name)
                .put("created_at", folder.createdAt)
                .put("update_at", folder.updatedAt)
                .put("files", Json.array(folder.files.stream().map(f -> Json.obj()
                        .put("id", f.id)
                        .put("url", downloadUrl(f))
                        .put("name", f.name)
                        .put("extension", f.extension)
                        .put("created_at", f.createdAt)
                        .put("update_at", f.updatedAt)
                        .build()).collect(Collectors.toList())))
                .put("subfolders", Json.array(store.data.documentFolders.stream()
                        .filter(f -> f.parentId != null && f.parentId == folder.id)
                        .map(this::folder)
                        .collect(Collectors.toList())))
                .build();
    }

    private String downloadUrl(DocumentFile file) {
        return store.baseUrl() + "documents/download/" + file.id;
    }

    private Optional<DocumentFile> documentFile(Organization org, long id) {
        return store.data.documentFolders.stream()
                .filter(f -> f.organization.equalsIgnoreCase(org.identifierName))
                .flatMap(f -> f.files.stream())
                .filter(f -> f.id == id)
                .findFirst();
    }

    /** {download_url}: where the file of a document of the user's organization is handed out. */
    private Reply documentUrl(Call call) {
        User user = call.requireUser();
        DocumentFile file = documentFile(store.organizationOf(user), call.longParam("document_id"))
                .orElseThrow(() -> ApiError.notFound("Document not found"));
        return Reply.ok(Json.obj().put("download_url", downloadUrl(file)).build());
    }

    /** The file itself (DownloadManager fetches it without the app's headers). */
    private Reply download(Call call) {
        long id = call.longParam("document_id");
        DocumentFile file = store.data.documentFolders.stream().flatMap(f -> f.files.stream())
                .filter(f -> f.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Document not found"));
        return Reply.file(file.contentType, file.content);
    }

    /**
     * PATCH {"settings": {key: string}}: the keys of Settings.UpdateBuilder. A password change needs the
     * current password, the organization's minimum length and a matching confirmation.
     */
    private Reply updateSettings(Call call) {
        User user = call.requireUser();
        Organization org = store.organizationOf(user);
        JsonObject changes = call.json().has("settings") && call.json().get("settings").isJsonObject()
                ? call.json().getAsJsonObject("settings") : new JsonObject();
        if (changes.has("password") || changes.has("old_password")) {
            String password = Call.string(changes, "password");
            if (!Objects.equals(Call.string(changes, "old_password"), user.password)) {
                throw new ApiError(422, "unprocessable_entity", "The current password is incorrect.");
            }
            if (password == null || password.length() < org.settings.passwordMinLength) {
                throw new ApiError(422, "unprocessable_entity",
                        "The new password must have at least " + org.settings.passwordMinLength + " characters.");
            }
            if (!password.equals(Call.string(changes, "password_confirmation"))) {
                throw new ApiError(422, "unprocessable_entity", "The new password and its confirmation differ.");
            }
        }
        String language = Call.string(changes, "preferred_language");
        if (language != null && !"null".equals(language)
                && org.settings.availableLanguages.stream().noneMatch(l -> l.identifier.equals(language))) {
            throw new ApiError(422, "unprocessable_entity", "The language " + language + " is not available.");
        }
        if (changes.has("password")) user.password = Call.string(changes, "password");
        if (language != null) user.preferredLanguage = "null".equals(language) ? null : language;
        if (changes.has("avatar_url")) user.avatarUrl = emptyToNull(Call.string(changes, "avatar_url"));
        if (changes.has("email")) user.email = Call.string(changes, "email");
        if (changes.has("phone_number")) user.phoneNumber = Call.string(changes, "phone_number");
        if (changes.has("hide_phone_number")) user.hidePhoneNumber = Boolean.parseBoolean(Call.string(changes, "hide_phone_number"));
        if (changes.has("removed_from_scoreboard")) user.removedFromScoreboard = Boolean.parseBoolean(Call.string(changes, "removed_from_scoreboard"));
        return Reply.ok(views.settings(user));
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** The organization's insights_url: a page with its figures (the app's WebView loads it). */
    private Reply insightsPage(Call call) {
        Organization org = store.organization(call.param("organization")).orElseThrow(() -> ApiError.notFound("No insights"));
        long people = store.usersOf(org).size();
        return Reply.html(200, "<html><body><h1>Insights of " + org.name + "</h1><p>" + people + " people</p></body></html>");
    }

    /** <insights host>/<organization>/training/diplomas: the diplomas page the app's WebView loads. */
    private Reply diplomasPage(Call call) {
        Organization org = store.organization(call.param("organization")).orElseThrow(() -> ApiError.notFound("No diplomas"));
        return Reply.html(200, "<html><body><h1>Diplomas of " + org.name + "</h1></body></html>");
    }

    /** ?types=A,B,… (comma-joined push keys): {"notifications": [...]}, the user's notifications of those types, newest first. */
    private Reply notifications(Call call) {
        User user = call.requireUser();
        String types = call.query.get("types");
        List<String> wanted = types == null || types.isBlank() ? null : List.of(types.split(","));
        List<JsonElement> items = new ArrayList<>();
        store.data.notifications.stream()
                .filter(n -> n.userId == user.id)
                .filter(n -> wanted == null || (n.locKey != null && wanted.contains(n.locKey)))
                .sorted(Comparator.comparing((Model.Notification n) -> n.createdAt).reversed())
                .forEach(n -> items.add(Json.obj()
                        .put("id", n.id)
                        .put("loc_key", n.locKey)
                        .put("loc_args", Json.array(n.locArgs.stream().map(com.google.gson.JsonPrimitive::new).collect(Collectors.toList())))
                        .put("icon_url", store.expand(n.iconUrl))
                        .put("icon_color", n.iconColor)
                        .put("small_icon_url", store.expand(n.smallIconUrl))
                        .put("small_icon_color", n.smallIconColor)
                        .put("urn", n.courseId == null ? n.urn : store.course(n.courseId).map(views::courseUrn).orElse(null))
                        .put("seen", n.seen)
                        .put("created_at", n.createdAt)
                        .build()));
        return Reply.ok(Json.obj().put("notifications", Json.array(items)).build());
    }

    /** Leaderboard tabs: {"groups": [Group]}, the user's groups (none when the organization hides the scoreboard). */
    private Reply leaderboardGroups(Call call) {
        User user = call.requireUser();
        boolean hidden = store.organizationOf(user).featureFlags.contains("hide_scoreboard");
        List<JsonElement> groups = new ArrayList<>();
        if (!hidden) store.groupsOf(user).forEach(g -> groups.add(views.group(g, user)));
        return Reply.ok(Json.obj().put("groups", Json.array(groups)).build());
    }

    /**
     * {"group": {"lowest_level"}, "scoreboard": [{name, image, position, percentage, item_type}]}: the group's
     * members shown on the scoreboard, best overall progress first.
     */
    private Reply scoreboard(Call call) {
        User user = call.requireUser();
        Model.Group group = store.group(call.longParam("group_id"))
                .filter(g -> store.membership(user, g.id).isPresent())
                .orElseThrow(() -> ApiError.notFound("Group not found"));
        List<User> members = store.membersOf(group).stream()
                .filter(u -> !u.removedFromScoreboard)
                .sorted(Comparator.comparing((User u) -> store.overallProgress(u)).reversed())
                .collect(Collectors.toList());
        List<JsonElement> items = new ArrayList<>();
        for (User u : members) {
            items.add(Json.obj()
                    .put("name", u.name)
                    .put("image", u.avatarUrl)
                    .put("position", String.valueOf(store.leaderboardPosition(u, group)))
                    .put("percentage", Math.round(store.overallProgress(u) * 100) + "%")
                    .put("item_type", "user")
                    .build());
        }
        return Reply.ok(Json.obj()
                .put("group", Json.obj().put("lowest_level", store.data.groups.stream()
                        .noneMatch(g -> g.parentId != null && g.parentId == group.id)).build())
                .put("scoreboard", Json.array(items))
                .build());
    }

    private Reply profileBox(Call call) {
        return Reply.ok(views.profileBox(call.requireUser()));
    }

    /** {"actions": [Course + action]}: courses with a deadline for the user that aren't completed, soonest first. */
    private Reply actions(Call call) {
        User user = call.requireUser();
        Map<Long, Deadline> soonest = new LinkedHashMap<>();
        store.deadlinesOf(user).stream()
                .sorted(Comparator.comparing((Deadline d) -> d.dueDate))
                .forEach(d -> soonest.putIfAbsent(d.courseId, d));
        List<JsonElement> actions = new ArrayList<>();
        soonest.values().forEach(d -> store.course(d.courseId)
                .filter(c -> store.completedAt(user, c) == null)
                .ifPresent(c -> actions.add(views.course(c, user, d))));
        return Reply.ok(Json.obj().put("actions", Json.array(actions)).build());
    }

    /**
     * {"title", "locked_order", "learnings"}: started but unfinished items (latest activity first),
     * then new items not started yet (newest first).
     */
    private Reply learnings(Call call) {
        User user = call.requireUser();
        List<Course> visible = store.visibleCourses(user);
        List<Course> started = visible.stream()
                .filter(c -> { float p = store.progress(user, c); return p > 0f && p <= 0.99f; })
                .sorted(Comparator.comparing((Course c) -> Optional.ofNullable(store.lastActivity(user, c)).orElse(Instant.EPOCH)).reversed())
                .collect(Collectors.toList());
        List<Course> fresh = visible.stream()
                .filter(c -> store.isNew(c) && store.progress(user, c) == 0f)
                .sorted(Comparator.comparing((Course c) -> c.publishedAt).reversed())
                .collect(Collectors.toList());
        List<JsonElement> items = new ArrayList<>();
        started.forEach(c -> items.add(views.course(c, user, null)));
        fresh.forEach(c -> items.add(views.course(c, user, null)));
        return Reply.ok(Json.obj()
                .put("title", "New and started")
                .put("locked_order", false)
                .put("learnings", Json.array(items))
                .build());
    }

    /** {"posts": [...]}: the newest posts in the user's groups. */
    private Reply posts(Call call) {
        User user = call.requireUser();
        List<JsonElement> posts = store.postsFor(user).stream()
                .limit(store.data.server.todayPostsLimit)
                .map(p -> views.wallPost(p, user))
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("posts", Json.array(posts)).build());
    }

    /** {"tasks": [...]}: the user's open inbox tasks, newest first. */
    private Reply tasks(Call call) {
        User user = call.requireUser();
        List<JsonElement> tasks = store.inboxOf(user).stream()
                .filter(t -> "open".equals(store.taskStatus(t, user)))
                .map(t -> views.inboxTask(t, user))
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("tasks", Json.array(tasks)).build());
    }
}
