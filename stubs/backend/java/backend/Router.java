// Stand-in for the app's backend server (test code): maps method + path patterns to handlers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes look like "api/users/{user_id}" (no leading slash; the query string is not part of the
 * pattern). Each request is handled while holding the store's monitor, so handlers see and change
 * the state one at a time.
 */
final class Router implements HttpHandler {
    interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String[] path, Call call) {
            if (path.length != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    call.params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    call.params.clear();
                    return false;
                }
            }
            return true;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    Router get(String pattern, Handler handler) { return add("GET", pattern, handler); }
    Router post(String pattern, Handler handler) { return add("POST", pattern, handler); }
    Router patch(String pattern, Handler handler) { return add("PATCH", pattern, handler); }
    Router put(String pattern, Handler handler) { return add("PUT", pattern, handler); }
    Router delete(String pattern, Handler handler) { return add("DELETE", pattern, handler); }

    Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String path = stripSlashes(exchange.getRequestURI().getPath());
            Call call = new Call(store, exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body);
            call.bytes = raw;
            synchronized (store) {
                reply = dispatch(call, path.split("/"));
            }
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, new ApiError(500, "internal_error", "Internal server error: " + e).body());
        }
        send(exchange, reply);
    }

    private Reply dispatch(Call call, String[] path) {
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!route.matches(path, call)) continue;
            pathKnown = true;
            if (route.method.equals(call.method)) return route.handler.handle(call);
            call.params.clear();
        }
        if (pathKnown) throw new ApiError(405, "method_not_allowed", call.method + " is not allowed on /" + call.path);
        throw ApiError.notFound("No such endpoint: " + call.method + " /" + call.path);
    }

    private static String stripSlashes(String path) {
        String result = path == null ? "" : path;
        while (result.startsWith("/")) result = result.substring(1);
        while (result.endsWith("/")) result = result.substring(0, result.length() - 1);
        return result;
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        byte[] bytes = null;
        if (reply.json != null) bytes = Json.OUT.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        else if (reply.text != null) bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        else if (reply.bytes != null) bytes = reply.bytes;
        if (bytes == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
