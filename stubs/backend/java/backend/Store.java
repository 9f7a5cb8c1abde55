// Stand-in for the app's backend server (test code): the in-memory state and the operations on it.
package backend;

import backend.Model.AuthorizationCode;
import backend.Model.Course;
import backend.Model.Deadline;
import backend.Model.Group;
import backend.Model.Membership;
import backend.Model.Organization;
import backend.Model.Post;
import backend.Model.Progress;
import backend.Model.ResetRequest;
import backend.Model.Task;
import backend.Model.TaskAnswer;
import backend.Model.Token;
import backend.Model.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * All server state. Every request runs while holding this object's monitor (see {@link Router}),
 * so the methods here need no further locking.
 */
final class Store {
    final Model.Seed data;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> tokensByAccess = new HashMap<>();
    private final Map<String, Token> tokensByRefresh = new HashMap<>();
    private final List<ResetRequest> resetRequests = new ArrayList<>();
    private final Map<String, AuthorizationCode> authorizationCodes = new HashMap<>();
    private long lastId;
    /** Links: the analytics events uploaded to the Amplitude stand-in ({@link LinksRoutes}). */
    final List<com.google.gson.JsonObject> amplitudeEvents = new ArrayList<>();
    /** Media: the width and height of each file uploaded to the Cloudinary stand-in, by its URL ({@link MediaRoutes}). */
    final Map<String, int[]> uploadedSizes = new HashMap<>();

    Store(Model.Seed data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        // One id sequence for everything created at run time, above every id in the seed.
        List<Long> ids = new ArrayList<>();
        data.organizations.forEach(o -> ids.add(o.id));
        data.groups.forEach(g -> ids.add(g.id));
        data.users.forEach(u -> ids.add(u.id));
        data.tags.forEach(t -> ids.add(t.id));
        data.courses.forEach(c -> ids.add(c.id));
        data.trainingSections.forEach(s -> ids.add(s.id));
        data.deadlines.forEach(d -> ids.add(d.id));
        data.notifications.forEach(n -> ids.add(n.id));
        data.posts.forEach(p -> {
            ids.add(p.id);
            p.comments.forEach(c -> ids.add(c.id));
            p.media.forEach(m -> ids.add(m.id));
        });
        data.tasks.forEach(t -> {
            ids.add(t.id);
            t.options.forEach(o -> ids.add(o.id));
            t.answers.forEach(a -> ids.add(a.id));
            t.media.forEach(m -> ids.add(m.id));
        });
        lastId = ids.stream().mapToLong(Long::longValue).max().orElse(0);
    }

    /**
     * Reads the seed: the file named by the system property "backend.seed" if set, else the
     * class-path resource "seed.json", else stubs/backend/seed.json under the working directory.
     */
    static Model.Seed loadSeed() {
        try {
            String property = System.getProperty("backend.seed");
            if (property != null) return readSeed(Files.newInputStream(Paths.get(property)));
            InputStream resource = Store.class.getClassLoader().getResourceAsStream("seed.json");
            if (resource != null) return readSeed(resource);
            Path file = Paths.get("stubs", "backend", "seed.json");
            if (Files.exists(file)) return readSeed(Files.newInputStream(file));
            throw new IllegalStateException("seed.json not found (class path, -Dbackend.seed, stubs/backend/seed.json)");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed.json", e);
        }
    }

    private static Model.Seed readSeed(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Json.SEED.fromJson(reader, Model.Seed.class);
        }
    }

    String baseUrl() {
        return baseUrl;
    }

    /** Replaces the "{base_url}" placeholder that seed URLs use for this server's address. */
    String expand(String value) {
        return value == null ? null : value.replace("{base_url}", baseUrl);
    }

    long nextId() {
        return ++lastId;
    }

    String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static long nowSeconds() {
        return Instant.now().getEpochSecond();
    }

    // ---- lookups ------------------------------------------------------------------------------

    Optional<Organization> organization(String identifierOrId) {
        if (identifierOrId == null) return Optional.empty();
        String wanted = identifierOrId.trim();
        return data.organizations.stream()
                .filter(o -> o.identifierName.equalsIgnoreCase(wanted) || String.valueOf(o.id).equals(wanted))
                .findFirst();
    }

    Organization organizationOf(User user) {
        return organization(user.organization).orElseThrow();
    }

    Optional<User> user(long id) {
        return data.users.stream().filter(u -> u.id == id).findFirst();
    }

    Optional<Group> group(long id) {
        return data.groups.stream().filter(g -> g.id == id).findFirst();
    }

    Optional<Course> course(long id) {
        return data.courses.stream().filter(c -> c.id == id).findFirst();
    }

    List<User> usersOf(Organization org) {
        return data.users.stream().filter(u -> u.organization.equalsIgnoreCase(org.identifierName)).collect(Collectors.toList());
    }

    /** Finds a user of the organization by its login identifier, per the organization's identifier_type. */
    Optional<User> userByLogin(Organization org, String login) {
        if (login == null) return Optional.empty();
        String value = login.trim();
        String type = org.identifierType();
        return usersOf(org).stream().filter(u -> {
            boolean byEmail = u.email != null && u.email.equalsIgnoreCase(value);
            boolean byNumber = u.employeeNumber != null && u.employeeNumber.equalsIgnoreCase(value);
            switch (type) {
                case "employee_number": return byNumber;
                case "employee_number_or_email": return byEmail || byNumber;
                default: return byEmail;
            }
        }).findFirst();
    }

    /** The identifier a user logs in with in this organization (returned by api/reset_password). */
    String loginIdentifier(User user) {
        String type = organizationOf(user).identifierType();
        if ("employee_number".equals(type) || (user.email == null && user.employeeNumber != null)) return user.employeeNumber;
        return user.email;
    }

    Optional<Membership> membership(User user, long groupId) {
        return user.groups.stream().filter(m -> m.id == groupId).findFirst();
    }

    List<Group> groupsOf(User user) {
        return user.groups.stream().map(m -> group(m.id)).flatMap(Optional::stream).collect(Collectors.toList());
    }

    List<User> membersOf(Group group) {
        return data.users.stream().filter(u -> membership(u, group.id).isPresent()).collect(Collectors.toList());
    }

    // ---- tokens -------------------------------------------------------------------------------

    Token issueToken(User user, String clientId) {
        Token token = new Token();
        token.accessToken = randomToken();
        token.refreshToken = randomToken();
        token.userId = user.id;
        token.clientId = clientId;
        token.createdAt = nowSeconds();
        token.expiresIn = data.server.accessTokenLifetimeSeconds;
        tokensByAccess.put(token.accessToken, token);
        tokensByRefresh.put(token.refreshToken, token);
        return token;
    }

    /** The user of a valid (known, not revoked, not expired) access token. */
    Optional<User> userForAccessToken(String accessToken) {
        Token token = accessToken == null ? null : tokensByAccess.get(accessToken);
        if (token == null || token.revoked || token.isExpired(nowSeconds())) return Optional.empty();
        return user(token.userId);
    }

    /** Exchanges a refresh token for a new pair; the old refresh token can't be used again. */
    Optional<Token> refresh(String refreshToken) {
        Token old = refreshToken == null ? null : tokensByRefresh.get(refreshToken);
        if (old == null || old.revoked || old.refreshUsed) return Optional.empty();
        Optional<User> user = user(old.userId);
        if (user.isEmpty()) return Optional.empty();
        old.refreshUsed = true;
        return Optional.of(issueToken(user.get(), old.clientId));
    }

    /** Revokes the pair an access or refresh token belongs to; unknown tokens are ignored. */
    boolean revoke(String tokenValue) {
        Token token = tokensByAccess.get(tokenValue);
        if (token == null) token = tokensByRefresh.get(tokenValue);
        if (token == null) return false;
        token.revoked = true;
        return true;
    }

    boolean isRevoked(String accessToken) {
        Token token = tokensByAccess.get(accessToken);
        return token != null && token.revoked;
    }

    /** Makes an access token expired now, so the next call with it gets 401. */
    boolean expire(String accessToken) {
        Token token = tokensByAccess.get(accessToken);
        if (token == null) return false;
        token.expiresIn = Math.max(0, nowSeconds() - token.createdAt);
        return true;
    }

    AuthorizationCode issueAuthorizationCode(User user, String clientId, String redirectUri) {
        AuthorizationCode code = new AuthorizationCode();
        code.code = randomToken();
        code.userId = user.id;
        code.clientId = clientId;
        code.redirectUri = redirectUri;
        code.createdAt = Instant.now();
        authorizationCodes.put(code.code, code);
        return code;
    }

    /** Consumes an authorization code; the redirect URI must match the one it was issued for. */
    Optional<User> redeemAuthorizationCode(String code, String redirectUri) {
        AuthorizationCode stored = code == null ? null : authorizationCodes.get(code);
        if (stored == null || stored.used) return Optional.empty();
        if (stored.createdAt.plusSeconds(data.server.authorizationCodeLifetimeSeconds).isBefore(Instant.now())) return Optional.empty();
        if (stored.redirectUri != null && redirectUri != null && !stored.redirectUri.equals(redirectUri)) return Optional.empty();
        stored.used = true;
        return user(stored.userId);
    }

    // ---- password reset -----------------------------------------------------------------------

    ResetRequest createResetRequest(User user) {
        ResetRequest request = new ResetRequest();
        request.code = randomToken();
        request.userId = user.id;
        request.createdAt = Instant.now();
        resetRequests.add(request);
        return request;
    }

    Optional<ResetRequest> openResetRequest(String code) {
        Instant oldest = Instant.now().minus(Duration.ofSeconds(data.server.resetCodeLifetimeSeconds));
        return resetRequests.stream()
                .filter(r -> r.code.equals(code) && !r.used && r.createdAt.isAfter(oldest))
                .findFirst();
    }

    Optional<String> latestResetCode(User user) {
        return resetRequests.stream().filter(r -> r.userId == user.id && !r.used)
                .max(Comparator.comparing(r -> r.createdAt)).map(r -> r.code);
    }

    // ---- device tokens ------------------------------------------------------------------------

    /** A device token belongs to exactly the users whose sids were sent with it last. */
    void registerDeviceToken(String deviceToken, List<String> userSids) {
        data.users.forEach(u -> u.deviceTokens.remove(deviceToken));
        data.users.stream().filter(u -> u.sid != null && userSids.contains(u.sid))
                .forEach(u -> u.deviceTokens.add(deviceToken));
    }

    // ---- training -----------------------------------------------------------------------------

    boolean isVisible(Course course, User user) {
        if (course.draft || !course.organization.equalsIgnoreCase(user.organization)) return false;
        return course.groupIds.isEmpty() || course.groupIds.stream().anyMatch(id -> membership(user, id).isPresent());
    }

    List<Course> visibleCourses(User user) {
        return data.courses.stream().filter(c -> isVisible(c, user)).collect(Collectors.toList());
    }

    Optional<Progress> progressRecord(User user, long courseId) {
        return data.progress.stream().filter(p -> p.userId == user.id && p.courseId == courseId).findFirst();
    }

    /** 0..1; a package's progress is the mean of its courses. */
    float progress(User user, Course course) {
        if (course.isPackage()) {
            List<Course> children = course.courseIds.stream().map(this::course).flatMap(Optional::stream).collect(Collectors.toList());
            if (children.isEmpty()) return 0f;
            return (float) children.stream().mapToDouble(c -> progress(user, c)).average().orElse(0);
        }
        return progressRecord(user, course.id).map(p -> p.progress).orElse(0f);
    }

    Instant completedAt(User user, Course course) {
        if (course.isPackage()) {
            List<Course> children = course.courseIds.stream().map(this::course).flatMap(Optional::stream).collect(Collectors.toList());
            if (children.isEmpty() || children.stream().anyMatch(c -> completedAt(user, c) == null)) return null;
            return children.stream().map(c -> completedAt(user, c)).max(Comparator.naturalOrder()).orElse(null);
        }
        return progressRecord(user, course.id).map(p -> p.completedAt != null ? p.completedAt : (p.progress > 0.99f ? p.updatedAt : null)).orElse(null);
    }

    Instant lastActivity(User user, Course course) {
        if (course.isPackage()) {
            return course.courseIds.stream().map(id -> course(id).map(c -> lastActivity(user, c)).orElse(null))
                    .filter(Objects::nonNull).max(Comparator.naturalOrder()).orElse(null);
        }
        return progressRecord(user, course.id).map(p -> p.updatedAt).orElse(null);
    }

    boolean isNew(Course course) {
        return course.publishedAt != null
                && course.publishedAt.isAfter(Instant.now().minus(Duration.ofDays(data.server.newCourseDays)));
    }

    /** Overall training progress: the mean over the user's visible single courses. */
    float overallProgress(User user) {
        return (float) visibleCourses(user).stream().filter(c -> !c.isPackage())
                .mapToDouble(c -> progress(user, c)).average().orElse(0);
    }

    /** Deadlines that apply to the user (for the user, or for one of the user's groups). */
    List<Deadline> deadlinesOf(User user) {
        return data.deadlines.stream()
                .filter(d -> (d.userId != null && d.userId == user.id) || (d.groupId != null && membership(user, d.groupId).isPresent()))
                .filter(d -> course(d.courseId).map(c -> isVisible(c, user)).orElse(false))
                .collect(Collectors.toList());
    }

    /** The user's rank (1 = best) by overall progress in a group, among members shown on the scoreboard. */
    int leaderboardPosition(User user, Group group) {
        float mine = overallProgress(user);
        long better = membersOf(group).stream()
                .filter(u -> !u.removedFromScoreboard && u.id != user.id)
                .filter(u -> overallProgress(u) > mine)
                .count();
        return (int) better + 1;
    }

    Optional<Group> scoreboardGroup(User user) {
        return groupsOf(user).stream().filter(g -> g.scoreboard).findFirst();
    }

    // ---- wall ---------------------------------------------------------------------------------

    /** Posts in the user's groups, newest first. */
    List<Post> postsFor(User user) {
        return data.posts.stream()
                .filter(p -> membership(user, p.groupId).isPresent())
                .sorted(Comparator.comparing((Post p) -> p.publishedAt).reversed())
                .collect(Collectors.toList());
    }

    // ---- tasks --------------------------------------------------------------------------------

    boolean isRecipient(Task task, User user) {
        if (!task.organization.equalsIgnoreCase(user.organization)) return false;
        if (task.senderId != null && task.senderId == user.id) return false;
        return task.recipients.stream().anyMatch(r ->
                ("user".equals(r.targetType) && r.targetId == user.id)
                        || ("group".equals(r.targetType) && membership(user, r.targetId).isPresent()));
    }

    /** Tasks in the user's inbox, newest first. */
    List<Task> inboxOf(User user) {
        return data.tasks.stream().filter(t -> isRecipient(t, user))
                .sorted(Comparator.comparing((Task t) -> t.createdAt).reversed())
                .collect(Collectors.toList());
    }

    List<Task> sentBy(User user) {
        return data.tasks.stream().filter(t -> t.senderId != null && t.senderId == user.id)
                .sorted(Comparator.comparing((Task t) -> t.createdAt).reversed())
                .collect(Collectors.toList());
    }

    Optional<TaskAnswer> answerOf(Task task, User user) {
        return task.answers.stream().filter(a -> a.userId == user.id).findFirst();
    }

    /** open | completed | expired, as seen by a recipient. */
    String taskStatus(Task task, User user) {
        if (answerOf(task, user).isPresent()) return "completed";
        if (task.expiredAt != null && !task.expiredAt.isAfter(Instant.now())) return "expired";
        return "open";
    }

    // ---- misc ---------------------------------------------------------------------------------

    static String firstName(String name) {
        if (name == null) return "";
        String trimmed = name.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    /** Compares dotted version strings numerically ("9.1" < "12.0"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static String lower(String value) {
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }
}
