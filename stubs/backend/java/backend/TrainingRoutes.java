// Stand-in for the app's backend server (test code): the calls of training (my training, discover, courses, learning paths, favourites).
package backend;

import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.Progress;
import backend.Model.TrainingSection;
import backend.Model.User;
import backend.Training.Category;
import backend.Training.EntityCompletion;
import backend.Training.LearningPath;
import backend.Training.PathRating;
import backend.Training.PathSection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * TrainingApi and the training calls of OneAppApi: sections (playlists), deadlines ("actions"),
 * categories, search, tags, packages, courses, editor previews, favourites, learning paths with
 * their ratings, and entity completions. Learnings in lists carry "type" (course, course_package,
 * learning_path), as the app's TrainingModel reader needs.
 */
final class TrainingRoutes {
    private final Store store;
    private final Views views;

    private TrainingRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        TrainingRoutes r = new TrainingRoutes(store, views);
        router.get("api/oneapp/training/sections", r::sections)
                .post("api/oneapp/training/actions", r::actions)
                .get("api/training/user/categories", r::categories)
                .get("api/training/user/categories/{id}/courses", r::category)
                .get("api/training/user/courses/search", r::search)
                .get("api/training/user/courses/{slug}", r::course)
                .patch("api/training/user/courses/{slug}", r::updateCourse)
                .get("api/training/user/tags/{id}/courses", r::tagged)
                .get("api/training/user/packages/{slug}", r::coursePackage)
                .get("api/training/editor/courses", r::editorCourses)
                .get("api/training/user/favorites", r::favorites)
                .get("api/training/user/learning_paths/sections/{slug}", r::pathSection)
                .get("api/training/user/learning_paths/{slug}", r::learningPath)
                .patch("api/training/user/learning_paths/{slug}", r::updateLearningPath)
                .post("api/training/user/learning_paths/{slug}/ratings", r::rate)
                .get("api/training/user/entity_completions", r::completions)
                .get("api/training/user/entity_completions/{type}/{id}", r::completion)
                .delete("api/training/user/entity_completions/{type}/{id}", r::removeCompletion);
    }

    // ---- my training --------------------------------------------------------------------------

    /** ?mode=training: {"sections": [TrainingSection]}, the organization's playlists with the user's items. */
    private Reply sections(Call call) {
        User user = call.requireUser();
        List<JsonElement> sections = new ArrayList<>();
        for (TrainingSection section : sectionsOf(user)) {
            List<Course> items = sectionItems(section, user);
            if (items.isEmpty()) continue;
            sections.add(Json.obj()
                    .put("id", section.id)
                    .put("identifier", section.identifier)
                    .put("title", section.name)
                    .put("items_count", items.size())
                    .put("completed_items_count", items.stream().filter(c -> store.completedAt(user, c) != null).count())
                    .put("type", "COURSE_SECTION")
                    .put("items", Json.array(items.stream().map(c -> views.course(c, user, null)).collect(Collectors.toList())))
                    .build());
        }
        return Reply.ok(Json.obj().put("sections", Json.array(sections)).build());
    }

    /** {"course_ids": [...]}: {"actions": [{type, collection: [ActionItem]}]}, the user's deadlines of those courses by type. */
    private Reply actions(Call call) {
        User user = call.requireUser();
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement courseIds = call.json().get("course_ids");
        if (courseIds != null && courseIds.isJsonArray()) courseIds.getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
        Map<String, List<JsonElement>> byType = new LinkedHashMap<>();
        for (Deadline deadline : store.deadlinesOf(user)) {
            if (!ids.contains(deadline.courseId)) continue;
            byType.computeIfAbsent(deadline.type, t -> new ArrayList<>()).add(views.actionItem(deadline, user));
        }
        List<JsonElement> actions = new ArrayList<>();
        byType.forEach((type, items) -> actions.add(Json.obj().put("type", type).put("collection", Json.array(items)).build()));
        return Reply.ok(Json.obj().put("actions", Json.array(actions)).build());
    }

    // ---- discover -----------------------------------------------------------------------------

    /** The top level: {"path": [], "categories": [CourseCategory], "courses": []}. */
    private Reply categories(Call call) {
        User user = call.requireUser();
        List<JsonElement> categories = categoriesOf(user).stream().filter(c -> c.parentId == null)
                .map(c -> category(c, user)).collect(Collectors.toList());
        return Reply.ok(Json.obj()
                .put("path", new JsonArray())
                .put("categories", Json.array(categories))
                .put("courses", new JsonArray())
                .build());
    }

    /** One category: the path from the top down to it, its sub-categories and the learnings filed in it. */
    private Reply category(Call call) {
        User user = call.requireUser();
        Category category = categoryOf(user, call.longParam("id"));
        List<JsonElement> path = new ArrayList<>();
        for (Category c = category; c != null; c = c.parentId == null ? null : categoryOf(user, c.parentId)) {
            path.add(0, Json.obj().put("title", c.title).put("description", c.description)
                    .put("image_url", store.expand(c.image)).build());
        }
        List<JsonElement> children = categoriesOf(user).stream().filter(c -> Objects.equals(c.parentId, category.id))
                .map(c -> category(c, user)).collect(Collectors.toList());
        return Reply.ok(Json.obj()
                .put("path", Json.array(path))
                .put("categories", Json.array(children))
                .put("courses", Json.array(learningsIn(category, user)))
                .build());
    }

    /**
     * ?query=: {"results": [{course, match: {type, term, tag, category}}]}: learnings whose title
     * holds the query, else one of whose tags, else whose category does (case ignored).
     */
    private Reply search(Call call) {
        User user = call.requireUser();
        String query = Optional.ofNullable(call.query.get("query")).orElse("").trim();
        List<JsonElement> results = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Object learning : learningsOf(user)) {
                JsonObject match = match(learning, query, user);
                if (match != null) results.add(Json.obj().put("course", learningJson(learning, user)).put("match", match).build());
            }
        }
        return Reply.ok(Json.obj().put("results", Json.array(results)).build());
    }

    private JsonObject match(Object learning, String query, User user) {
        if (contains(titleOf(learning), query)) return Json.obj().put("type", "title").put("term", query).build();
        for (Model.Tag tag : tagsOf(learning)) {
            if (contains(tag.name, query)) return Json.obj().put("type", "tag").put("term", query).put("tag", tag(tag)).build();
        }
        for (Category category : categoriesOf(user)) {
            if (contains(category.title, query) && filedIn(category, learning)) {
                return Json.obj().put("type", "category").put("term", query).put("category", category(category, user)).build();
            }
        }
        return null;
    }

    /** Course.ListWrapper: the tag as the list's title, with the learnings that carry it. */
    private Reply tagged(Call call) {
        User user = call.requireUser();
        long id = call.longParam("id");
        Model.Tag tag = store.data.tags.stream().filter(t -> t.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Tag not found"));
        List<JsonElement> courses = learningsOf(user).stream()
                .filter(l -> tagsOf(l).contains(tag))
                .map(l -> learningJson(l, user)).collect(Collectors.toList());
        return Reply.ok(Json.obj().put("id", tag.id).put("title", tag.name).put("locked_order", false)
                .put("courses", Json.array(courses)).build());
    }

    /** Course.ListWrapper: the package's own fields with its courses. */
    private Reply coursePackage(Call call) {
        User user = call.requireUser();
        Course course = courseBySlug(user, call.param("slug"));
        if (!course.isPackage()) throw ApiError.notFound("Package not found");
        JsonObject json = views.course(course, user, null);
        json.addProperty("locked_order", false);
        json.add("courses", Json.array(course.courseIds.stream().map(store::course).flatMap(Optional::stream)
                .filter(c -> store.isVisible(c, user)).map(c -> views.course(c, user, null)).collect(Collectors.toList())));
        return Reply.ok(json);
    }

    /** {"courses": [EditorPreviewCourse]}: the drafts this user edits (none for other users). */
    private Reply editorCourses(Call call) {
        User user = call.requireUser();
        String host = store.baseUrl().replaceFirst("^https?://", "").replaceAll("/+$", "");
        List<JsonElement> courses = store.data.courses.stream()
                .filter(c -> c.draft && c.editorIds.contains(user.id) && c.organization.equalsIgnoreCase(user.organization))
                .map(c -> Json.obj()
                        .put("id", c.id)
                        .put("title", c.title)
                        .put("description", c.description)
                        .put("slug", c.slug)
                        .put("badge_url", store.expand(c.image))
                        .put("preview_urn", "web:" + host + "/" + c.organization + "/training/preview/" + c.slug)
                        .put("state", "draft")
                        .put("draft", true)
                        .put("course_count", 1)
                        .put("estimated_time", c.estimatedTime)
                        .put("tags", tags(c.tagIds))
                        .put("badge_id", c.id)
                        .put("color", c.color)
                        .build())
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("courses", Json.array(courses)).build());
    }

    // ---- courses ------------------------------------------------------------------------------

    private Reply course(Call call) {
        User user = call.requireUser();
        return Reply.ok(Json.obj().put("course", views.course(courseBySlug(user, call.param("slug")), user, null)).build());
    }

    /** {"favorite": "true"|"false"} (the app sends strings): {"course": Course}. */
    private Reply updateCourse(Call call) {
        User user = call.requireUser();
        Course course = courseBySlug(user, call.param("slug"));
        setFavorite(user, course.id, call.json());
        return Reply.ok(Json.obj().put("course", views.course(course, user, null)).build());
    }

    /** {"courses": [...], "learning_paths": [...]}: the user's favourite learnings. */
    private Reply favorites(Call call) {
        User user = call.requireUser();
        List<JsonElement> courses = new ArrayList<>();
        List<JsonElement> paths = new ArrayList<>();
        for (Object learning : learningsOf(user)) {
            if (!user.favoriteCourseIds.contains(idOf(learning))) continue;
            (learning instanceof LearningPath ? paths : courses).add(learningJson(learning, user));
        }
        return Reply.ok(Json.obj().put("courses", Json.array(courses)).put("learning_paths", Json.array(paths)).build());
    }

    // ---- learning paths -----------------------------------------------------------------------

    /** LearningPath, not wrapped. */
    private Reply learningPath(Call call) {
        User user = call.requireUser();
        return Reply.ok(pathJson(pathBySlug(user, call.param("slug")), user));
    }

    private Reply pathSection(Call call) {
        User user = call.requireUser();
        String slug = call.param("slug");
        for (LearningPath path : pathsOf(user)) {
            for (PathSection section : path.sections) {
                if (section.slug.equals(slug)) return Reply.ok(sectionJson(path, section, user));
            }
        }
        throw ApiError.notFound("Section not found");
    }

    private Reply updateLearningPath(Call call) {
        User user = call.requireUser();
        LearningPath path = pathBySlug(user, call.param("slug"));
        setFavorite(user, path.id, call.json());
        return Reply.ok(pathJson(path, user));
    }

    /** {"rating": {"rating": 1..5, "feedback"}}: replaces the user's earlier rating of the path. */
    private Reply rate(Call call) {
        User user = call.requireUser();
        LearningPath path = pathBySlug(user, call.param("slug"));
        JsonElement body = call.json().get("rating");
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("rating")) {
            throw ApiError.badRequest("A rating is required.");
        }
        PathRating rating = new PathRating();
        rating.userId = user.id;
        rating.rating = body.getAsJsonObject().get("rating").getAsInt();
        rating.feedback = Call.string(body.getAsJsonObject(), "feedback");
        if (rating.rating < 1 || rating.rating > 5) throw ApiError.badRequest("The rating must be from 1 to 5.");
        path.ratings.removeIf(r -> r.userId == user.id);
        path.ratings.add(rating);
        return Reply.created(Json.obj().put("rating", ratingJson(rating)).build());
    }

    // ---- entity completions -------------------------------------------------------------------

    /** ?entity_type=: {"entity_completions": [...]}, the user's. */
    private Reply completions(Call call) {
        User user = call.requireUser();
        String type = call.query.get("entity_type");
        List<JsonElement> items = store.data.entityCompletions.stream()
                .filter(c -> c.userId == user.id && (type == null || type.equals(c.entityType)))
                .map(this::completionJson).collect(Collectors.toList());
        return Reply.ok(Json.obj().put("entity_completions", Json.array(items)).build());
    }

    /** {"entity_completion": null} while the entity is not completed. */
    private Reply completion(Call call) {
        return Reply.ok(Json.obj().put("entity_completion", completionOf(call).map(this::completionJson).orElse(null)).build());
    }

    /** An empty object: the app reads the answer as Unit. */
    private Reply removeCompletion(Call call) {
        EntityCompletion completion = completionOf(call)
                .orElseThrow(() -> ApiError.notFound("Not completed"));
        store.data.entityCompletions.remove(completion);
        return Reply.empty();
    }

    private Optional<EntityCompletion> completionOf(Call call) {
        User user = call.requireUser();
        String type = call.param("type");
        long id = call.longParam("id");
        return store.data.entityCompletions.stream()
                .filter(c -> c.userId == user.id && c.entityType.equals(type) && c.entityId == id).findFirst();
    }

    /**
     * What the course player (a web app, not part of this stand-in) records when a user plays a
     * course to its end: full progress, and a completion for each playlist and learning path that
     * the course finishes.
     */
    static void completeCourse(Store store, User user, Course course) {
        Set<Long> playlistsDone = completedPlaylists(store, user);
        Set<Long> pathsDone = completedPaths(store, user);
        Instant now = Instant.now();
        Progress progress = store.progressRecord(user, course.id).orElseGet(() -> {
            Progress created = new Progress();
            created.userId = user.id;
            created.courseId = course.id;
            store.data.progress.add(created);
            return created;
        });
        progress.progress = 1f;
        progress.updatedAt = now;
        if (progress.completedAt == null) progress.completedAt = now;
        completedPlaylists(store, user).stream().filter(id -> !playlistsDone.contains(id))
                .forEach(id -> addCompletion(store, user, "playlist", id, now));
        completedPaths(store, user).stream().filter(id -> !pathsDone.contains(id))
                .forEach(id -> addCompletion(store, user, "learning_path", id, now));
    }

    /** Puts a user's progress, favourites, ratings and completions back as the seed has them. */
    static void resetUser(Store store, User user) {
        Model.Seed seed = Store.loadSeed();
        User seeded = seed.users.stream().filter(u -> u.id == user.id).findFirst().orElseThrow();
        store.data.progress.removeIf(p -> p.userId == user.id);
        seed.progress.stream().filter(p -> p.userId == user.id).forEach(store.data.progress::add);
        user.favoriteCourseIds.clear();
        user.favoriteCourseIds.addAll(seeded.favoriteCourseIds);
        store.data.entityCompletions.removeIf(c -> c.userId == user.id);
        seed.entityCompletions.stream().filter(c -> c.userId == user.id).forEach(store.data.entityCompletions::add);
        for (LearningPath path : store.data.learningPaths) {
            path.ratings.removeIf(r -> r.userId == user.id);
            seed.learningPaths.stream().filter(p -> p.id == path.id).flatMap(p -> p.ratings.stream())
                    .filter(r -> r.userId == user.id).forEach(path.ratings::add);
        }
    }

    private static void addCompletion(Store store, User user, String type, long id, Instant now) {
        EntityCompletion completion = new EntityCompletion();
        completion.id = store.nextId();
        completion.userId = user.id;
        completion.entityType = type;
        completion.entityId = id;
        completion.createdAt = now;
        store.data.entityCompletions.add(completion);
    }

    private static Set<Long> completedPlaylists(Store store, User user) {
        TrainingRoutes r = new TrainingRoutes(store, null);
        return r.sectionsOf(user).stream()
                .filter(s -> { List<Course> items = r.sectionItems(s, user);
                    return !items.isEmpty() && items.stream().allMatch(c -> store.completedAt(user, c) != null); })
                .map(s -> s.id).collect(Collectors.toSet());
    }

    private static Set<Long> completedPaths(Store store, User user) {
        TrainingRoutes r = new TrainingRoutes(store, null);
        return r.pathsOf(user).stream()
                .filter(p -> { List<Course> items = r.pathCourses(p, user);
                    return !items.isEmpty() && items.stream().allMatch(c -> store.completedAt(user, c) != null); })
                .map(p -> p.id).collect(Collectors.toSet());
    }

    // ---- lookups ------------------------------------------------------------------------------

    private List<TrainingSection> sectionsOf(User user) {
        return store.data.trainingSections.stream().filter(s -> s.organization.equalsIgnoreCase(user.organization))
                .collect(Collectors.toList());
    }

    private List<Course> sectionItems(TrainingSection section, User user) {
        return section.courseIds.stream().map(store::course).flatMap(Optional::stream)
                .filter(c -> store.isVisible(c, user)).collect(Collectors.toList());
    }

    /** The organization's categories with something the user may see in them or below them. */
    private List<Category> categoriesOf(User user) {
        List<Category> all = store.data.courseCategories.stream().filter(c -> c.organization.equalsIgnoreCase(user.organization))
                .collect(Collectors.toList());
        return all.stream().filter(c -> subtreeCount(c, user, all) > 0).collect(Collectors.toList());
    }

    private Category categoryOf(User user, long id) {
        return categoriesOf(user).stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Category not found"));
    }

    private List<LearningPath> pathsOf(User user) {
        return store.data.learningPaths.stream().filter(p -> p.organization.equalsIgnoreCase(user.organization))
                .filter(p -> !pathCourses(p, user).isEmpty()).collect(Collectors.toList());
    }

    private LearningPath pathBySlug(User user, String slug) {
        return pathsOf(user).stream().filter(p -> p.slug.equals(slug)).findFirst()
                .orElseThrow(() -> ApiError.notFound("Learning path not found"));
    }

    private List<Course> sectionCourses(PathSection section, User user) {
        return section.courseIds.stream().map(store::course).flatMap(Optional::stream)
                .filter(c -> store.isVisible(c, user)).collect(Collectors.toList());
    }

    private List<Course> pathCourses(LearningPath path, User user) {
        return path.sections.stream().flatMap(s -> sectionCourses(s, user).stream()).collect(Collectors.toList());
    }

    private Course courseBySlug(User user, String slug) {
        return store.visibleCourses(user).stream().filter(c -> c.slug.equals(slug)).findFirst()
                .orElseThrow(() -> ApiError.notFound("Course not found"));
    }

    /** The user's visible courses and packages, then learning paths. */
    private List<Object> learningsOf(User user) {
        List<Object> learnings = new ArrayList<>(store.visibleCourses(user));
        learnings.addAll(pathsOf(user));
        return learnings;
    }

    private List<JsonElement> learningsIn(Category category, User user) {
        return learningsOf(user).stream().filter(l -> filedIn(category, l))
                .map(l -> learningJson(l, user)).collect(Collectors.toList());
    }

    private static boolean filedIn(Category category, Object learning) {
        return learning instanceof LearningPath ? category.learningPathIds.contains(((LearningPath) learning).id)
                : category.courseIds.contains(((Course) learning).id);
    }

    /** Learnings filed in the category or below it, each counted once. */
    private int subtreeCount(Category category, User user, List<Category> all) {
        Set<Long> ids = new LinkedHashSet<>();
        List<Category> pending = new ArrayList<>(List.of(category));
        while (!pending.isEmpty()) {
            Category c = pending.remove(0);
            learningsOf(user).stream().filter(l -> filedIn(c, l)).forEach(l -> ids.add(idOf(l)));
            all.stream().filter(child -> Objects.equals(child.parentId, c.id)).forEach(pending::add);
        }
        return ids.size();
    }

    private static long idOf(Object learning) {
        return learning instanceof LearningPath ? ((LearningPath) learning).id : ((Course) learning).id;
    }

    private static String titleOf(Object learning) {
        return learning instanceof LearningPath ? ((LearningPath) learning).title : ((Course) learning).title;
    }

    private List<Model.Tag> tagsOf(Object learning) {
        List<Long> ids = learning instanceof LearningPath ? ((LearningPath) learning).tagIds : ((Course) learning).tagIds;
        return store.data.tags.stream().filter(t -> ids.contains(t.id)).collect(Collectors.toList());
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private void setFavorite(User user, long id, JsonObject body) {
        String favorite = Call.string(body, "favorite");
        if (favorite == null) return;
        if (Boolean.parseBoolean(favorite)) user.favoriteCourseIds.add(id);
        else user.favoriteCourseIds.remove(id);
    }

    // ---- renderers ----------------------------------------------------------------------------

    private JsonElement learningJson(Object learning, User user) {
        return learning instanceof LearningPath ? pathJson((LearningPath) learning, user) : views.course((Course) learning, user, null);
    }

    /** model/training/CourseCategory.kt */
    private JsonObject category(Category category, User user) {
        return Json.obj()
                .put("id", category.id)
                .put("subtree_courses_count", subtreeCount(category, user, categoriesOf(user)))
                .put("title", category.title)
                .put("image_url", store.expand(category.image))
                .build();
    }

    private JsonObject tag(Model.Tag tag) {
        return Json.obj().put("id", tag.id).put("name", tag.name).put("color", tag.color).build();
    }

    private JsonArray tags(List<Long> ids) {
        return Json.array(store.data.tags.stream().filter(t -> ids.contains(t.id)).map(this::tag).collect(Collectors.toList()));
    }

    private float progress(List<Course> courses, User user) {
        return (float) courses.stream().mapToDouble(c -> store.progress(user, c)).average().orElse(0);
    }

    /** model/training/LearningPath.kt, with "type" for lists; a section is locked until the one before it is done. */
    private JsonObject pathJson(LearningPath path, User user) {
        List<JsonElement> sections = new ArrayList<>();
        for (PathSection section : path.sections) {
            if (!sectionCourses(section, user).isEmpty()) sections.add(sectionJson(path, section, user));
        }
        Optional<PathRating> rating = path.ratings.stream().filter(r -> r.userId == user.id).findFirst();
        return Json.obj()
                .put("id", path.id)
                .put("type", "learning_path")
                .put("slug", path.slug)
                .put("urn", "learning_path:" + path.slug)
                .put("share_url", store.baseUrl() + path.organization + "/training/learning_paths/" + path.slug)
                .put("title", path.title)
                .put("description", path.description)
                .put("progress", progress(pathCourses(path, user), user))
                .put("locked_order", path.lockedOrder)
                .put("favorite", user.favoriteCourseIds.contains(path.id))
                .put("cover_image", Json.obj().put("alt", path.title).put("description", path.description)
                        .put("src", store.expand(path.coverImage)))
                .put("rating", rating.map(this::ratingJson).orElse(null))
                .put("tags", tags(path.tagIds))
                .put("sections", Json.array(sections))
                .build();
    }

    private JsonObject sectionJson(LearningPath path, PathSection section, User user) {
        boolean locked = false;
        for (PathSection before : path.sections) {
            if (before == section) break;
            List<Course> courses = sectionCourses(before, user);
            if (path.lockedOrder && !courses.isEmpty() && progress(courses, user) < 0.99f) locked = true;
        }
        List<Course> courses = sectionCourses(section, user);
        return Json.obj()
                .put("id", section.id)
                .put("slug", section.slug)
                .put("title", section.title)
                .put("progress", progress(courses, user))
                .put("is_locked", locked)
                .put("items", Json.array(courses.stream().map(c -> views.course(c, user, null)).collect(Collectors.toList())))
                .build();
    }

    private JsonObject ratingJson(PathRating rating) {
        return Json.obj().put("rating", rating.rating).put("feedback", rating.feedback).build();
    }

    private JsonObject completionJson(EntityCompletion completion) {
        return Json.obj()
                .put("id", completion.id)
                .put("entity_id", completion.entityId)
                .put("entity_type", completion.entityType)
                .put("created_at", completion.createdAt)
                .build();
    }
}
