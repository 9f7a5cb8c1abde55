// Stand-in for the app's backend server (test code): group administration and assignments for group admins.
package backend;

import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.Group;
import backend.Model.TrainingSection;
import backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * TrainingApi's api/oneapp/group_admins calls. A group admin is a user with
 * can_manage_group_admin_assignments; the groups they manage are those they are an "admin" member
 * of, with all groups below them. Custom groups (scope ADMIN_GROUP) belong to the admin who made
 * them and hold their own member list. Lists are paged with the headers the app reads
 * (current-page, total-pages, total-objects).
 */
final class AssignmentsRoutes {
    static final String CUSTOM_SCOPE = "ADMIN_GROUP";
    static final String COURSE = "Training::Course";
    static final String PACKAGE = "Training::CoursePackage";

    /** This area's seed (key "assignments") and everything the calls create. */
    static final class State {
        /** Training section (playlist) identifier → days until the deadline its assignments set. */
        Map<String, Integer> playlistDeadlineDays = new HashMap<>();
        List<CustomGroup> customGroups = new ArrayList<>();
        List<Assignment> assignments = new ArrayList<>();
    }

    static final class CustomGroup {
        long id;
        long adminId;
        long rootGroupId;
        String name;
        Set<Long> userIds = new LinkedHashSet<>();
    }

    static final class Assignment {
        long id;
        long groupId;
        long playlistId;
        long courseId;
        long assignedBy;
        Instant dueDate;
        List<Long> deadlineIds = new ArrayList<>();
    }

    private final Store store;
    private final State state;

    private AssignmentsRoutes(Store store) {
        this.store = store;
        this.state = store.data.assignments;
    }

    static void register(Router router, Store store) {
        AssignmentsRoutes r = new AssignmentsRoutes(store);
        // Ids made at run time stay above this area's seeded ones.
        long seeded = Stream.concat(r.state.customGroups.stream().map(g -> g.id), r.state.assignments.stream().map(a -> a.id))
                .mapToLong(Long::longValue).max().orElse(0);
        while (store.nextId() < seeded) { /* advance */ }
        router.get("api/oneapp/group_admins/groups", r::groups)
                .get("api/oneapp/group_admins/groups/{group_id}", r::group)
                .patch("api/oneapp/group_admins/groups/{group_id}", r::rename)
                .delete("api/oneapp/group_admins/groups/{group_id}", r::deleteGroup)
                .get("api/oneapp/group_admins/groups/{group_id}/groups", r::subgroups)
                .post("api/oneapp/group_admins/groups/{group_id}/groups", r::createCustomGroup)
                .get("api/oneapp/group_admins/groups/{group_id}/users", r::users)
                .patch("api/oneapp/group_admins/groups/{group_id}/users", r::changeMembers)
                .get("api/oneapp/group_admins/groups/{group_id}/assignments", r::groupAssignments)
                .delete("api/oneapp/group_admins/groups/{group_id}/assignments/{assignment_id}", r::deleteAssignment)
                .get("api/oneapp/group_admins/assignments/groups", r::groupsWithAssignments)
                .get("api/oneapp/group_admins/assignments/groups/{group_id}", r::group)
                .get("api/oneapp/group_admins/assignments/playlists", r::playlists)
                .post("api/oneapp/group_admins/assignments", r::assign)
                .get("api/oneapp/group_admins/{learning_type}/{learning_id}/assignments", r::learningAssignments);
    }

    // ---- groups -------------------------------------------------------------------------------

    /** The admin's custom groups and managed top groups; exclude[scope] leaves a scope out. */
    private Reply groups(Call call) {
        User admin = requireAdmin(call);
        String excluded = call.query.get("exclude[scope]");
        List<JsonElement> items = new ArrayList<>();
        if (!CUSTOM_SCOPE.equals(excluded)) customGroupsOf(admin).forEach(g -> items.add(json(g)));
        managedRoots(admin).stream().filter(g -> !g.type.equals(excluded)).forEach(g -> items.add(json(g, admin)));
        return page(call, "groups", items);
    }

    private Reply group(Call call) {
        User admin = requireAdmin(call);
        long id = call.longParam("group_id");
        JsonObject group = customGroup(admin, id).map(this::json).orElseGet(() -> json(managedGroup(admin, id), admin));
        return Reply.ok(Json.obj().put("group", group).build());
    }

    private Reply subgroups(Call call) {
        User admin = requireAdmin(call);
        long id = call.longParam("group_id");
        List<JsonElement> items = new ArrayList<>();
        if (customGroup(admin, id).isEmpty()) children(managedGroup(admin, id)).forEach(g -> items.add(json(g, admin)));
        return page(call, "groups", items);
    }

    /** ?q= matches names; exclude[group_id] leaves out the members of that group. */
    private Reply users(Call call) {
        User admin = requireAdmin(call);
        long id = call.longParam("group_id");
        String q = call.query.get("q");
        String excludedGroup = call.query.get("exclude[group_id]");
        Set<Long> excluded = excludedGroup == null ? Set.of()
                : membersOf(admin, Long.parseLong(excludedGroup)).stream().map(u -> u.id).collect(Collectors.toSet());
        List<JsonElement> items = membersOf(admin, id).stream()
                .filter(u -> !excluded.contains(u.id))
                .filter(u -> q == null || q.isBlank() || Store.lower(u.name).contains(Store.lower(q.trim())))
                .sorted(Comparator.comparing((User u) -> u.name))
                .map(u -> user(u, admin, q))
                .collect(Collectors.toList());
        return page(call, "users", items);
    }

    /** Body {group_ids, user_ids, excluded_user_ids}: a custom group of those members, under the given group. */
    private Reply createCustomGroup(Call call) {
        User admin = requireAdmin(call);
        Group root = managedGroup(admin, call.longParam("group_id"));
        Set<Long> members = selection(admin, call.json());
        if (members.isEmpty()) throw ApiError.invalid("A group needs at least one member.", "user_ids", List.of("blank"));
        CustomGroup group = new CustomGroup();
        group.id = store.nextId();
        group.adminId = admin.id;
        group.rootGroupId = root.id;
        group.name = "Custom group " + (customGroupsOf(admin).size() + 1);
        group.userIds.addAll(members);
        state.customGroups.add(group);
        return Reply.created(Json.obj().put("group", json(group)).build());
    }

    /** Body {"name"}: only custom groups can be renamed, and not to a blank name. */
    private Reply rename(Call call) {
        User admin = requireAdmin(call);
        CustomGroup group = requireCustomGroup(admin, call.longParam("group_id"));
        String name = Call.string(call.json(), "name");
        if (name == null || name.isBlank()) throw ApiError.invalid("The name can't be blank.", "name", List.of("blank"));
        group.name = name.trim();
        return Reply.ok(Json.obj().put("group", json(group)).build());
    }

    /** Body {"add": {group_ids, user_ids, excluded_user_ids}} or {"remove": {"user_ids": [...]}}. */
    private Reply changeMembers(Call call) {
        User admin = requireAdmin(call);
        CustomGroup group = requireCustomGroup(admin, call.longParam("group_id"));
        JsonObject body = call.json();
        if (body.has("add")) group.userIds.addAll(selection(admin, body.getAsJsonObject("add")));
        if (body.has("remove")) group.userIds.removeAll(ids(body.getAsJsonObject("remove"), "user_ids"));
        return Reply.ok(Json.obj().put("group", json(group)).build());
    }

    /** A custom group goes with its assignments and the deadlines they set. */
    private Reply deleteGroup(Call call) {
        User admin = requireAdmin(call);
        CustomGroup group = requireCustomGroup(admin, call.longParam("group_id"));
        new ArrayList<>(assignmentsOf(group.id)).forEach(this::remove);
        state.customGroups.remove(group);
        return Reply.noContent();
    }

    // ---- assignments --------------------------------------------------------------------------

    /** The admin's custom groups and every managed group that has assignments. */
    private Reply groupsWithAssignments(Call call) {
        User admin = requireAdmin(call);
        List<JsonElement> items = new ArrayList<>();
        customGroupsOf(admin).forEach(g -> items.add(json(g)));
        managedGroups(admin).stream().filter(g -> !assignmentsOf(g.id).isEmpty()).forEach(g -> items.add(json(g, admin)));
        return page(call, "groups", items);
    }

    private Reply groupAssignments(Call call) {
        User admin = requireAdmin(call);
        long id = call.longParam("group_id");
        String playlist = call.query.get("playlist_id");
        String name = customGroup(admin, id).map(g -> g.name).orElseGet(() -> managedGroup(admin, id).name);
        List<JsonElement> items = assignmentsOf(id).stream()
                .filter(a -> playlist == null || String.valueOf(a.playlistId).equals(playlist))
                .map(a -> assignment(a, name, membersOf(admin, id).size()))
                .collect(Collectors.toList());
        return page(call, "assignments", items);
    }

    private Reply deleteAssignment(Call call) {
        User admin = requireAdmin(call);
        long groupId = call.longParam("group_id");
        if (customGroup(admin, groupId).isEmpty()) managedGroup(admin, groupId);
        long id = call.longParam("assignment_id");
        Assignment assignment = assignmentsOf(groupId).stream().filter(a -> a.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Assignment not found"));
        remove(assignment);
        return Reply.noContent();
    }

    /** The organization's playlists (its training sections). */
    private Reply playlists(Call call) {
        User admin = requireAdmin(call);
        List<JsonElement> items = playlistsOf(admin).stream()
                .map(s -> Json.obj().put("id", s.id).put("name", s.name).build())
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("playlists", Json.array(items)).build());
    }

    /**
     * Body {playlist_id, course_ids, course_package_ids, learning_path_ids, groups: [{root_group_id, group_id}]}:
     * one assignment per learning and group; a playlist with deadline days also sets the members' deadlines.
     */
    private Reply assign(Call call) {
        User admin = requireAdmin(call);
        JsonObject body = call.json();
        long playlistId = body.has("playlist_id") ? body.get("playlist_id").getAsLong() : 0;
        TrainingSection playlist = playlistsOf(admin).stream().filter(s -> s.id == playlistId).findFirst()
                .orElseThrow(() -> ApiError.invalid("Choose a playlist.", "playlist_id", List.of("blank")));
        List<Course> learnings = new ArrayList<>();
        for (String key : List.of("course_ids", "course_package_ids", "learning_path_ids")) {
            for (long id : ids(body, key)) {
                learnings.add(store.course(id).filter(c -> c.organization.equalsIgnoreCase(admin.organization))
                        .orElseThrow(() -> ApiError.notFound("No such learning: " + id)));
            }
        }
        List<Long> groupIds = new ArrayList<>();
        body.getAsJsonArray("groups").forEach(g -> groupIds.add(g.getAsJsonObject().get("group_id").getAsLong()));
        if (learnings.isEmpty() || groupIds.isEmpty()) throw ApiError.invalid("Nothing to assign.", "groups", List.of("blank"));
        Integer days = state.playlistDeadlineDays.get(playlist.identifier);
        Instant due = days == null ? null : Instant.now().plus(Duration.ofDays(days));
        List<JsonElement> created = new ArrayList<>();
        for (long groupId : groupIds) {
            boolean custom = customGroup(admin, groupId).isPresent();
            String name = custom ? customGroup(admin, groupId).get().name : managedGroup(admin, groupId).name;
            for (Course course : learnings) {
                Assignment a = new Assignment();
                a.id = store.nextId();
                a.groupId = groupId;
                a.playlistId = playlist.id;
                a.courseId = course.id;
                a.assignedBy = admin.id;
                a.dueDate = due;
                if (due != null) {
                    // A custom group has no memberships of its own, so each member gets the deadline.
                    if (custom) membersOf(admin, groupId).forEach(u -> a.deadlineIds.add(deadline(a, null, u.id)));
                    else a.deadlineIds.add(deadline(a, groupId, null));
                }
                state.assignments.add(a);
                created.add(assignment(a, name, membersOf(admin, groupId).size()));
            }
        }
        return Reply.created(Json.obj().put("assignments", Json.array(created)).build());
    }

    /** Where a learning is assigned among the admin's groups (api/oneapp/group_admins/{courses|course_packages|learning_paths}/{id}/assignments). */
    private Reply learningAssignments(Call call) {
        User admin = requireAdmin(call);
        long learningId = call.longParam("learning_id");
        List<JsonElement> items = new ArrayList<>();
        customGroupsOf(admin).forEach(g -> assignmentsOf(g.id).stream().filter(a -> a.courseId == learningId)
                .forEach(a -> items.add(assignment(a, g.name, g.userIds.size()))));
        managedGroups(admin).forEach(g -> assignmentsOf(g.id).stream().filter(a -> a.courseId == learningId)
                .forEach(a -> items.add(assignment(a, g.name, membersOf(admin, g.id).size()))));
        return page(call, "assignments", items);
    }

    // ---- state helpers ------------------------------------------------------------------------

    private User requireAdmin(Call call) {
        User user = call.requireUser();
        if (!user.permissions.canManageGroupAdminAssignments) throw new ApiError(403, "forbidden", "Only group admins can do this.");
        return user;
    }

    private List<Group> managedRoots(User admin) {
        return store.groupsOf(admin).stream()
                .filter(g -> store.membership(admin, g.id).map(m -> "admin".equals(m.role)).orElse(false))
                .collect(Collectors.toList());
    }

    private List<Group> children(Group group) {
        return store.data.groups.stream().filter(g -> g.parentId != null && g.parentId == group.id)
                .sorted(Comparator.comparing((Group g) -> g.name)).collect(Collectors.toList());
    }

    private List<Group> withDescendants(Group group) {
        List<Group> all = new ArrayList<>(List.of(group));
        children(group).forEach(c -> all.addAll(withDescendants(c)));
        return all;
    }

    private List<Group> managedGroups(User admin) {
        return managedRoots(admin).stream().flatMap(g -> withDescendants(g).stream()).distinct().collect(Collectors.toList());
    }

    private Group managedGroup(User admin, long id) {
        return managedGroups(admin).stream().filter(g -> g.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Group not found"));
    }

    private Group rootOf(User admin, Group group) {
        return managedRoots(admin).stream().filter(r -> withDescendants(r).contains(group)).findFirst().orElse(group);
    }

    private List<CustomGroup> customGroupsOf(User admin) {
        return state.customGroups.stream().filter(g -> g.adminId == admin.id).collect(Collectors.toList());
    }

    private Optional<CustomGroup> customGroup(User admin, long id) {
        return customGroupsOf(admin).stream().filter(g -> g.id == id).findFirst();
    }

    private CustomGroup requireCustomGroup(User admin, long id) {
        return customGroup(admin, id).orElseThrow(() -> ApiError.notFound("Custom group not found"));
    }

    /** Members of a custom group, or of a managed group and the groups below it. */
    private List<User> membersOf(User admin, long groupId) {
        Optional<CustomGroup> custom = customGroup(admin, groupId);
        if (custom.isPresent()) {
            return custom.get().userIds.stream().map(store::user).flatMap(Optional::stream).collect(Collectors.toList());
        }
        List<Long> ids = withDescendants(managedGroup(admin, groupId)).stream().map(g -> g.id).collect(Collectors.toList());
        return store.data.users.stream().filter(u -> u.groups.stream().anyMatch(m -> ids.contains(m.id))).collect(Collectors.toList());
    }

    /** The users a {group_ids, user_ids, excluded_user_ids} selection stands for, among the admin's groups. */
    private Set<Long> selection(User admin, JsonObject body) {
        Set<Long> members = new LinkedHashSet<>();
        for (long groupId : ids(body, "group_ids")) membersOf(admin, groupId).forEach(u -> members.add(u.id));
        Set<Long> reachable = managedGroups(admin).stream().flatMap(g -> membersOf(admin, g.id).stream())
                .map(u -> u.id).collect(Collectors.toSet());
        for (long userId : ids(body, "user_ids")) {
            if (!reachable.contains(userId)) throw ApiError.notFound("No such user: " + userId);
            members.add(userId);
        }
        members.removeAll(ids(body, "excluded_user_ids"));
        return members;
    }

    private List<TrainingSection> playlistsOf(User admin) {
        return store.data.trainingSections.stream().filter(s -> s.organization.equalsIgnoreCase(admin.organization))
                .collect(Collectors.toList());
    }

    private List<Assignment> assignmentsOf(long groupId) {
        return state.assignments.stream().filter(a -> a.groupId == groupId).collect(Collectors.toList());
    }

    private long deadline(Assignment assignment, Long groupId, Long userId) {
        Deadline d = new Deadline();
        d.id = store.nextId();
        d.courseId = assignment.courseId;
        d.groupId = groupId;
        d.userId = userId;
        d.dueDate = assignment.dueDate;
        d.assignedBy = assignment.assignedBy;
        store.data.deadlines.add(d);
        return d.id;
    }

    private void remove(Assignment assignment) {
        store.data.deadlines.removeIf(d -> assignment.deadlineIds.contains(d.id));
        state.assignments.remove(assignment);
    }

    private static List<Long> ids(JsonObject body, String key) {
        List<Long> ids = new ArrayList<>();
        if (body != null && body.has(key) && body.get(key).isJsonArray()) body.getAsJsonArray(key).forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    // ---- rendering ----------------------------------------------------------------------------

    /** model/training/assignments/AssignmentsGroups.Group for a managed group (scope = its type). */
    private JsonObject json(Group group, User admin) {
        return Json.obj()
                .put("id", group.id)
                .put("name", group.name)
                .put("scope", group.type)
                .put("users_count", membersOf(admin, group.id).size())
                .put("assignments_count", assignmentsOf(group.id).size())
                .put("root_group_id", rootOf(admin, group).id)
                .put("leaf", children(group).isEmpty())
                .build();
    }

    private JsonObject json(CustomGroup group) {
        return Json.obj()
                .put("id", group.id)
                .put("name", group.name)
                .put("scope", CUSTOM_SCOPE)
                .put("users_count", group.userIds.size())
                .put("assignments_count", assignmentsOf(group.id).size())
                .put("admin_group_parent_id", group.rootGroupId)
                .put("root_group_id", group.rootGroupId)
                .put("leaf", true)
                .build();
    }

    /** model/training/assignments/AssignmentsUsers.User; membership_ids also list the groups above and the admin's custom groups. */
    private JsonObject user(User user, User admin, String q) {
        Set<Long> memberships = new LinkedHashSet<>();
        for (Group g : store.groupsOf(user)) {
            for (Group at = g; at != null; at = at.parentId == null ? null : store.group(at.parentId).orElse(null)) memberships.add(at.id);
        }
        customGroupsOf(admin).stream().filter(g -> g.userIds.contains(user.id)).forEach(g -> memberships.add(g.id));
        JsonArray results = new JsonArray();
        if (q != null && !q.isBlank()) results.add(Json.obj().put("match_type", "user").put("term", user.name).build());
        return Json.obj()
                .put("id", user.id)
                .put("name", user.name)
                .put("results", results)
                .put("membership_ids", Json.array(memberships.stream().map(com.google.gson.JsonPrimitive::new).collect(Collectors.toList())))
                .build();
    }

    /** model/training/assignments/Assignments.Assignment. */
    private JsonObject assignment(Assignment a, String groupName, int usersCount) {
        Course course = store.course(a.courseId).orElseThrow();
        String playlist = store.data.trainingSections.stream().filter(s -> s.id == a.playlistId).map(s -> s.name).findFirst().orElse(null);
        return Json.obj()
                .put("id", a.id)
                .put("playlist_id", a.playlistId)
                .put("playlist_name", playlist)
                .put("due_date", a.dueDate)
                .put("assignable", Json.obj()
                        .put("id", course.id)
                        .put("type", course.isPackage() ? PACKAGE : COURSE)
                        .put("title", course.title)
                        .put("image", store.expand(course.image))
                        .put("color", course.color))
                .put("group", Json.obj().put("id", a.groupId).put("name", groupName).put("users_count", usersCount))
                .build();
    }

    /** ?page (from 1) and ?per_page (50) of the items, with the paging headers. */
    private static Reply page(Call call, String key, List<JsonElement> items) {
        int perPage = Math.max(1, parse(call.query.get("per_page"), 50));
        int page = Math.max(1, parse(call.query.get("page"), 1));
        int from = Math.min(items.size(), (page - 1) * perPage);
        int to = Math.min(items.size(), from + perPage);
        Reply reply = Reply.ok(Json.obj().put(key, Json.array(items.subList(from, to))).build());
        reply.headers.put("current-page", String.valueOf(page));
        reply.headers.put("total-pages", String.valueOf(Math.max(1, (items.size() + perPage - 1) / perPage)));
        reply.headers.put("total-objects", String.valueOf(items.size()));
        return reply;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
