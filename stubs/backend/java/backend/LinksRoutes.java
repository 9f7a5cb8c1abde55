// Stand-in for Amplitude's HTTP API (test code): the analytics channel's uploads, which the
// amplitude_server_url setting sends to this machine. Events are kept in memory, none go further.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST amplitude/2/httpapi {api_key, events: [{event_type, user_id, event_properties, ...}]}: each
 * event is kept in {@link Store#amplitudeEvents}, in the order received.
 */
final class LinksRoutes {
    private final Store store;

    private LinksRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        LinksRoutes r = new LinksRoutes(store);
        router.post("amplitude/2/httpapi", r::amplitudeUpload);
    }

    /** Answers as Amplitude does: 400 without an api_key or events, else the count ingested. */
    private Reply amplitudeUpload(Call call) {
        JsonObject body = call.json();
        JsonElement events = body.get("events");
        if (Call.string(body, "api_key") == null || events == null || !events.isJsonArray()) {
            return Reply.json(400, Json.obj().put("code", 400).put("error", "Invalid request").build());
        }
        for (JsonElement event : (JsonArray) events) {
            if (event.isJsonObject()) store.amplitudeEvents.add(event.getAsJsonObject());
        }
        return Reply.ok(Json.obj()
                .put("code", 200)
                .put("events_ingested", ((JsonArray) events).size())
                .put("server_upload_time", System.currentTimeMillis())
                .build());
    }
}
