// Stand-in for the app's backend server (test code): start/stop, base URL and the state accessors tests use.
package backend;

import backend.Model.Organization;
import backend.Model.User;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that answers the app's calls from in-memory state loaded from seed.json.
 * It serves both base URLs the app uses (the pre-auth config URL and each organization's
 * base_url): both are {@link #baseUrl()}.
 */
public final class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;

    private BackendServer(HttpServer server, ExecutorService executor, Store store, String baseUrl) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** Starts on the loopback interface; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
            Store store = new Store(Store.loadSeed(), baseUrl);
            Views views = new Views(store);
            Router router = new Router(store);
            AuthRoutes.register(router, store, views);
            AppRoutes.register(router, store, views);
            PulseRoutes.register(router, store, views);
            TodayRoutes.register(router, store, views);
            MediaRoutes.register(router, server, store);
            AssignmentsRoutes.register(router, store);
            TrainingRoutes.register(router, store, views);
            NewPostRoutes.register(router, store, views);
            TenorRoutes.register(router, store);
            LinksRoutes.register(router, store);
            TasksRoutes.register(router, store, views);
            FeedbackRoutes.register(router, store);
            server.createContext("/", router);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.start();
            return new BackendServer(server, executor, store, baseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    /** e.g. "http://localhost:8089/" (with the trailing slash Retrofit needs). */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- state accessors for tests ------------------------------------------------------------

    /** Whether POST oauth/revoke has revoked this access token. */
    public boolean isTokenRevoked(String accessToken) {
        synchronized (store) {
            return store.isRevoked(accessToken);
        }
    }

    /** Revokes a token pair as POST oauth/revoke does (the server ending the session). */
    public boolean revokeToken(String accessToken) {
        synchronized (store) {
            return store.revoke(accessToken);
        }
    }

    /** Makes an access token expired, so the app's next call with it gets 401 and refreshes. */
    public boolean expireToken(String accessToken) {
        synchronized (store) {
            return store.expire(accessToken);
        }
    }

    /** Push device tokens registered for a user (organization identifier + e-mail or employee number). */
    public List<String> deviceTokens(String organization, String login) {
        synchronized (store) {
            return new ArrayList<>(user(organization, login).deviceTokens);
        }
    }

    /** The analytics events uploaded for an Amplitude user id (the app's profile id), by event type. */
    public List<String> analyticsEvents(String userId) {
        synchronized (store) {
            List<String> types = new ArrayList<>();
            store.amplitudeEvents.stream().filter(e -> userId.equals(Call.string(e, "user_id")))
                    .forEach(e -> types.add(Call.string(e, "event_type")));
            return types;
        }
    }

    /** The newest unused password-reset code for a user (what the reset e-mail/SMS would carry), or null. */
    public String passwordResetCode(String organization, String login) {
        synchronized (store) {
            return store.latestResetCode(user(organization, login)).orElse(null);
        }
    }

    /** Changes the versions api/training/client_info compares the app's X-App-Version with. */
    public void setAppVersions(String organization, String minimumVersion, String recommendedVersion) {
        synchronized (store) {
            Organization org = store.organization(organization)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown organization " + organization));
            org.clientInfo.minimumAppVersion = minimumVersion;
            org.clientInfo.recommendedAppVersion = recommendedVersion;
        }
    }

    /** A user's settings as api/oneapp/settings answers them (avatar, language, switches), as JSON text. */
    public String settings(String organization, String login) {
        synchronized (store) {
            return Json.OUT.toJson(new Views(store).settings(user(organization, login)));
        }
    }

    /** Whether a user's password is now this one. */
    public boolean hasPassword(String organization, String login, String password) {
        synchronized (store) {
            return password.equals(user(organization, login).password);
        }
    }

    /** Puts the wall (posts, comments, likes, reports, group favourites and pushes) back as seeded. */
    public void resetWall() {
        synchronized (store) {
            PulseRoutes.reset(store);
        }
    }

    /** Puts a user's password and settings (avatar, language, switches) back as seed.json has them. */
    public void restoreUser(String organization, String login) {
        synchronized (store) {
            User user = user(organization, login);
            User seeded = Store.loadSeed().users.stream().filter(u -> u.id == user.id).findFirst().orElseThrow();
            user.password = seeded.password;
            user.avatarUrl = seeded.avatarUrl;
            user.preferredLanguage = seeded.preferredLanguage;
            user.hidePhoneNumber = seeded.hidePhoneNumber;
            user.removedFromScoreboard = seeded.removedFromScoreboard;
        }
    }

    /** What the course player (a web app) records when the user plays the course to its end. */
    public void completeCourse(String organization, String login, String slug) {
        synchronized (store) {
            User user = user(organization, login);
            Model.Course course = store.visibleCourses(user).stream().filter(c -> c.slug.equals(slug)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown course " + slug));
            TrainingRoutes.completeCourse(store, user, course);
        }
    }

    /** Puts a user's training (progress, favourites, ratings, completions) back as seeded. */
    public void resetTraining(String organization, String login) {
        synchronized (store) {
            TrainingRoutes.resetUser(store, user(organization, login));
        }
    }

    /** Puts the tasks back as seeded. */
    public void resetTasks() {
        synchronized (store) {
            TasksRoutes.reset(store);
        }
    }

    /** The texts of the feedback a user has sent, oldest first. */
    public List<String> feedbackTexts(String organization, String login) {
        synchronized (store) {
            long userId = user(organization, login).id;
            List<String> texts = new ArrayList<>();
            store.data.feedbacks.stream().filter(f -> f.userId == userId).forEach(f -> texts.add(f.text));
            return texts;
        }
    }

    private User user(String organization, String login) {
        Organization org = store.organization(organization)
                .orElseThrow(() -> new IllegalArgumentException("Unknown organization " + organization));
        return store.usersOf(org).stream()
                .filter(u -> login.equalsIgnoreCase(u.email) || login.equalsIgnoreCase(u.employeeNumber))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown user " + login + " in " + organization));
    }

    /** Runs on port 8089 (or args[0]) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
