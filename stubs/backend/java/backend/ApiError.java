// Stand-in for the app's backend server (test code): an error answered with the body shape the app parses.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Thrown by handlers; answered as {"error": {"message", "id", "status", "validations"?}}, the first
 * shape model/utils/Message.kt tries, so the app shows {@code message} (plus up to two validation
 * lines from "base", "task_id" or "request_code").
 */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final String id;
    final String field;
    final List<String> validations;

    ApiError(int status, String id, String message) {
        this(status, id, message, null, null);
    }

    ApiError(int status, String id, String message, String field, List<String> validations) {
        super(message);
        this.status = status;
        this.id = id;
        this.field = field;
        this.validations = validations;
    }

    static ApiError unauthorized(String message) {
        return new ApiError(401, "unauthorized", message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, "not_found", message);
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, "bad_request", message);
    }

    static ApiError invalid(String message, String field, List<String> validations) {
        return new ApiError(422, "unprocessable_entity", message, field, validations);
    }

    JsonObject body() {
        Json.O error = Json.obj().put("message", getMessage()).put("id", id).put("status", status);
        if (field != null && validations != null) {
            error.put("validations", Json.obj().put(field, Json.strings(validations)));
        }
        return Json.obj().put("error", error).build();
    }
}
