// Stand-in for the app's backend server (test code): the feedback a user sends from the Today menu.
package backend;

import backend.Model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** POST api/feedbacks: each sent feedback is kept in the state (Seed.feedbacks) with its sender. */
final class FeedbackRoutes {
    private FeedbackRoutes() {}

    /** One feedback as the app sends it. */
    static final class Feedback {
        long userId;
        String text;
        String version;
        String build;
        String device;
        String platform;
        String osVersion;
        List<String> mediaUrls = new ArrayList<>();
        Instant createdAt;
    }

    static void register(Router router, Store store) {
        router.post("api/feedbacks", call -> send(store, call));
    }

    /** {"feedback":{text, version, build, device, platform, os_version, media:[{url}]}} → the stored feedback, same wrapper. */
    private static Reply send(Store store, Call call) {
        User user = call.requireUser();
        JsonObject body = call.json().has("feedback") && call.json().get("feedback").isJsonObject()
                ? call.json().getAsJsonObject("feedback") : null;
        String text = Call.string(body, "text");
        if (text == null || text.isBlank()) {
            throw ApiError.invalid("Feedback text can't be blank.", "text", List.of("blank"));
        }
        Feedback feedback = new Feedback();
        feedback.userId = user.id;
        feedback.text = text;
        feedback.version = Call.string(body, "version");
        feedback.build = Call.string(body, "build");
        feedback.device = Call.string(body, "device");
        feedback.platform = Call.string(body, "platform");
        feedback.osVersion = Call.string(body, "os_version");
        if (body.has("media") && body.get("media").isJsonArray()) {
            for (JsonElement media : body.getAsJsonArray("media")) {
                if (media.isJsonObject()) feedback.mediaUrls.add(Call.string(media.getAsJsonObject(), "url"));
            }
        }
        feedback.createdAt = Instant.now();
        store.data.feedbacks.add(feedback);

        List<JsonElement> media = new ArrayList<>();
        feedback.mediaUrls.forEach(url -> media.add(Json.obj().put("url", url).build()));
        return Reply.created(Json.obj().put("feedback", Json.obj()
                .put("text", feedback.text)
                .put("version", feedback.version)
                .put("build", feedback.build)
                .put("device", feedback.device)
                .put("platform", feedback.platform)
                .put("os_version", feedback.osVersion)
                .put("media", Json.array(media))).build());
    }
}
