// Stand-in for the app's backend server (test code): the profile and the calls the app makes right after sign-in.
package backend;

import backend.Model.Organization;
import backend.Model.User;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * api/profile and the post-login bootstrap (the main activity view model's onLoad): permissions, client info,
 * feature flags, settings, task count, unseen notifications, dynamic feature items.
 */
final class AppRoutes {
    private final Store store;
    private final Views views;

    private AppRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        AppRoutes r = new AppRoutes(store, views);
        router.get("api/profile", r::profile)
                .get("api/training/user/permissions", r::permissions)
                .get("api/training/client_info", r::clientInfo)
                .get("api/oneapp/feature_flags", r::featureFlags)
                .get("api/oneapp/settings", r::settings)
                .get("api/tasks/count", r::taskCount)
                .get("api/oneapp/user_push_notifications/unseen_count", r::unseenNotifications)
                .get("api/features", r::features);
    }

    /** GET api/profile (explicit Authorization on the auth instance, or via the interceptor). */
    private Reply profile(Call call) {
        return Reply.ok(views.authenticatedProfile(call.requireUser()));
    }

    private Reply permissions(Call call) {
        return Reply.ok(views.permissions(call.requireUser()));
    }

    /** The update flags follow X-App-Version against the organization's minimum/recommended versions. */
    private Reply clientInfo(Call call) {
        User user = call.requireUser();
        String userAgent = call.header("User-Agent");
        String device = userAgent != null && userAgent.contains("Android") ? "android" : "unknown";
        return Reply.ok(views.clientInfo(store.organizationOf(user), call.header("X-App-Version"), device));
    }

    private Reply featureFlags(Call call) {
        return Reply.ok(views.featureFlags(store.organizationOf(call.requireUser())));
    }

    private Reply settings(Call call) {
        return Reply.ok(views.settings(call.requireUser()));
    }

    private Reply taskCount(Call call) {
        return Reply.ok(views.taskCount(call.requireUser()));
    }

    /** ?types=A,B,… (comma-joined push keys): counts the user's unseen notifications of those types. */
    private Reply unseenNotifications(Call call) {
        User user = call.requireUser();
        String types = call.query.get("types");
        Set<String> wanted = types == null || types.isBlank() ? null
                : Arrays.stream(types.split(",")).map(String::trim).collect(Collectors.toSet());
        long count = store.data.notifications.stream()
                .filter(n -> n.userId == user.id && !n.seen)
                .filter(n -> wanted == null || (n.locKey != null && wanted.contains(n.locKey)))
                .count();
        return Reply.ok(Json.obj().put("count", count).build());
    }

    /** GET api/features?dynamic=true: the organization's dynamic menu items. */
    private Reply features(Call call) {
        Organization org = store.organizationOf(call.requireUser());
        return Reply.ok(views.featureItems(org));
    }
}
