// Stand-in for the app's backend server (test code): the task calls (networking/api/TasksApi.kt).
package backend;

import backend.Model.Group;
import backend.Model.Media;
import backend.Model.Recipient;
import backend.Model.Task;
import backend.Model.TaskAnswer;
import backend.Model.TaskOption;
import backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Tasks live in the seed's "tasks" list: a task that a user sends reaches the inboxes of the
 * users it names or of the members of the groups it names; an answer is counted on the sender's
 * sent task under its option; a deleted task leaves both lists.
 */
final class TasksRoutes {
    /** Sent tasks per page of api/oneapp/sent_tasks (older pages by created_before). */
    static final int SENT_PAGE_SIZE = 10;

    private final Store store;
    private final Views views;

    private TasksRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        TasksRoutes r = new TasksRoutes(store, views);
        router.get("api/tasks", r::inbox)
                .post("api/tasks", r::create)
                .get("api/tasks/{task_id}", r::inboxTask)
                .delete("api/tasks/{task_id}", r::delete)
                .post("api/tasks/{task_id}/answer", r::answer)
                .get("api/task_recipients", r::recipients)
                .get("api/oneapp/sent_tasks", r::sentTasks)
                .get("api/oneapp/sent_tasks/{task_id}", r::sentTask)
                .get("api/oneapp/sent_tasks/{task_id}/options/{option_id}/answers", r::answers)
                .get("api/oneapp/sent_tasks/{task_id}/non_repliers", r::nonRepliers);
    }

    /** Puts the tasks (sent, answered, deleted) back as the seed has them. */
    static void reset(Store store) {
        store.data.tasks.clear();
        store.data.tasks.addAll(Store.loadSeed().tasks);
    }

    /** [InboxTask]: the user's received tasks, newest first. */
    private Reply inbox(Call call) {
        User user = call.requireUser();
        return Reply.ok(Json.array(store.inboxOf(user).stream().map(t -> views.inboxTask(t, user)).collect(Collectors.toList())));
    }

    /** One received task (a deep link or push names it by id). */
    private Reply inboxTask(Call call) {
        User user = call.requireUser();
        return Reply.ok(views.inboxTask(received(call, user), user));
    }

    /** {"answer": {"option_id"}} → the answer; answering again replaces the earlier answer. */
    private Reply answer(Call call) {
        User user = call.requireUser();
        Task task = received(call, user);
        if (!"information".equals(task.type)) throw ApiError.badRequest("This task can't be answered.");
        if ("expired".equals(store.taskStatus(task, user))) throw ApiError.badRequest("The deadline has passed.");
        JsonObject body = call.json().has("answer") && call.json().get("answer").isJsonObject()
                ? call.json().getAsJsonObject("answer") : new JsonObject();
        long optionId = parseLong(Call.string(body, "option_id"));
        if (task.options.stream().noneMatch(o -> o.id == optionId)) throw ApiError.badRequest("Unknown option " + optionId);
        task.answers.removeIf(a -> a.userId == user.id);
        TaskAnswer answer = new TaskAnswer();
        answer.id = store.nextId();
        answer.userId = user.id;
        answer.optionId = optionId;
        answer.createdAt = now();
        task.answers.add(answer);
        return Reply.ok(views.answer(task, answer));
    }

    /** [TaskRecipient]: the sender's groups, each with its other members nested. */
    private Reply recipients(Call call) {
        User user = call.requireUser();
        String created = Json.date(store.organizationOf(user).createdAt);
        List<JsonElement> groups = new ArrayList<>();
        for (Group group : store.groupsOf(user)) {
            List<JsonElement> members = store.membersOf(group).stream().filter(u -> u.id != user.id)
                    .map(u -> recipient(u.id, "user", u.name, store.expand(u.avatarUrl), created, null))
                    .collect(Collectors.toList());
            groups.add(recipient(group.id, "group", group.name, null, created, Json.array(members)));
        }
        return Reply.ok(Json.array(groups));
    }

    private JsonObject recipient(long id, String type, String name, String avatarUrl, String created, JsonArray nested) {
        return Json.obj().put("id", id).put("type", type).put("created_at", created).put("updated_at", created)
                .put("name", name).put("avatar_url", avatarUrl).put("nested_recipients", nested).build();
    }

    /** {"task": NewTask}: text, media, options and recipients; the sender is the caller. */
    private Reply create(Call call) {
        User user = call.requireUser();
        JsonObject body = call.json().has("task") && call.json().get("task").isJsonObject()
                ? call.json().getAsJsonObject("task") : null;
        if (body == null) throw ApiError.badRequest("Expected a task.");
        String text = Call.string(body, "text");
        if (text == null || text.isEmpty()) throw ApiError.badRequest("A task needs a text.");
        Task task = new Task();
        task.id = store.nextId();
        task.organization = user.organization;
        task.type = Optional.ofNullable(Call.string(body, "type")).orElse("information");
        task.senderId = user.id;
        task.createdAt = now();
        task.text = text;
        for (JsonObject o : objects(body, "options")) {
            TaskOption option = new TaskOption();
            option.id = store.nextId();
            option.icon = Call.string(o, "icon");
            option.text = Call.string(o, "text");
            option.color = Optional.ofNullable(Call.string(o, "color")).orElse(option.color);
            option.action = Call.string(o, "action");
            option.createdAt = task.createdAt;
            task.options.add(option);
        }
        for (JsonObject m : objects(body, "media")) {
            Media media = new Media();
            media.id = store.nextId();
            media.url = Call.string(m, "url");
            media.previewUrl = media.url;
            media.createdAt = task.createdAt;
            media.updatedAt = task.createdAt;
            task.media.add(media);
        }
        for (JsonObject r : objects(body, "recipients")) {
            Recipient recipient = new Recipient();
            recipient.targetType = Call.string(r, "target_type");
            recipient.targetId = parseLong(Call.string(r, "target_id"));
            task.recipients.add(recipient);
        }
        if (task.options.isEmpty()) throw ApiError.badRequest("A task needs at least one option.");
        if (task.recipients.isEmpty()) throw ApiError.badRequest("A task needs at least one recipient.");
        store.data.tasks.add(task);
        return Reply.created(Json.obj().put("id", task.id).build());
    }

    /** Only the sender deletes a task; it leaves the sender's sent list and every inbox. */
    private Reply delete(Call call) {
        User user = call.requireUser();
        Task task = sent(call, user);
        store.data.tasks.remove(task);
        return Reply.noContent();
    }

    /** ?created_before=yyyy-MM-dd'T'HH:mm:ss.SSS (GMT): {"sent_tasks": [...]}, a page of the user's sent tasks, newest first. */
    private Reply sentTasks(Call call) {
        User user = call.requireUser();
        Instant before = parseGmt(call.query.get("created_before"));
        List<JsonElement> tasks = store.sentBy(user).stream()
                .filter(t -> before == null || t.createdAt.truncatedTo(ChronoUnit.MILLIS).isBefore(before))
                .limit(SENT_PAGE_SIZE)
                .map(this::sentTask)
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("sent_tasks", Json.array(tasks)).build());
    }

    private Reply sentTask(Call call) {
        User user = call.requireUser();
        return Reply.ok(Json.obj().put("sent_task", sentTask(sent(call, user))).build());
    }

    /** ?page (one-based)&per_page: {"answers": [{user, replied_at}]}, newest answer first. */
    private Reply answers(Call call) {
        User user = call.requireUser();
        Task task = sent(call, user);
        long optionId = call.longParam("option_id");
        List<JsonElement> answers = page(call, answersTo(task, optionId)).stream()
                .map(a -> Json.obj().put("user", replier(a.userId, a.createdAt)).put("replied_at", a.createdAt).build())
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("answers", Json.array(answers)).build());
    }

    /** ?page (one-based)&per_page: {"non_repliers": [Replier]}, the recipients who have not answered. */
    private Reply nonRepliers(Call call) {
        User user = call.requireUser();
        Task task = sent(call, user);
        List<JsonElement> users = page(call, nonRepliersOf(task)).stream()
                .map(u -> replier(u.id, null))
                .collect(Collectors.toList());
        return Reply.ok(Json.obj().put("non_repliers", Json.array(users)).build());
    }

    // ---- rendering (model/tasks/SentTask.kt) --------------------------------------------------

    private JsonObject sentTask(Task task) {
        List<User> recipients = recipientsOf(task);
        long repliers = recipients.stream().filter(u -> store.answerOf(task, u).isPresent()).count();
        Instant lastReply = task.answers.stream().map(a -> a.createdAt).max(Comparator.naturalOrder()).orElse(null);
        JsonArray options = Json.array(task.options.stream().map(o -> {
            List<TaskAnswer> answers = answersTo(task, o.id);
            return Json.obj()
                    .put("id", o.id)
                    .put("created_at", o.createdAt)
                    .put("updated_at", o.createdAt)
                    .put("icon", o.icon)
                    .put("text", o.text == null ? "" : o.text)
                    .put("action", o.action)
                    .put("color", o.color)
                    .put("answered_count", answers.size())
                    .put("answered_by", Json.array(answers.stream().map(a -> replier(a.userId, a.createdAt)).collect(Collectors.toList())))
                    .build();
        }).collect(Collectors.toList()));
        return Json.obj()
                .put("id", task.id)
                .put("text", task.text == null ? "" : task.text)
                .put("created_at", task.createdAt)
                .put("expired_at", task.expiredAt)
                .put("recipients_description", recipientsDescription(task))
                .put("repliers_count", repliers)
                .put("non_replier_count", recipients.size() - repliers)
                .put("last_reply_at", lastReply)
                .put("sender", Json.obj().put("name", store.user(task.senderId).map(u -> u.name).orElse("")))
                .put("media", Json.array(task.media.stream().map(views::media).collect(Collectors.toList())))
                .put("options", options)
                .build();
    }

    private JsonObject replier(long userId, Instant repliedAt) {
        User user = store.user(userId).orElseThrow();
        return Json.obj().put("id", user.id).put("name", user.name).put("avatar_url", store.expand(user.avatarUrl))
                .put("replied_at", repliedAt).build();
    }

    /** The named groups and users, e.g. "Sales, Dana Dahl". */
    private String recipientsDescription(Task task) {
        return task.recipients.stream().map(r -> "group".equals(r.targetType)
                        ? store.group(r.targetId).map(g -> g.name).orElse("")
                        : store.user(r.targetId).map(u -> u.name).orElse(""))
                .collect(Collectors.joining(", "));
    }

    // ---- state --------------------------------------------------------------------------------

    private List<User> recipientsOf(Task task) {
        return store.data.users.stream().filter(u -> store.isRecipient(task, u)).collect(Collectors.toList());
    }

    private List<User> nonRepliersOf(Task task) {
        return recipientsOf(task).stream().filter(u -> store.answerOf(task, u).isEmpty()).collect(Collectors.toList());
    }

    private List<TaskAnswer> answersTo(Task task, long optionId) {
        return task.answers.stream().filter(a -> a.optionId == optionId)
                .sorted(Comparator.comparing((TaskAnswer a) -> a.createdAt).reversed())
                .collect(Collectors.toList());
    }

    /** A task in the caller's inbox, else 404. */
    private Task received(Call call, User user) {
        long id = call.longParam("task_id");
        return store.inboxOf(user).stream().filter(t -> t.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Task not found"));
    }

    /** A task the caller sent, else 404. */
    private Task sent(Call call, User user) {
        long id = call.longParam("task_id");
        return store.sentBy(user).stream().filter(t -> t.id == id).findFirst()
                .orElseThrow(() -> ApiError.notFound("Task not found"));
    }

    private static <T> List<T> page(Call call, List<T> items) {
        int page = Math.max(1, (int) parseLong(Optional.ofNullable(call.query.get("page")).orElse("1")));
        int perPage = Math.max(1, (int) parseLong(Optional.ofNullable(call.query.get("per_page")).orElse("50")));
        int from = Math.min(items.size(), (page - 1) * perPage);
        return items.subList(from, Math.min(items.size(), from + perPage));
    }

    private static List<JsonObject> objects(JsonObject body, String name) {
        List<JsonObject> result = new ArrayList<>();
        if (body.has(name) && body.get(name).isJsonArray()) {
            body.getAsJsonArray(name).forEach(e -> { if (e.isJsonObject()) result.add(e.getAsJsonObject()); });
        }
        return result;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.badRequest("Expected a number, got " + value);
        }
    }

    private static Instant parseGmt(String value) {
        if (value == null || value.isBlank()) return null;
        try {
            return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("Expected a date, got " + value);
        }
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }
}
