// Stand-in for the app's backend server (test code): one incoming request, with its parsed parts.
package backend;

import backend.Model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as the handlers see it: method, path parameters, query, headers, and the body either
 * as a form (application/x-www-form-urlencoded) or as JSON.
 */
final class Call {
    final Store store;
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> query;
    final Headers headers;
    private final String rawBody;
    /** The body as sent (files). */
    byte[] bytes = new byte[0];
    private final boolean formBody;
    private Map<String, String> form;
    private JsonObject json;
    private User user;

    Call(Store store, String method, String path, String rawQuery, Headers headers, String body) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.rawBody = body == null ? "" : body;
        String contentType = headers.getFirst("Content-Type");
        this.formBody = contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded");
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String param(String name) {
        return params.get(name);
    }

    long longParam(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound("No such record: " + params.get(name));
        }
    }

    /** The JSON body as an object (empty when there is none). */
    JsonObject json() {
        if (json == null) {
            if (rawBody.isBlank() || formBody) {
                json = new JsonObject();
            } else {
                try {
                    JsonElement parsed = JsonParser.parseString(rawBody);
                    if (!parsed.isJsonObject()) throw ApiError.badRequest("Expected a JSON object.");
                    json = parsed.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    throw ApiError.badRequest("The request body is not valid JSON.");
                }
            }
        }
        return json;
    }

    /**
     * A body field from either a form or a JSON body (oauth/token gets both). JSON strings,
     * numbers and booleans are returned as text.
     */
    String field(String name) {
        if (formBody) {
            if (form == null) form = parseForm(rawBody);
            return form.get(name);
        }
        return string(json(), name);
    }

    static String string(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) return null;
        JsonElement element = object.get(name);
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * The user of the bearer token in "Authorization: <type> <token>" (the last word is the
     * token). A missing, unknown, revoked or expired token answers 401, which makes the app
     * refresh its token and retry.
     */
    User requireUser() {
        if (user == null) {
            String header = header("Authorization");
            if (header == null || header.isBlank()) throw ApiError.unauthorized("You need to sign in.");
            String[] words = header.trim().split("\\s+");
            String token = words[words.length - 1];
            user = store.userForAccessToken(token)
                    .orElseThrow(() -> ApiError.unauthorized("Your session has expired. Please sign in again."));
        }
        return user;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }
}
