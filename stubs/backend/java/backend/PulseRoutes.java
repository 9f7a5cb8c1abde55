// Stand-in for the app's backend server (test code): the wall (Pulse) calls of networking/api/PulseApi.kt.
package backend;

import backend.Model.Comment;
import backend.Model.Group;
import backend.Model.Membership;
import backend.Model.Post;
import backend.Model.Report;
import backend.Model.SecureFile;
import backend.Model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Posts per group with their media, documents, likes, follows, reports and comments, read and
 * changed by the wall screens. Feeds are newest first, {@link #PAGE_SIZE} posts a page, keyed by
 * created_before (the published_at of the last post the app holds).
 */
final class PulseRoutes {
    static final int PAGE_SIZE = 10;
    /** Mentions inside post and comment text: "${{<user id>}}". */
    private static final Pattern MENTION = Pattern.compile("\\$\\{\\{(\\d+)}}");

    private final Store store;
    private final Views views;
    /** When each like ("post:<id>:<user>" or "comment:<id>:<user>") was given, and its id. */
    private final Map<String, Instant> likedAt = new HashMap<>();
    private final Map<String, Long> likeIds = new HashMap<>();

    private PulseRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        PulseRoutes r = new PulseRoutes(store, views);
        router.get("api/oneapp/posts", r::feed)
                .get("api/oneapp/featured_posts", r::featured)
                .get("api/oneapp/posts/{post_id}", r::post)
                .patch("api/oneapp/posts/{post_id}", r::editPost)
                .delete("api/oneapp/posts/{post_id}", r::deletePost)
                .post("api/oneapp/posts/{post_id}/reports", r::reportPost)
                .post("api/oneapp/posts/{post_id}/likes", r::likePost)
                .delete("api/oneapp/posts/{post_id}/likes", r::likePost)
                .get("api/oneapp/posts/{post_id}/likes", r::postLikes)
                .post("api/oneapp/posts/{post_id}/follows", r::follow)
                .delete("api/oneapp/posts/{post_id}/follows", r::follow)
                .get("api/oneapp/posts/{post_id}/comments", r::comments)
                .post("api/oneapp/posts/{post_id}/comments", r::addComment)
                .patch("api/oneapp/posts/{post_id}/comments/{comment_id}", r::editComment)
                .delete("api/oneapp/posts/{post_id}/comments/{comment_id}", r::deleteComment)
                .post("api/oneapp/posts/{post_id}/comments/{comment_id}/likes", r::likeComment)
                .delete("api/oneapp/posts/{post_id}/comments/{comment_id}/likes", r::likeComment)
                .get("api/oneapp/posts/{post_id}/comments/{comment_id}/likes", r::commentLikes)
                .post("api/oneapp/comments/{comment_id}/reports", r::reportComment)
                .get("api/oneapp/groups", r::groups)
                .patch("api/oneapp/groups/{group_id}", r::patchGroup)
                .get("api/oneapp/groups/{group_id}/posts", r::feed)
                .get("api/oneapp/groups/{group_id}/featured_posts", r::featured)
                .get("api/groups/{group_id}/users", r::groupUsers)
                .get("api/users/search", r::searchUsers)
                .get("api/oneapp/wall_search", r::searchWall)
                .get("api/secure_files/get", r::documentLink)
                .get("files/wall/{file_id}/{filename}", r::document);
    }

    /** Puts the wall back as seeded: posts with their comments, likes, follows and reports, and the users' group settings. */
    static void reset(Store store) {
        Model.Seed seed = Store.loadSeed();
        store.data.posts.clear();
        store.data.posts.addAll(seed.posts);
        for (User user : store.data.users) {
            seed.users.stream().filter(u -> u.id == user.id).findFirst().ifPresent(seeded -> {
                user.groups.clear();
                user.groups.addAll(seeded.groups);
            });
        }
    }

    // ---- feeds --------------------------------------------------------------------------------

    /** Global (the user's groups, less exclude_group_ids) or one group's feed, one page. */
    private Reply feed(Call call) {
        User user = call.requireUser();
        Instant before = queryDate(call, "created_before");
        Instant after = queryDate(call, "created_after");
        List<Long> excluded = ids(call.query.get("exclude_group_ids"));
        List<JsonElement> page = visiblePosts(call, user)
                .filter(p -> !excluded.contains(p.groupId))
                .filter(p -> before == null || millis(p.publishedAt).isBefore(before))
                .filter(p -> after == null || millis(p.publishedAt).isAfter(after))
                .limit(PAGE_SIZE)
                .map(p -> views.wallPost(p, user))
                .collect(Collectors.toList());
        return Reply.ok(Json.array(page));
    }

    private Reply featured(Call call) {
        User user = call.requireUser();
        return Reply.ok(Json.array(visiblePosts(call, user).filter(p -> p.featured)
                .map(p -> views.wallPost(p, user)).collect(Collectors.toList())));
    }

    /** The posts of {group_id}, or of all the user's groups; newest first. */
    private Stream<Post> visiblePosts(Call call, User user) {
        Long groupId = call.param("group_id") == null ? null : memberGroup(call, user).id;
        return store.postsFor(user).stream().filter(p -> groupId == null || p.groupId == groupId);
    }

    // ---- one post -----------------------------------------------------------------------------

    /** Opening a post marks it seen by the user. */
    private Reply post(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        post.seenBy.add(user.id);
        return Reply.ok(views.wallPost(post, user));
    }

    /** {"post": {"text", "formatted_text"?}}: the author's edit. */
    private Reply editPost(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        if (post.authorId != user.id) throw forbidden("Only the author can edit this post.");
        JsonObject body = object(call.json(), "post");
        post.text = requiredText(body);
        post.formattedText = body.has("formatted_text") && body.get("formatted_text").isJsonObject()
                ? body.getAsJsonObject("formatted_text") : null;
        post.mentionIds = mentions(post.text);
        return Reply.ok(views.wallPost(post, user));
    }

    /** By the author or a group admin; answers the removed post. */
    private Reply deletePost(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        if (post.authorId != user.id && !isGroupAdmin(user, post.groupId)) throw forbidden("You cannot delete this post.");
        JsonObject removed = views.wallPost(post, user);
        store.data.posts.remove(post);
        return Reply.ok(removed);
    }

    private Reply reportPost(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        if (post.authorId == user.id) throw forbidden("You cannot report your own post.");
        return Reply.created(report(post.reports, user, call));
    }

    /** POST adds the user's like, DELETE removes it; both answer the like. */
    private Reply likePost(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        String key = "post:" + post.id + ":" + user.id;
        JsonObject like = like(key, user, "post_id", post.id);
        if ("POST".equals(call.method)) {
            post.likedBy.add(user.id);
        } else {
            post.likedBy.remove(user.id);
            likedAt.remove(key);
        }
        return Reply.ok(like);
    }

    private Reply postLikes(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        return Reply.ok(likes(post.likedBy, "post:" + post.id + ":", "post_id", post.id, post.publishedAt));
    }

    /** Following a post (its author always follows it); answered in the like's shape. */
    private Reply follow(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        if ("POST".equals(call.method)) post.followedBy.add(user.id); else post.followedBy.remove(user.id);
        return Reply.ok(Json.obj()
                .put("id", post.id * 1000 + user.id)
                .put("post_id", post.id)
                .put("liked_at", Instant.now())
                .put("author", views.wallUser(user))
                .build());
    }

    // ---- comments -----------------------------------------------------------------------------

    /** ?sort=created_at|updated_at|likes_count (created_at, oldest first, when absent). */
    private Reply comments(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        Comparator<Comment> order = "likes_count".equals(call.query.get("sort"))
                ? Comparator.comparing((Comment c) -> c.likedBy.size()).reversed()
                : Comparator.comparing((Comment c) -> c.publishedAt);
        return Reply.ok(Json.array(post.comments.stream().sorted(order)
                .map(c -> comment(post, c, user)).collect(Collectors.toList())));
    }

    /** {"text"} (WallNewComment) or {"comment": {"text"}}; a blank text is refused. */
    private Reply addComment(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        JsonObject body = call.json().has("comment") ? object(call.json(), "comment") : call.json();
        Comment comment = new Comment();
        comment.id = store.nextId();
        comment.authorId = user.id;
        comment.text = requiredText(body);
        comment.publishedAt = Instant.now();
        comment.mentionIds = mentions(comment.text);
        post.comments.add(comment);
        return Reply.created(comment(post, comment, user));
    }

    /** {"comment": {"text"}}: the author's edit, marked edited. */
    private Reply editComment(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        Comment comment = comment(call, post);
        if (comment.authorId != user.id) throw forbidden("Only the author can edit this comment.");
        comment.text = requiredText(object(call.json(), "comment"));
        comment.mentionIds = mentions(comment.text);
        comment.edited = true;
        return Reply.ok(comment(post, comment, user));
    }

    /** By the comment's author, the post's author or a group admin. */
    private Reply deleteComment(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        Comment comment = comment(call, post);
        if (!mayDelete(user, post, comment)) throw forbidden("You cannot delete this comment.");
        JsonObject removed = comment(post, comment, user);
        post.comments.remove(comment);
        return Reply.ok(removed);
    }

    private Reply likeComment(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        Comment comment = comment(call, post);
        String key = "comment:" + comment.id + ":" + user.id;
        JsonObject like = like(key, user, "comment_id", comment.id);
        if ("POST".equals(call.method)) {
            comment.likedBy.add(user.id);
        } else {
            comment.likedBy.remove(user.id);
            likedAt.remove(key);
        }
        return Reply.ok(like);
    }

    /** Decoded by the app with the post-like model. */
    private Reply commentLikes(Call call) {
        User user = call.requireUser();
        Post post = visiblePost(call, user);
        Comment comment = comment(call, post);
        return Reply.ok(likes(comment.likedBy, "comment:" + comment.id + ":", "post_id", post.id, comment.publishedAt));
    }

    /** Addressed by the comment id alone. */
    private Reply reportComment(Call call) {
        User user = call.requireUser();
        long id = call.longParam("comment_id");
        for (Post post : store.postsFor(user)) {
            for (Comment comment : post.comments) {
                if (comment.id != id) continue;
                if (comment.authorId == user.id) throw forbidden("You cannot report your own comment.");
                return Reply.created(report(comment.reports, user, call));
            }
        }
        throw ApiError.notFound("Comment not found");
    }

    // ---- groups and users ---------------------------------------------------------------------

    /** {"groups": [...]}: the user's groups with their wall settings; ?favorite=true keeps favourites. */
    private Reply groups(Call call) {
        User user = call.requireUser();
        boolean favorites = "true".equals(call.query.get("favorite"));
        List<JsonElement> groups = user.groups.stream()
                .filter(m -> !favorites || m.wallFavorite)
                .map(m -> store.group(m.id))
                .flatMap(java.util.Optional::stream)
                .map(g -> views.group(g, user))
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("groups", Json.array(groups)).build());
    }

    /** {"group": {"wall_favorite"?: "true"|"false", "wall_push_notifications"?: …}}: the user's settings. */
    private Reply patchGroup(Call call) {
        User user = call.requireUser();
        Group group = memberGroup(call, user);
        Membership membership = store.membership(user, group.id).orElseThrow();
        JsonObject body = object(call.json(), "group");
        String favorite = Call.string(body, "wall_favorite");
        String push = Call.string(body, "wall_push_notifications");
        if (favorite != null) membership.wallFavorite = Boolean.parseBoolean(favorite);
        if (push != null) membership.wallPushNotifications = Boolean.parseBoolean(push);
        return Reply.ok(Json.obj().put("group", views.group(group, user)).build());
    }

    private Reply groupUsers(Call call) {
        User user = call.requireUser();
        Group group = memberGroup(call, user);
        return Reply.ok(Json.array(store.membersOf(group).stream().map(views::wallUser).collect(Collectors.toList())));
    }

    /** ?query=&group_id=: colleagues whose name contains the query (mention suggestions). */
    private Reply searchUsers(Call call) {
        User user = call.requireUser();
        String query = lower(call.query.get("query"));
        String groupId = call.query.get("group_id");
        List<JsonElement> users = store.usersOf(store.organizationOf(user)).stream()
                .filter(u -> lower(u.name).contains(query))
                .filter(u -> groupId == null || store.membership(u, Long.parseLong(groupId)).isPresent())
                .map(views::wallUser)
                .collect(Collectors.toList());
        return Reply.ok(Json.array(users));
    }

    /** ?term=&mode=all|post|comment: posts and comments the user can see whose text holds the term. */
    private Reply searchWall(Call call) {
        User user = call.requireUser();
        String term = lower(call.query.get("term"));
        if (term.isBlank()) throw ApiError.badRequest("A search term is required.");
        String mode = call.query.getOrDefault("mode", "all");
        List<JsonElement> results = new ArrayList<>();
        for (Post post : store.postsFor(user)) {
            if (!"comment".equals(mode) && lower(searchable(post.title, post.text)).contains(term)) {
                results.add(Json.obj().put("type", "Wall::Post").put("resource", views.wallPost(post, user)).build());
            }
            if ("post".equals(mode)) continue;
            post.comments.stream().filter(c -> lower(searchable(null, c.text)).contains(term))
                    .forEach(c -> results.add(Json.obj().put("type", "Wall::Comment")
                            .put("resource", comment(post, c, user)).build()));
        }
        return Reply.ok(Json.array(results));
    }

    // ---- documents ----------------------------------------------------------------------------

    /** ?secure_attachable_type=Wall::Post&secure_attachable_id=&filename=: {"download_url"}. */
    private Reply documentLink(Call call) {
        User user = call.requireUser();
        if (!"Wall::Post".equals(call.query.get("secure_attachable_type"))) throw ApiError.notFound("No such attachment");
        long postId = Long.parseLong(call.query.getOrDefault("secure_attachable_id", "0"));
        Post post = store.postsFor(user).stream().filter(p -> p.id == postId).findFirst()
                .orElseThrow(() -> ApiError.notFound("Post not found"));
        SecureFile file = post.secureFiles.stream().filter(f -> f.filename.equals(call.query.get("filename"))).findFirst()
                .orElseThrow(() -> ApiError.notFound("Document not found"));
        return Reply.ok(Json.obj().put("download_url", store.baseUrl() + "files/wall/" + file.id + "/" + file.filename).build());
    }

    /** The document's content: its name and size as text. */
    private Reply document(Call call) {
        long id = call.longParam("file_id");
        SecureFile file = store.data.posts.stream().flatMap(p -> p.secureFiles.stream()).filter(f -> f.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Document not found"));
        Reply reply = Reply.html(200, file.readableName + " (" + file.filesize + " bytes)\n");
        reply.headers.put("Content-Disposition", "attachment; filename=\"" + file.filename + "\"");
        return reply;
    }

    // ---- renderers ----------------------------------------------------------------------------

    /** model/pulse/WallPostComment.kt, with the viewer's liked flag and permissions. */
    private JsonObject comment(Post post, Comment comment, User viewer) {
        List<String> actions = new ArrayList<>();
        if (comment.authorId == viewer.id) actions.add("update");
        if (mayDelete(viewer, post, comment)) actions.add("destroy");
        if (comment.authorId != viewer.id && comment.reports.stream().noneMatch(r -> r.userId == viewer.id)) actions.add("report");
        return Json.obj()
                .put("id", comment.id)
                .put("post_id", post.id)
                .put("text", comment.text)
                .put("author", store.user(comment.authorId).map(views::wallUser).orElse(null))
                .put("published_at", comment.publishedAt)
                .put("edited", comment.edited)
                .put("liked", comment.likedBy.contains(viewer.id))
                .put("like_count", comment.likedBy.size())
                .put("mentions", views.users(comment.mentionIds))
                .put("policy", Json.obj().put("permissions", Json.array(actions.stream()
                        .map(a -> Json.obj().put("action", a).build()).collect(Collectors.toList()))))
                .build();
    }

    /** A like by {@code user}, given now unless it was given before. */
    private JsonObject like(String key, User user, String targetKey, long targetId) {
        Instant at = likedAt.computeIfAbsent(key, k -> Instant.now());
        return Json.obj()
                .put("id", likeIds.computeIfAbsent(key, k -> store.nextId()))
                .put(targetKey, targetId)
                .put("liked_at", at)
                .put("author", views.wallUser(user))
                .build();
    }

    /** model/pulse/WallPostLike.kt for each liker; seeded likes date from the item itself. */
    private JsonElement likes(Set<Long> likers, String keyPrefix, String targetKey, long targetId, Instant seeded) {
        List<JsonElement> likes = new ArrayList<>();
        for (long userId : likers) {
            store.user(userId).ifPresent(u -> {
                likedAt.putIfAbsent(keyPrefix + userId, seeded);
                likes.add(like(keyPrefix + userId, u, targetKey, targetId));
            });
        }
        return Json.array(likes);
    }

    /** {"report": {"text"}} → model/pulse/WallReport.kt. */
    private JsonObject report(List<Report> reports, User user, Call call) {
        Report report = new Report();
        report.id = store.nextId();
        report.userId = user.id;
        report.text = requiredText(object(call.json(), "report"));
        report.createdAt = Instant.now();
        reports.add(report);
        return Json.obj()
                .put("id", report.id)
                .put("created_at", report.createdAt)
                .put("updated_at", report.createdAt)
                .put("text", report.text)
                .build();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private Post visiblePost(Call call, User user) {
        long id = call.longParam("post_id");
        return store.postsFor(user).stream().filter(p -> p.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Post not found"));
    }

    private static Comment comment(Call call, Post post) {
        long id = call.longParam("comment_id");
        return post.comments.stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Comment not found"));
    }

    private Group memberGroup(Call call, User user) {
        long id = call.longParam("group_id");
        return store.group(id).filter(g -> store.membership(user, id).isPresent())
                .orElseThrow(() -> ApiError.notFound("Group not found"));
    }

    private boolean isGroupAdmin(User user, long groupId) {
        return store.membership(user, groupId).map(m -> "admin".equals(m.role)).orElse(false);
    }

    private boolean mayDelete(User user, Post post, Comment comment) {
        return comment.authorId == user.id || post.authorId == user.id || isGroupAdmin(user, post.groupId);
    }

    private static ApiError forbidden(String message) {
        return new ApiError(403, "forbidden", message);
    }

    private static JsonObject object(JsonObject body, String key) {
        if (!body.has(key) || !body.get(key).isJsonObject()) throw ApiError.badRequest("Expected \"" + key + "\" in the body.");
        return body.getAsJsonObject(key);
    }

    private static String requiredText(JsonObject body) {
        String text = Call.string(body, "text");
        if (text == null || text.isBlank()) throw ApiError.invalid("Text can't be blank", "base", List.of("Text can't be blank"));
        return text;
    }

    /** The ids named by "${{<id>}}" in the text, each once, in order. */
    static List<Long> mentions(String text) {
        List<Long> ids = new ArrayList<>();
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            long id = Long.parseLong(m.group(1));
            if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /** Title and text with each mention written as the user's name. */
    private String searchable(String title, String text) {
        Matcher m = MENTION.matcher(text);
        StringBuilder out = new StringBuilder(title == null ? "" : title + " ");
        while (m.find()) {
            String name = store.user(Long.parseLong(m.group(1))).map(u -> u.name).orElse("");
            m.appendReplacement(out, Matcher.quoteReplacement(name));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static List<Long> ids(String commaJoined) {
        if (commaJoined == null || commaJoined.isBlank()) return List.of();
        return Stream.of(commaJoined.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .map(Long::parseLong).collect(Collectors.toList());
    }

    /** The app sends "yyyy-MM-dd'T'HH:mm:ss.SSS" in GMT; an offset is accepted too. */
    private static Instant queryDate(Call call, String name) {
        String value = call.query.get(name);
        if (value == null || value.isBlank()) return null;
        try {
            return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            try {
                return OffsetDateTime.parse(value).toInstant();
            } catch (DateTimeParseException e2) {
                throw ApiError.badRequest("Cannot read the date " + name + "=" + value);
            }
        }
    }

    /** What the app can send back of an instant: milliseconds. */
    private static Instant millis(Instant instant) {
        return instant.truncatedTo(ChronoUnit.MILLIS);
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
