// Stand-in for the app's backend server (test code): the media calls. The backend signs an upload
// (api/media/signature); Cloudinary, whose upload prefix comes from the organization's
// cloudinary_api_endpoint and so points here, takes the signed upload, keeps the file and serves it.
package backend;

import backend.Model.Organization;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET api/media/signature?context=…&tags=… answers the upload options that the app adds to its
 * Cloudinary upload: api_key, timestamp, the given context and tags, and their signature.
 * Under /cloudinary: POST v1_1/{cloud_name}/{image|video}/upload (multipart, in one or more Content-Range
 * chunks) checks the signature, reads the image's (or MP4 video's) size and answers its url, width and height; GET
 * {cloud_name}/{image|video}/upload/v{version}/{public_id}.{format} serves the file.
 */
final class MediaRoutes implements HttpHandler {
    static final String API_KEY = "stand-in-media-key";
    private static final long SIGNATURE_LIFETIME_SECONDS = 3600;
    private static final Pattern UPLOAD = Pattern.compile("/cloudinary/v1_1/([^/]+)/([^/]+)/upload");
    /**
     * Only a plain versioned delivery path matches; Cloudinary also serves URLs with
     * transformation segments after upload/ or without the v{version} part, which answer 404 here.
     */
    private static final Pattern FILE = Pattern.compile("/cloudinary/([^/]+)/(image|video)/upload/v\\d+/([^/]+)");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final Store store;
    /**
     * The secret is drawn at random for each instance, unlike a Cloudinary account's fixed
     * api_secret, so a signature from api/media/signature only passes checkSignature on the same
     * running server.
     */
    private final String apiSecret = HexFormat.of().formatHex(new SecureRandom().generateSeed(16));
    /** The stored files by their path under /cloudinary. */
    private final Map<String, Stored> files = new HashMap<>();
    /** Chunks received so far, by X-Unique-Upload-Id. */
    private final Map<String, ByteArrayOutputStream> partialUploads = new HashMap<>();

    private record Stored(String contentType, byte[] bytes) { }

    private MediaRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, HttpServer server, Store store) {
        MediaRoutes routes = new MediaRoutes(store);
        router.get("api/media/signature", routes::signature);
        server.createContext("/cloudinary", routes);
    }

    private Reply signature(Call call) {
        call.requireUser();
        Map<String, String> signed = new TreeMap<>();
        signed.put("timestamp", Long.toString(Instant.now().getEpochSecond()));
        for (String key : new String[] {"context", "tags"}) {
            String value = call.query.get(key);
            if (value != null && !value.isEmpty()) signed.put(key, value);
        }
        Json.O reply = Json.obj().put("api_key", API_KEY).put("signature", sign(signed));
        signed.forEach(reply::put);
        return Reply.ok(reply.build());
    }

    /** Cloudinary's rule: the parameters sorted by name, as name=value joined by '&', then the secret; SHA-1 in hex. */
    private String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(params).forEach((key, value) -> text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((text + apiSecret).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            synchronized (store) {
                Matcher upload = UPLOAD.matcher(path);
                Matcher file = FILE.matcher(path);
                if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
                    body = Json.OUT.toJson(upload(upload.group(1), upload.group(2), exchange, request)).getBytes(StandardCharsets.UTF_8);
                } else if ("GET".equals(exchange.getRequestMethod()) && file.matches() && files.containsKey(path)) {
                    contentType = files.get(path).contentType();
                    body = files.get(path).bytes();
                } else {
                    throw ApiError.notFound("Resource not found - " + path);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            body = Json.OUT.toJson(e.body()).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Json.OUT.toJson(new ApiError(500, "internal_error", "Internal server error: " + e).body()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private JsonObject upload(String cloudName, String resourceType, HttpExchange exchange, byte[] request) {
        Organization org = store.data.organizations.stream().filter(o -> cloudName.equals(o.cloudinaryCloudName)).findFirst()
                .orElseThrow(() -> ApiError.unauthorized("Invalid cloud_name " + cloudName));
        if (!resourceType.matches("image|video")) throw ApiError.badRequest("Unsupported resource type " + resourceType);
        Map<String, String> params = new HashMap<>();
        byte[] chunk = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), request, params);
        checkSignature(params);
        // A file sent as a text field (a remote URL or a data URI, both of which Cloudinary
        // accepts) lands in params rather than in chunk, so it is refused here as a missing file.
        if (chunk == null) throw ApiError.badRequest("Missing required parameter - file");

        // A large file comes in chunks, each with its Content-Range, under one X-Unique-Upload-Id.
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher parts = range == null ? null : RANGE.matcher(range);
        if (parts != null && parts.matches()) {
            String id = exchange.getRequestHeaders().getFirst("X-Unique-Upload-Id");
            ByteArrayOutputStream received = partialUploads.computeIfAbsent(id, key -> new ByteArrayOutputStream());
            received.writeBytes(chunk);
            if (Long.parseLong(parts.group(2)) + 1 < Long.parseLong(parts.group(3))) {
                return Json.obj().put("done", false).build();
            }
            chunk = partialUploads.remove(id).toByteArray();
        }
        return "video".equals(resourceType) ? storeVideo(org, chunk) : store(org, chunk);
    }

    private void checkSignature(Map<String, String> params) {
        if (!API_KEY.equals(params.get("api_key"))) throw ApiError.unauthorized("Unknown API key " + params.get("api_key"));
        Map<String, String> signed = new TreeMap<>(params);
        signed.keySet().removeAll(Arrays.asList("file", "api_key", "signature", "resource_type", "cloud_name"));
        signed.values().removeIf(String::isEmpty);
        if (!sign(signed).equals(params.get("signature"))) {
            throw ApiError.unauthorized("Invalid Signature " + params.get("signature"));
        }
        long timestamp = Long.parseLong(params.getOrDefault("timestamp", "0"));
        if (Instant.now().getEpochSecond() - timestamp > SIGNATURE_LIFETIME_SECONDS) {
            throw ApiError.badRequest("Stale request - reported time is " + timestamp);
        }
    }

    /** Keeps an MP4 video; its width and height are the last two 16.16 numbers of its track header ("tkhd"). */
    private JsonObject storeVideo(Organization org, byte[] bytes) {
        // Every video is treated as MP4 and kept with that format, so a file without a tkhd box,
        // such as WebM, is refused here, where Cloudinary accepts other video formats too.
        int header = indexOf(bytes, "tkhd".getBytes(StandardCharsets.ISO_8859_1), 0) - 4;
        if (header < 0) throw ApiError.badRequest("Invalid video file");
        java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(bytes, header, bytes.length - header);
        int end = header + box.getInt(header);
        return keep(org, "video", "mp4", "video/mp4", bytes, box.getInt(end - 8) >>> 16, box.getInt(end - 4) >>> 16);
    }

    /** Keeps the image and answers as Cloudinary does (url, width, height and the like). */
    private JsonObject store(Organization org, byte[] bytes) {
        String format;
        int width;
        int height;
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            // Only formats that the JDK's ImageIO can read get past this check, so an image
            // Cloudinary takes, such as WebP or HEIC, answers Invalid image file here.
            if (!readers.hasNext()) throw ApiError.badRequest("Invalid image file");
            ImageReader reader = readers.next();
            reader.setInput(input);
            format = reader.getFormatName().toLowerCase().replace("jpeg", "jpg");
            width = reader.getWidth(0);
            height = reader.getHeight(0);
        } catch (IOException e) {
            throw ApiError.badRequest("Invalid image file");
        }
        return keep(org, "image", format, "image/" + format.replace("jpg", "jpeg"), bytes, width, height);
    }

    private JsonObject keep(Organization org, String resourceType, String format, String contentType, byte[] bytes, int width, int height) {
        long version = Instant.now().getEpochSecond();
        String publicId = UUID.randomUUID().toString().replace("-", "");
        String path = "/cloudinary/" + org.cloudinaryCloudName + "/" + resourceType + "/upload/v" + version + "/" + publicId + "." + format;
        files.put(path, new Stored(contentType, bytes));
        String url = store.expand("{base_url}") + path.substring(1);
        store.uploadedSizes.put(url, new int[] { width, height });
        return Json.obj().put("public_id", publicId).put("version", version).put("width", width).put("height", height)
                .put("format", format).put("resource_type", resourceType).put("type", "upload").put("bytes", bytes.length)
                .put("created_at", Instant.ofEpochSecond(version).toString()).put("url", url).put("secure_url", url).build();
    }

    /** The form fields of a multipart/form-data body into [fields]; the bytes of its file part, if any. */
    private static byte[] parseMultipart(String contentType, byte[] body, Map<String, String> fields) {
        Matcher boundaryMatch = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (boundaryMatch == null || !boundaryMatch.find()) throw ApiError.badRequest("Expected a multipart/form-data body");
        byte[] delimiter = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) file = value;
                else fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
