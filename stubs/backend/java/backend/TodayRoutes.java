// Stand-in for the app's backend server (test code): the calls of the Today dashboard.
package backend;

import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.User;
import com.google.gson.JsonElement;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * TodayViewModel.onLoad: training profile box, deadlines ("actions"), new and started learnings,
 * latest wall posts, open tasks (client info is in {@link AppRoutes}).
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
                .get("api/oneapp/user_push_notifications", r::notifications);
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
                        .put("urn", n.urn)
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
