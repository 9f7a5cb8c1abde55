// Stand-in for Tenor's GIF API v1 (test code): the trending and search calls of
// networking/api/TenorApi.kt, which the tenor_base_url setting sends to this machine, answered from
// the seed's GIF catalogue ("gifs"), and the GIF files themselves.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * GET tenor/v1/trending and tenor/v1/search (?q=&key=&pos=&limit=&media_filter=): a page of the
 * catalogue in its order for trending, of the GIFs whose tags or title hold every word of q for search.
 * pos is the offset of the page and "next" the offset after it; a page past the end is empty.
 * Each GIF comes in the formats the app reads (tinygif, gif, mp4); the GIF and its PNG preview are
 * drawn here as one solid shape in the GIF's own colour, at the size the answer names.
 */
final class TenorRoutes {
    /** A GIF of the catalogue. */
    static final class Gif {
        String id;
        String title;
        List<String> tags = new ArrayList<>();
        int width;
        int height;
        /** "#RRGGBB": the colour it is drawn in. */
        String color;
    }

    private final Store store;

    private TenorRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        TenorRoutes r = new TenorRoutes(store);
        router.get("tenor/v1/trending", r::trending)
                .get("tenor/v1/search", r::search)
                .get("tenor/media/{gif_id}/{file}", r::file);
    }

    private Reply trending(Call call) {
        return page(call, store.data.gifs);
    }

    private Reply search(Call call) {
        String q = call.query.get("q");
        if (q == null || q.isBlank()) throw ApiError.badRequest("q is required");
        List<String> words = Arrays.asList(lower(q).trim().split("\\s+"));
        return page(call, store.data.gifs.stream()
                .filter(g -> words.stream().allMatch(w -> lower(g.title).contains(w)
                        || g.tags.stream().anyMatch(t -> lower(t).contains(w))))
                .collect(Collectors.toList()));
    }

    private Reply page(Call call, List<Gif> gifs) {
        if (call.query.get("key") == null || call.query.get("key").isBlank()) {
            return Reply.json(401, Json.obj().put("error", "An API key is required").build());
        }
        int pos = number(call.query.get("pos"), 0);
        int limit = Math.min(number(call.query.get("limit"), 20), 50);
        List<JsonElement> results = gifs.stream().skip(pos).limit(limit).map(this::result).collect(Collectors.toList());
        return Reply.ok(Json.obj()
                .put("weburl", store.baseUrl() + "tenor/search")
                .put("results", Json.array(results))
                .put("next", String.valueOf(pos + results.size()))
                .build());
    }

    private JsonElement result(Gif gif) {
        String base = store.baseUrl() + "tenor/media/" + gif.id + "/";
        int tinyWidth = Math.max(1, gif.width / 2);
        int tinyHeight = Math.max(1, gif.height / 2);
        return Json.obj()
                .put("id", gif.id)
                .put("title", gif.title)
                .put("tags", Json.strings(gif.tags))
                .put("url", store.baseUrl() + "tenor/view/" + gif.id)
                .put("media", Json.array(List.of(Json.obj()
                        .put("tinygif", format(base + "tinygif.gif", base + "tinygif.png", tinyWidth, tinyHeight))
                        .put("gif", format(base + "gif.gif", base + "gif.png", gif.width, gif.height))
                        .put("mp4", format(base + "mp4.mp4", base + "gif.png", gif.width, gif.height))
                        .build())))
                .build();
    }

    private static JsonElement format(String url, String preview, int width, int height) {
        JsonArray dims = new JsonArray();
        dims.add(width);
        dims.add(height);
        return Json.obj()
                .put("url", url)
                .put("preview", preview)
                .put("dims", dims)
                .put("size", (long) width * height)
                .build();
    }

    /** {tinygif|gif}.{gif|png}: the GIF or its preview, drawn at the size its format names. */
    private Reply file(Call call) {
        String id = call.param("gif_id");
        Gif gif = store.data.gifs.stream().filter(g -> g.id.equals(id)).findFirst()
                .orElseThrow(() -> ApiError.notFound("No such GIF"));
        String[] name = call.param("file").split("\\.");
        boolean tiny = "tinygif".equals(name[0]);
        if (name.length != 2 || !(tiny || "gif".equals(name[0])) || !List.of("gif", "png").contains(name[1])) {
            throw ApiError.notFound("No such file");
        }
        int width = tiny ? Math.max(1, gif.width / 2) : gif.width;
        int height = tiny ? Math.max(1, gif.height / 2) : gif.height;
        return Reply.bytes("image/" + name[1], draw(name[1], width, height, Color.decode(gif.color)));
    }

    private static byte[] draw(String format, int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillOval(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null || value.isBlank() ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Not a number: " + value);
        }
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
