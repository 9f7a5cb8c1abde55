// Stand-in for the app's backend server (test code): writing a wall post (model/pulse/NewWallPost.kt)
// and the secure-file storage its documents are uploaded to (networking/api/CloudApi.kt and
// CloudUploadDocumentStep's signed PUT).
package backend;

import backend.Model.Group;
import backend.Model.Media;
import backend.Model.Post;
import backend.Model.SecureFile;
import backend.Model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET api/secure_files/new?filename= hands out a storage key and a signed upload URL; PUT on that
 * URL stores the file (the app sends it as the one part of a multipart body). POST api/oneapp/posts
 * publishes a post in one of the author's groups with its media (uploaded or GIFs) and the
 * documents stored before; the walls of PulseRoutes read it from the same posts.
 */
final class NewPostRoutes {
    /** A document slot handed out by api/secure_files/new; {@code bytes} is null until it is uploaded. */
    private static final class Upload {
        long userId;
        String key;
        String signature;
        Instant expires;
        byte[] bytes;
    }

    private final Store store;
    private final Views views;
    /** By the token in the upload URL. */
    private final Map<String, Upload> uploads = new HashMap<>();

    private NewPostRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        NewPostRoutes r = new NewPostRoutes(store, views);
        router.post("api/oneapp/posts", r::createPost)
                .get("api/secure_files/new", r::uploadSlot)
                .put("secure_uploads/{token}/{filename}", r::upload);
    }

    // ---- documents ----------------------------------------------------------------------------

    /** {"filename": the key the post names the document by, "upload_url": where to PUT it (an hour)}. */
    private Reply uploadSlot(Call call) {
        User user = call.requireUser();
        String name = call.query.get("filename");
        if (name == null || name.isBlank() || name.contains("/")) throw ApiError.badRequest("A file name is required.");
        Upload upload = new Upload();
        String token = store.randomToken();
        upload.userId = user.id;
        upload.key = token.substring(0, 12) + "_" + name;
        upload.signature = store.randomToken();
        upload.expires = Instant.now().plusSeconds(3600);
        uploads.put(token, upload);
        String url = store.baseUrl() + "secure_uploads/" + token + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "?X-Amz-Expires=3600&X-Amz-Signature=" + upload.signature;
        return Reply.ok(Json.obj().put("filename", upload.key).put("upload_url", url).build());
    }

    /** Stores the body (the content of its first part when it is multipart) under the slot's key. */
    private Reply upload(Call call) {
        Upload upload = uploads.get(call.param("token"));
        if (upload == null || !upload.signature.equals(call.query.get("X-Amz-Signature"))) {
            return Reply.json(403, Json.obj().put("error", "SignatureDoesNotMatch").build());
        }
        if (Instant.now().isAfter(upload.expires)) return Reply.json(403, Json.obj().put("error", "Request has expired").build());
        upload.bytes = firstPart(call.bytes);
        return Reply.empty();
    }

    /** "--boundary\r\n headers \r\n\r\n content \r\n--boundary--": the content; other bodies as they are. */
    private static byte[] firstPart(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        if (body.length < 2 || body[0] != '-' || body[1] != '-' || lineEnd < 0) return body;
        byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), lineEnd) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) throw ApiError.badRequest("Malformed multipart body.");
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }

    // ---- posts --------------------------------------------------------------------------------

    /**
     * {"group_id", "text", "formatted_text"?, "media": [{"url", "animated_url"?, "width"?, "height"?,
     * "type"}], "secure_files": [{"filename", "readable_name"}]}: the post, as the walls show it.
     */
    private Reply createPost(Call call) {
        User user = call.requireUser();
        JsonObject body = call.json();
        String groupId = Call.string(body, "group_id");
        Group group = store.group(groupId == null ? 0 : Long.parseLong(groupId))
                .filter(g -> store.membership(user, g.id).isPresent())
                .orElseThrow(() -> ApiError.invalid("Choose one of your groups", "group_id", List.of("is not one of your groups")));
        String text = Call.string(body, "text");
        if (text == null || text.isBlank()) throw ApiError.invalid("Text can't be blank", "text", List.of("can't be blank"));
        Post post = new Post();
        post.id = store.nextId();
        post.groupId = group.id;
        post.authorId = user.id;
        post.publishedAt = Instant.now();
        post.text = text;
        post.formattedText = body.has("formatted_text") && body.get("formatted_text").isJsonObject()
                ? body.getAsJsonObject("formatted_text") : null;
        post.mentionIds = PulseRoutes.mentions(text);
        for (JsonElement element : array(body, "media")) post.media.add(media(element.getAsJsonObject()));
        for (JsonElement element : array(body, "secure_files")) post.secureFiles.add(document(user, element.getAsJsonObject()));
        store.data.posts.add(post);
        return Reply.created(views.wallPost(post, user));
    }

    /** Uploaded media and GIFs are shown at their own URL; a GIF moves at its animated_url. */
    private Media media(JsonObject json) {
        String url = Call.string(json, "url");
        if (url == null || url.isBlank()) throw ApiError.invalid("Media needs a URL", "media", List.of("url can't be blank"));
        Media media = new Media();
        media.id = store.nextId();
        media.url = url;
        media.previewUrl = url;
        media.thumbnailUrl = url;
        media.animatedUrl = Call.string(json, "animated_url");
        // The app sends no size for what it uploaded: the server knows it from the upload.
        int[] uploaded = store.uploadedSizes.get(url);
        Integer width = integer(json, "width"), height = integer(json, "height");
        media.width = width == null && uploaded != null ? Integer.valueOf(uploaded[0]) : width;
        media.height = height == null && uploaded != null ? Integer.valueOf(uploaded[1]) : height;
        if (Call.string(json, "type") != null) media.type = Call.string(json, "type");
        media.createdAt = Instant.now();
        media.updatedAt = media.createdAt;
        return media;
    }

    /** A document this user uploaded under its key. */
    private SecureFile document(User user, JsonObject json) {
        String key = Call.string(json, "filename");
        Upload upload = uploads.values().stream()
                .filter(u -> u.userId == user.id && u.key.equals(key) && u.bytes != null).findFirst()
                .orElseThrow(() -> ApiError.invalid("A document was not uploaded", "secure_files", List.of(key + " was not uploaded")));
        SecureFile file = new SecureFile();
        file.id = store.nextId();
        file.filename = upload.key;
        String readable = Call.string(json, "readable_name");
        file.readableName = readable == null || readable.isBlank() ? upload.key : readable;
        file.filesize = upload.bytes.length;
        file.createdAt = Instant.now();
        return file;
    }

    private static Iterable<JsonElement> array(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : List.of();
    }

    private static Integer integer(JsonObject json, String key) {
        String value = Call.string(json, key);
        return value == null ? null : Integer.valueOf(value);
    }
}
