// Stand-in for the app's backend server (test code): a response (status, body, extra headers).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    final int status;
    /** JSON body; null with a 204. */
    final JsonElement json;
    /** Non-JSON body (the login page); used when json is null. */
    final String text;
    final String contentType;
    /** Binary body (a file); used when json and text are null. */
    byte[] bytes;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, JsonElement json, String text, String contentType) {
        this.status = status;
        this.json = json;
        this.text = text;
        this.contentType = contentType;
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, json, null, "application/json; charset=utf-8");
    }

    static Reply ok(JsonElement json) {
        return json(200, json);
    }

    static Reply created(JsonElement json) {
        return json(201, json);
    }

    /** An empty JSON object: for calls whose body the app ignores. */
    static Reply empty() {
        return ok(new JsonObject());
    }

    static Reply noContent() {
        return new Reply(204, null, null, null);
    }

    static Reply file(String contentType, String text) {
        return new Reply(200, null, text, contentType);
    }

    static Reply bytes(String contentType, byte[] bytes) {
        Reply reply = new Reply(200, null, null, contentType);
        reply.bytes = bytes;
        return reply;
    }

    static Reply html(int status, String html) {
        return new Reply(status, null, html, "text/html; charset=utf-8");
    }

    static Reply redirect(String location) {
        Reply reply = new Reply(302, null, null, null);
        reply.headers.put("Location", location);
        return reply;
    }
}
