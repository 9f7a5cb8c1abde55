// Stand-in for the app's backend server (test code): JSON helpers shared by the seed loader and the views.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Gson instances, the date format the app parses, and a small JSON object builder. */
final class Json {
    private Json() {}

    /**
     * The app parses dates with "yyyy-MM-dd'T'HH:mm:ss.SSSSSZ" (falling back to ISO-8601).
     * Exactly three fraction digits and a "+0000" zone parse correctly with that pattern.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).withZone(ZoneOffset.UTC);

    /** Relative seed dates: "now", "now+3d", "now-2h", "now-30m", "now+10s". */
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-])(\\d+)([dhms]))?");

    /** Reads the seed: snake_case keys onto camelCase fields, dates absolute or relative to start-up. */
    static final Gson SEED = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Instant.class, new InstantAdapter())
            .create();

    /** Writes responses; null members of JsonObjects are left out (Gson's default). */
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    static String date(Instant instant) {
        return instant == null ? null : DATE.format(instant);
    }

    static Instant parseDate(String text) {
        String value = text.trim();
        Matcher m = RELATIVE.matcher(value);
        if (m.matches()) {
            Instant now = Instant.now();
            if (m.group(1) == null) return now;
            long amount = Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
            switch (m.group(3)) {
                case "d": return now.plus(Duration.ofDays(amount));
                case "h": return now.plus(Duration.ofHours(amount));
                case "m": return now.plus(Duration.ofMinutes(amount));
                default: return now.plus(Duration.ofSeconds(amount));
            }
        }
        return OffsetDateTime.parse(value).toInstant();
    }

    private static final class InstantAdapter extends TypeAdapter<Instant> {
        @Override public void write(JsonWriter out, Instant value) throws IOException {
            if (value == null) out.nullValue(); else out.value(date(value));
        }

        @Override public Instant read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
            return parseDate(in.nextString());
        }
    }

    static O obj() {
        return new O();
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static JsonArray strings(Collection<String> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** Fluent JsonObject builder; null values are stored as JSON null and left out on output. */
    static final class O {
        final JsonObject json = new JsonObject();

        O put(String key, String value) { json.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value)); return this; }
        O put(String key, Number value) { json.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value)); return this; }
        O put(String key, Boolean value) { json.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value)); return this; }
        O put(String key, Instant value) { return put(key, date(value)); }
        O put(String key, JsonElement value) { json.add(key, value == null ? JsonNull.INSTANCE : value); return this; }
        O put(String key, O value) { return put(key, value == null ? null : value.json); }

        JsonObject build() { return json; }
    }
}
