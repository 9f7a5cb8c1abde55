// Stand-in for the app's backend server (test code): the state classes, loaded from seed.json and changed by calls.
package backend;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The server's state records. Field names are the seed's keys in camelCase (the seed is read with
 * snake_case naming). Everything the app can create or change later (posts, comments, likes,
 * tasks, answers, progress, favourites, settings …) lives in these lists, so new endpoints only
 * add operations to {@link Store} and renderers to {@link Views}.
 */
final class Model {
    private Model() {}

    /** The whole seed file. */
    static final class Seed {
        ServerConfig server = new ServerConfig();
        List<Organization> organizations = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<TrainingSection> trainingSections = new ArrayList<>();
        List<Progress> progress = new ArrayList<>();
        List<Deadline> deadlines = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<TodayModel.DocumentFolder> documentFolders = new ArrayList<>();
        AssignmentsRoutes.State assignments = new AssignmentsRoutes.State();
        List<Training.Category> courseCategories = new ArrayList<>();
        List<Training.LearningPath> learningPaths = new ArrayList<>();
        List<Training.EntityCompletion> entityCompletions = new ArrayList<>();
        List<TenorRoutes.Gif> gifs = new ArrayList<>();
        List<FeedbackRoutes.Feedback> feedbacks = new ArrayList<>();
    }

    static final class ServerConfig {
        long accessTokenLifetimeSeconds = 7200;
        long resetCodeLifetimeSeconds = 86400;
        long authorizationCodeLifetimeSeconds = 600;
        int todayPostsLimit = 5;
        int newCourseDays = 14;
    }

    // ---- organizations ------------------------------------------------------------------------

    static final class Organization {
        long id;
        String identifierName;
        String name;
        String appName;
        Instant createdAt;
        Instant updatedAt;
        String preferredLanguage;
        String pushServiceProvider = "firebase";
        boolean courseLocalization;
        boolean usesMfa;
        Colors colors = new Colors();
        Assets assets = new Assets();
        String cloudinaryCloudName;
        /** May contain "{base_url}", replaced by the server address when rendered. */
        String cloudinaryApiEndpoint;
        String insightsUrl;
        String parseUrl;
        /** Sent as the organization's "authentication" object; string values may contain "{base_url}". */
        JsonObject authentication = new JsonObject();
        List<String> featureFlags = new ArrayList<>();
        List<FeatureItem> featureItems = new ArrayList<>();
        OrgSettings settings = new OrgSettings();
        ClientInfo clientInfo = new ClientInfo();

        String mechanism() {
            return authentication.has("mechanism") && !authentication.get("mechanism").isJsonNull()
                    ? authentication.get("mechanism").getAsString() : "internal";
        }

        String identifierType() {
            return authentication.has("identifier_type") && !authentication.get("identifier_type").isJsonNull()
                    ? authentication.get("identifier_type").getAsString() : "email";
        }

        /** The app uses the password grant only for "internal" organizations without MFA. */
        boolean usesPasswordLogin() {
            return "internal".equals(mechanism()) && !usesMfa;
        }
    }

    static final class Colors {
        String main = "#000000";
        String logoBackground;
    }

    static final class Assets {
        String logo;
    }

    static final class FeatureItem {
        String id;
        String title;
        String image;
        String action;
        int orderNumber;
    }

    static final class OrgSettings {
        List<Language> availableLanguages = new ArrayList<>();
        int passwordMinLength = 8;
    }

    static final class Language {
        String identifier;
        String description;
        String emoji;
    }

    /** Drives api/training/client_info; update flags are computed from the app's X-App-Version. */
    static final class ClientInfo {
        String minimumAppVersion = "0";
        String recommendedAppVersion = "0";
        String updateHeader = "";
        String updateMessage = "";
        String updateButton = "";
        String closeButton = "";
        String appUrlAndroid = "";
        List<GroupSetting> groupSettings = new ArrayList<>();
        List<String> contentOrder = new ArrayList<>();
    }

    static final class GroupSetting {
        String level;
        String name;
        String iconUrl;
        List<String> flag = new ArrayList<>();
    }

    // ---- people and groups --------------------------------------------------------------------

    static final class Group {
        long id;
        String organization;
        String name;
        String type = "group";
        String level = "1";
        Long parentId;
        boolean activeGroup = true;
        /** The group whose members a user is ranked against in the profile box. */
        boolean scoreboard;
    }

    /**
     * One user record per organization: the app keys accounts by profile id, so a person who is in
     * two organizations has two records (two ids) sharing e-mail and password.
     */
    static final class User {
        long id;
        String organization;
        String sid;
        String name;
        String email;
        String employeeNumber;
        String phoneNumber;
        String password;
        String avatarUrl;
        String preferredLanguage;
        boolean hidePhoneNumber;
        boolean removedFromScoreboard;
        Integer previousLeaderboardPosition;
        Permissions permissions = new Permissions();
        List<Membership> groups = new ArrayList<>();
        Set<Long> favoriteCourseIds = new LinkedHashSet<>();
        /** Push device tokens registered through PATCH api/oneapp/device_tokens. */
        Set<String> deviceTokens = new LinkedHashSet<>();
    }

    static final class Membership {
        long id;
        String role = "member";
        boolean wallFavorite;
        boolean wallPushNotifications = true;
    }

    static final class Permissions {
        boolean insights;
        boolean canManageGroupAdminAssignments;
    }

    // ---- auth ---------------------------------------------------------------------------------

    static final class Token {
        String accessToken;
        String refreshToken;
        long userId;
        String clientId;
        long createdAt;
        long expiresIn;
        boolean revoked;
        /** Set when the refresh token has been exchanged for a new pair. */
        boolean refreshUsed;

        boolean isExpired(long nowSeconds) {
            return nowSeconds >= createdAt + expiresIn;
        }
    }

    static final class ResetRequest {
        String code;
        long userId;
        Instant createdAt;
        boolean used;
    }

    static final class AuthorizationCode {
        String code;
        long userId;
        String clientId;
        String redirectUri;
        Instant createdAt;
        boolean used;
    }

    // ---- training -----------------------------------------------------------------------------

    static final class Tag {
        long id;
        String name;
        String color;
    }

    static final class Course {
        long id;
        String organization;
        /** "course" or "course_package". */
        String type = "course";
        String slug;
        String title;
        String description;
        String image = "";
        String color = "#000000";
        Integer estimatedTime;
        List<Long> tagIds = new ArrayList<>();
        boolean draft;
        boolean isLocked;
        Instant publishedAt;
        /** Child courses of a package. */
        List<Long> courseIds = new ArrayList<>();
        /** Audience; empty = everybody in the organization. */
        List<Long> groupIds = new ArrayList<>();
        /** Users who edit a draft and see it among the editor previews. */
        List<Long> editorIds = new ArrayList<>();

        boolean isPackage() {
            return "course_package".equals(type);
        }
    }

    static final class TrainingSection {
        long id;
        String organization;
        String identifier;
        String name;
        String color;
        int kind;
        List<Long> courseIds = new ArrayList<>();
    }

    /** A user's progress in one course (0..1). */
    static final class Progress {
        long userId;
        long courseId;
        float progress;
        Instant updatedAt;
        Instant completedAt;
    }

    /** A course deadline for a group or a single user ("action" in the app). */
    static final class Deadline {
        long id;
        long courseId;
        /** group_deadline | group_recurring | individual_deadline | individual_recurring */
        String type = "group_deadline";
        Instant dueDate;
        Long groupId;
        Long userId;
        /** User id of the admin who assigned it (shown as "assigned by"). */
        Long assignedBy;
        Instant retakeOpenedAt;
        Instant previousDueDate;
        Instant previousCompletedAt;
    }

    // ---- wall ---------------------------------------------------------------------------------

    static final class Media {
        long id;
        String url;
        String previewUrl;
        String thumbnailUrl;
        String animatedUrl;
        Integer width;
        Integer height;
        String description;
        String alt;
        /** image | video | gif */
        String type = "image";
        Instant createdAt;
        Instant updatedAt;
    }

    static final class Post {
        long id;
        long groupId;
        long authorId;
        Instant publishedAt;
        String title;
        String text = "";
        /** model/common/TextBlocks.kt as sent by the app; null for plain-text posts. */
        JsonObject formattedText;
        boolean featured;
        List<Media> media = new ArrayList<>();
        List<SecureFile> secureFiles = new ArrayList<>();
        List<Long> mentionIds = new ArrayList<>();
        Set<Long> likedBy = new LinkedHashSet<>();
        Set<Long> seenBy = new LinkedHashSet<>();
        Set<Long> followedBy = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
    }

    /** A document attached to a post; the stand-in serves its bytes as plain text. */
    static final class SecureFile {
        long id;
        String filename;
        String readableName;
        long filesize;
        Instant createdAt;
    }

    /** A user's report of a post or comment. */
    static final class Report {
        long id;
        long userId;
        String text;
        Instant createdAt;
    }

    static final class Comment {
        long id;
        long authorId;
        String text = "";
        Instant publishedAt;
        boolean edited;
        List<Long> mentionIds = new ArrayList<>();
        Set<Long> likedBy = new LinkedHashSet<>();
        List<Report> reports = new ArrayList<>();
    }

    // ---- tasks --------------------------------------------------------------------------------

    static final class Task {
        long id;
        String organization;
        /** "information" (sent by a user) or "system" (sender_name "training"/"campaign"). */
        String type = "information";
        Long senderId;
        String senderName;
        Instant createdAt;
        Instant expiredAt;
        String text;
        List<Media> media = new ArrayList<>();
        List<TaskOption> options = new ArrayList<>();
        List<Recipient> recipients = new ArrayList<>();
        List<TaskAnswer> answers = new ArrayList<>();
    }

    static final class TaskOption {
        long id;
        String icon;
        String text;
        String color = "#000000";
        String action;
        Instant createdAt;
    }

    static final class Recipient {
        /** "user" or "group" */
        String targetType;
        long targetId;
    }

    static final class TaskAnswer {
        long id;
        long userId;
        long optionId;
        Instant createdAt;
    }

    // ---- notifications ------------------------------------------------------------------------

    static final class Notification {
        long id;
        long userId;
        String locKey;
        List<String> locArgs = new ArrayList<>();
        String urn;
        /** The course the notification tells of: its urn is then the course's link, as the course carries it. */
        Long courseId;
        String iconUrl = "{base_url}media/notifications/motimate-face.png";
        String iconColor = "#000000";
        String smallIconUrl = "{base_url}media/notifications/small-icon.png";
        String smallIconColor = "#000000";
        boolean seen;
        Instant createdAt;
    }
}
