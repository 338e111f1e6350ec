// A stand-in for the service's backend server (BaseApi's http://prod-server.example, also dev-server.example and
// localhost) and for UpYun file storage (http://v0.api.upyun.com/<bucket>/), neither of which can be had here.
// Own code written from the app's callers: it answers the endpoints the app calls from its own in-memory state,
// loaded from seed.json beside it, on port 80 of the address that the hosts file gives the backend (stubs/hosts, or the
// pom's hosts.file, points those host names at this machine) and tells the two services apart by the Host header.
// Tests and the start command start it once per JVM with ensureStarted().
package stub.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.*;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** System property holding the running server's reset: one server per JVM, whatever class loader asks. */
    private static final String KEY = "stub.server.StandInServer";
    private static final List<String> BACKEND_HOSTS = List.of("prod-server.example", "dev-server.example", "localhost");
    private static final String UPYUN_HOST = "v0.api.upyun.com", UPYUN_SECRET = "stand-in form api secret";
    private static final long ANSWER_TIME = 30 * 60 * 1000L;
    private static final double YUAN_PER_GOLD = 0.1;
    /** Teacher fields that stay on the server. */
    private static final List<String> HIDDEN = List.of("password", "withdrawn", "limits", "pushUserId");
    private static final String ABOUT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
            + "<body><h3>关于我们</h3><p>学生拍下作业里的难题，老师抢答，用文字、照片和语音讲解，答得好就能赚取学币。</p></body></html>";

    private final Map<Integer, JSONObject> teachers = new LinkedHashMap<>(), students = new LinkedHashMap<>(),
            circles = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), comments = new LinkedHashMap<>(),
            questions = new LinkedHashMap<>(), answers = new LinkedHashMap<>(), messages = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int[] teacherSteps, studentSteps;
    private int lastId;
    private long start, lastStamp;

    public static synchronized void ensureStarted() {
        Properties props = System.getProperties();
        if (props.get(KEY) != null) return;
        StandInServer state = new StandInServer();
        state.load();
        HttpServer http = bind();
        http.createContext("/", state::handle);
        ThreadFactory daemons = r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        };
        http.setExecutor(Executors.newCachedThreadPool(daemons));
        Thread starter = daemons.newThread(http::start); // the dispatcher thread inherits daemon status
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        props.put(KEY, (Runnable) state::load);
        props.put(KEY + ".pushUserId", (IntFunction<String>) state::pushUserIdOf);
    }

    /** The push user id the app last sent for this teacher (null when none): the backend's address for its pushes. */
    public static String pushUserId(int teacherId) {
        ensureStarted();
        return ((IntFunction<String>) System.getProperties().get(KEY + ".pushUserId")).apply(teacherId);
    }

    private synchronized String pushUserIdOf(int teacherId) {
        JSONObject t = teachers.get(teacherId);
        return t == null ? null : t.getString("pushUserId");
    }

    /** Storage is full (true) or has room again (false): signatures are refused while it is full. */
    public static void fillStorage(boolean full) {
        ensureStarted();
        System.setProperty(KEY + ".storageFull", String.valueOf(full));
    }

    /** Puts the running server's state back to the seed. */
    public static void reset() {
        ensureStarted();
        ((Runnable) System.getProperties().get(KEY)).run();
    }

    /**
     * Listens on port 80 of the address that the hosts file gives the backend (127.0.0.1 in stubs/hosts). Port 80 may
     * be held for a while by another JVM's stand-in: wait for it rather than fail at once.
     */
    private static HttpServer bind() {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName("prod-server.example"), 80), 50);
            } catch (BindException e) {
                if (i == 90) throw new IllegalStateException("port 80 stays in use", e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private synchronized void load() {
        JSONObject seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map<Integer, JSONObject> m : List.of(teachers, students, circles, posts, comments, questions, answers, messages)) m.clear();
        files.clear();
        System.clearProperty(KEY + ".storageFull");
        start = lastStamp = now();
        lastId = 1000; // ids made at run time stay clear of the seed's
        teacherSteps = seed.getObject("teacherLevels", int[].class);
        studentSteps = seed.getObject("studentLevels", int[].class);
        fill(teachers, seed, "teachers");
        fill(students, seed, "students");
        fill(circles, seed, "circles");
        fill(posts, seed, "posts");
        fill(comments, seed, "comments");
        int n = 0;
        for (Map.Entry<String, Object> grade : seed.getJSONObject("ready").entrySet()) { // subject, gold, studentId, title[, picture]
            for (Object o : (JSONArray) grade.getValue()) {
                JSONArray row = (JSONArray) o;
                JSONObject q = obj("id", ++n, "grade", grade.getKey(), "subject", row.get(0), "gold", row.get(1), "studentId", row.get(2),
                        "title", row.get(3), "picUrl", row.size() > 4 ? row.get(4) : null, "ago", 5 * n + 5);
                normalize(q);
                questions.put(n, q);
            }
        }
        fill(questions, seed, "questions");
        for (JSONObject p : posts.values()) {
            p.putIfAbsent("weight", p.get("createdTime"));
            p.putIfAbsent("isStick", false);
            p.putIfAbsent("zans", new JSONArray());
        }
        for (JSONObject q : questions.values()) {
            q.putIfAbsent("weight", q.get("createdTime"));
            q.putIfAbsent("status", "READY");
            q.putIfAbsent("teacherId", 0);
            q.putIfAbsent("answers", new JSONArray());
            for (JSONObject a : list(q, "answers")) {
                normalize(a);
                a.put("questionId", q.get("id"));
                a.putIfAbsent("isJudging", false);
                a.putIfAbsent("additionalComments", new JSONArray());
                for (JSONObject c : list(a, "additionalComments")) {
                    normalize(c);
                    c.put("answerId", a.get("id"));
                }
                answers.put(a.getInteger("id"), a);
            }
        }
        for (JSONObject m : list(seed, "messages")) { // descriptions as MessageTextFormatter and MessageFragment read them
            normalize(m);
            JSONObject d = obj("reason", m.remove("reason"));
            Integer id = (Integer) m.remove("question"), commentId = (Integer) m.remove("additionalComment");
            if (id != null) d.put("question", questionOut(one(questions, id), null));
            if (commentId != null) {
                d.put("additionalComment", answers.values().stream().flatMap(a -> list(a, "additionalComments").stream())
                        .filter(c -> c.getIntValue("id") == commentId).findFirst().orElseThrow());
            }
            JSONObject w = (JSONObject) m.remove("withdrawal"); // its createdTime in seconds
            if (w != null) d.put("withdrawal", obj("createdTime", start / 1000 - w.getLongValue("ago") * 60, "money", w.get("money")));
            Integer postId = (Integer) m.remove("post");
            JSONObject post = postId == null ? null : postOut(posts.get(postId), "TEACHER:" + m.get("teacherId"));
            d.put("studentPost", post);
            String text = (String) m.remove("text");
            m.put("description", text != null ? text : "STUDENT_POST".equals(m.get("type")) ? JSON.toJSONString(post) : d.toJSONString());
            messages.put(m.getInteger("id"), m);
        }
    }

    private void fill(Map<Integer, JSONObject> map, JSONObject seed, String key) {
        for (JSONObject o : list(seed, key)) {
            normalize(o);
            map.put(o.getInteger("id"), o);
        }
    }

    /** "ago" (minutes before the start) becomes createdTime; "seed:x" pictures become plain placeholder files. */
    private void normalize(JSONObject o) {
        if (o.containsKey("ago")) o.put("createdTime", start - o.getLongValue("ago") * 60000);
        o.remove("ago");
        for (String key : List.of("avatar", "picUrl")) {
            String v = o.getString(key);
            if (v != null && v.startsWith("seed:")) {
                String path = "/files/seed/" + v.substring(5) + ".png";
                files.put(path, placeholder(v));
                setPicture(o, key, "http://prod-server.example" + path);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                body = UPYUN_HOST.equals(r.host) ? upyun(r) : BACKEND_HOSTS.contains(r.host) ? backend(r) : null;
            }
            if (body == null) throw notFound();
        } catch (Stop s) {
            status = s.status;
            body = s.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = obj("result", "ERROR", "msg", "服务器端错误: " + e);
        }
        byte[] out = body instanceof byte[] b ? b : (body instanceof String s ? s : JSON.toJSONString(body)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : body instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object backend(Req r) {
        expireAnswering();
        JSONObject t, q, a;
        return switch (r.path) {
            case "/common/about/teacher" -> ABOUT;
            case "/common/push/upload/user/id" -> {
                auth(r, "userId").put("pushUserId", r.s("pushUserId"));
                yield ok(null);
            }
            case "/file/pic/signature" -> ok(signature(r, "study-pic"));
            case "/file/sound/signature" -> ok(signature(r, "study-sound"));
            // teachers
            case "/teacher/login" -> {
                t = findTeacher(r.s("phoneNumber"), r.s("email"));
                if (t == null || !t.getString("password").equalsIgnoreCase(r.s("password"))) throw fail("LOGIN_FAILED", "账号或密码错误");
                t.put("loginTime", now());
                yield ok(teacherOut(t, true));
            }
            case "/teacher/register" -> ok(register(r));
            case "/teacher/update/first", "/teacher/update/first/with/pic" -> {
                t = auth(r, "teacherId");
                for (String key : List.of("name", "description", "identity", "identityDesc", "email", "avatar")) {
                    if (r.s(key) != null) t.put(key, r.s(key));
                }
                if (r.s("avatar") != null) t.remove("smallAvatar");
                setPicture(t, "avatar", store(r, "avatarFile"));
                yield ok(teacherOut(t, true));
            }
            case "/teacher/get" -> ok(teacherOut(one(teachers, r.i("teacherId")), false));
            case "/teacher/update" -> {
                t = auth(r, "teacherId");
                if (r.s("name") == null) throw fail("PARAMETER_ERROR", "用户名不能为空！");
                t.put("name", r.s("name"));
                t.put("description", r.p.getOrDefault("description", ""));
                yield ok(null);
            }
            case "/teacher/update/avatar" -> {
                t = auth(r, "teacherId");
                if (!r.files.containsKey("avatarFile")) throw fail("PARAMETER_ERROR", "请选择头像");
                setPicture(t, "avatar", store(r, "avatarFile"));
                yield ok(teacherOut(t, false));
            }
            case "/teacher/certificate/upload" -> {
                t = auth(r, "teacherId");
                if (!r.files.containsKey("identityCardFile") || !r.files.containsKey("qualificationFile")) {
                    throw fail("PARAMETER_ERROR", "请上传身份证和资格证照片");
                }
                t.put("tags", obj("certificate", obj("teacherId", t.get("id"), "name", r.s("name"),
                        "identity", r.s("identity"), "school", r.s("school"), "identityCardUrl", store(r, "identityCardFile"),
                        "qualificationUrl", store(r, "qualificationFile"), "status", "IN_PROCESSING")));
                yield ok(null);
            }
            case "/teacher/question/me/min/gold" -> {
                t = auth(r, "teacherId");
                t.put("limits", JSON.parseArray(r.s("limits")));
                yield ok(null);
            }
            case "/teacher/question/me/min/gold/get" -> ok(list(one(teachers, r.i("teacherId")), "limits").stream()
                    .filter(l -> l.getString("grade").equals(r.s("grade"))).findFirst().orElse(null));
            case "/teacher/correct/rank" -> ok(rank("corrects"));
            case "/teacher/gold/rank" -> ok(rank("gold"));
            case "/teacher/withdrawal/rank" -> ok(rank("money"));
            case "/teacher/gold/to/money" -> ok(YUAN_PER_GOLD);
            case "/teacher/withdrawal" -> withdraw(r, "gold", "gold", 1 / YUAN_PER_GOLD);
            case "/teacher/gold/offer/withdrawal" -> withdraw(r, "money", "offerMoney", 10); // tenths of a yuan
            case "/teacher/gold/transform" -> {
                t = auth(r, "teacherId");
                int gold = r.i("gold");
                if (gold <= 0) throw fail("PARAMETER_ERROR", "学币数量不正确");
                if (gold > t.getIntValue("gold")) throw fail("GOLD_NOT_ENOUGH", "学币不足");
                JSONObject s = one(students, r.i("studentId"));
                t.put("gold", t.getIntValue("gold") - gold);
                s.put("gold", s.getIntValue("gold") + gold);
                yield ok(null);
            }
            case "/teacher/message/list" -> {
                int id = r.i("teacherId");
                yield ok(page(messages.values(), "createdTime", r.l("createdTime"), r.i("pageSize"), m -> m.getIntValue("teacherId") == id, m -> m));
            }
            // questions, teacher side
            case "/teacher/question/ready" -> ok(page(questions.values(), "weight", r.l("weight"), r.i("pageSize"), o -> isStatus(o, "READY")
                    && o.getIntValue("teacherId") == 0 && matches(r, o, "grade") && matches(r, o, "subject"), o -> questionOut(o, null)));
            case "/teacher/question/me/list" -> {
                int id = r.i("teacherId");
                yield ok(page(questions.values(), "createdTime", r.l("createdTime"), r.i("pageSize"), o -> o.getIntValue("teacherId") == id
                        && matches(r, o, "status") && matches(r, o, "grade") && matches(r, o, "subject"), o -> questionOut(o, null)));
            }
            case "/teacher/question/who" -> { // the app sends the last row's weight as createdTime
                int id = r.i("teacherId");
                yield ok(page(questions.values(), "weight", r.l("createdTime"), r.i("pageSize"), o -> answeredBy(o, id, r.s("status")),
                        o -> questionOut(o, null)));
            }
            case "/teacher/question/detail", "/student/question/detail" ->
                    ok(questionOut(one(questions, r.i("questionId")), r.s("answerId") == null ? null : r.i("answerId")));
            case "/teacher/question/answering" -> answering(r);
            case "/teacher/question/answer/giveup" -> {
                q = heldQuestion(r);
                q.remove("answering");
                q.put("status", "READY");
                yield ok(null);
            }
            case "/teacher/question/answer" -> {
                q = heldQuestion(r);
                a = newAnswerPart(r);
                a.putAll(obj("questionId", q.get("id"), "teacherId", r.i("teacherId"), "isJudging", false, "additionalComments", new JSONArray()));
                answers.put(a.getInteger("id"), a);
                q.getJSONArray("answers").add(a);
                q.remove("answering");
                q.put("status", "ANSWERED_UNPAID");
                yield ok(questionOut(q, null));
            }
            case "/teacher/question/answer/request/judge" -> {
                t = auth(r, "teacherId");
                q = one(questions, r.i("questionId"));
                a = one(answers, r.i("answerId"));
                if (!sameId(a, "questionId", q) || !sameId(a, "teacherId", t)) throw fail("NOT_YOUR_ANSWER", "只能为自己的答案申请仲裁");
                if (!isStatus(q, "ANSWERED_UNPAID") || a != currentAnswer(q)) throw fail("CANNOT_REQUEST_JUDGE", "这个答案不能申请仲裁");
                if (a.getBooleanValue("isJudging")) throw fail("ALREADY_JUDGING", "这个答案已经在仲裁中");
                a.put("isJudging", true);
                yield ok(null);
            }
            case "/teacher/question/answer/additional/comment/publish" -> {
                t = auth(r, "teacherId");
                a = one(answers, r.i("answerId"));
                if (!sameId(a, "teacherId", t)) throw fail("NOT_YOUR_ANSWER", "只能追答自己的答案");
                JSONObject c = newAnswerPart(r);
                c.putAll(obj("answerId", a.get("id"), "userType", "TEACHER"));
                a.getJSONArray("additionalComments").add(c);
                yield ok(c);
            }
            case "/teacher/question/off/shelves" -> {
                t = auth(r, "teacherId");
                q = one(questions, r.i("questionId"));
                a = currentAnswer(q);
                if (a == null || !sameId(a, "teacherId", t)) throw fail("NOT_YOUR_QUESTION", "只能下架自己回答过的问题");
                q.put("status", "OFF_SHELVES");
                yield ok(null);
            }
            case "/teacher/question/me/off/shelves" -> { // a rejected question goes back to every teacher's feed
                t = auth(r, "teacherId");
                q = one(questions, r.i("questionId"));
                if (!sameId(q, "teacherId", t) || !isStatus(q, "READY")) throw fail("CANNOT_REJECT", "只能拒绝向你提问、还没有人回答的问题");
                q.put("teacherId", 0);
                yield ok(null);
            }
            // students, circles
            case "/student/get" -> ok(studentOut(one(students, r.i("studentId"))));
            case "/student/question/who" -> {
                int id = r.i("studentId");
                yield ok(page(questions.values(), "weight", r.l("weight"), r.i("pageSize"), o -> o.getIntValue("studentId") == id
                        && matches(r, o, "status") && matches(r, o, "subject"), o -> questionOut(o, null)));
            }
            case "/student/circle/list" -> ok(circles.values().stream().map(c -> copy(c).fluentPut("postCount",
                    posts.values().stream().filter(p -> sameId(p, "circleId", c)).count())).collect(Collectors.toList()));
            case "/student/post/list" -> ok(page(posts.values(), "weight", r.l("weight"), r.i("pageSize"),
                    p -> matches(r, p, "circleId"), p -> postOut(p, r.s("userType") + ":" + r.s("userId"))));
            case "/student/post/stick/list" -> ok(page(posts.values(), "weight", 0, Integer.MAX_VALUE,
                    p -> p.getBooleanValue("isStick") && matches(r, p, "circleId"), p -> postOut(p, r.s("userType") + ":" + r.s("userId"))));
            case "/student/post/list/me" -> {
                int id = r.i("studentId");
                yield ok(page(posts.values(), "weight", r.l("weight"), r.i("pageSize"), p -> p.getIntValue("studentId") == id, p -> postOut(p, "")));
            }
            case "/student/post/detail" -> ok(postOut(one(posts, r.i("postId")), r.s("userType") + ":" + r.s("userId")));
            case "/student/post/zan" -> { // praise is a toggle per user
                if (!"TEACHER".equals(r.s("userType"))) throw fail("AUTHENTICATION_FAILED", "用户验证失败，请重新登录");
                String who = "TEACHER:" + auth(r, "userId").get("id");
                JSONArray zans = one(posts, r.i("postId")).getJSONArray("zans");
                boolean praised = !zans.remove(who) && zans.add(who);
                yield ok(praised ? "点赞成功" : "已取消赞");
            }
            case "/student/post/comment/list" -> {
                int id = r.i("postId");
                yield ok(page(comments.values(), "createdTime", r.l("createdTime"), r.i("pageSize"), c -> c.getIntValue("postId") == id, this::commentOut));
            }
            case "/student/post/comment/detail" -> ok(commentOut(one(comments, r.i("postCommentId"))));
            case "/student/post/comment/teacher" -> {
                t = auth(r, "teacherId");
                int postId = one(posts, r.i("postId")).getIntValue("id");
                if (r.s("title") == null && r.s("picUrl") == null) throw fail("PARAMETER_ERROR", "请用文字或者照片描述你的评论");
                int floor = comments.values().stream().filter(o -> o.getIntValue("postId") == postId).mapToInt(o -> o.getIntValue("floor")).max().orElse(0);
                JSONObject c = obj("id", ++lastId, "postId", postId, "floor", floor + 1, "title", r.s("title"), "createdTime", stamp(),
                        "userType", "TEACHER", "userId", t.get("id"), "replyUserType", r.s("commentUserType"));
                if (r.s("commentUserType") != null) c.put("replyUserId", r.l("commentUserId"));
                setPicture(c, "picUrl", r.s("picUrl"));
                comments.put(c.getInteger("id"), c);
                yield ok(commentOut(c));
            }
            default -> {
                if (r.path.startsWith("/files/")) yield file(r.path);
                throw notFound();
            }
        };
    }

    /** GET serves stored files; POST to /<bucket>/ stores one under the save-key of a policy we signed. */
    private Object upyun(Req r) {
        // A GET to the storage host returns the stored file without checking any Authorization
        // header. The UpYun REST API on v0.api.upyun.com, by contrast, requires authorization on
        // every request.
        if (!r.post) return file(r.path);
        String policy = r.s("policy");
        if (policy == null || !md5(policy + "&" + UPYUN_SECRET).equals(r.s("signature"))) throw upyunError(401, "Signature error");
        JSONObject p = JSON.parseObject(new String(Base64.getDecoder().decode(policy), UTF_8));
        if (!r.path.equals("/" + p.getString("bucket") + "/")) throw upyunError(403, "Bucket mismatch");
        if (p.getLongValue("expiration") < now() / 1000) throw upyunError(403, "Policy expired");
        if (!r.files.containsKey("file")) throw upyunError(400, "File missing");
        // The save-key is used exactly as written. UpYun's form API would first replace
        // placeholders in it, such as {year}, {mon} or {random}.
        files.put("/" + p.getString("bucket") + p.getString("save-key"), r.files.get("file"));
        // The reply carries only code, message, url and time. For a picture, UpYun's form API also
        // reports its width, height, frame count and type.
        return obj("code", 200, "message", "ok", "url", p.getString("save-key"), "time", now() / 1000);
    }

    private JSONObject signature(Req r, String bucket) {
        if (Boolean.getBoolean(KEY + ".storageFull")) throw fail("STORAGE_FULL", "存储空间已满，暂时不能上传");
        String key = String.format("/%tY/%<tm/%<td/", new Date()) + UUID.randomUUID().toString().replace("-", "") + "."
                + Objects.requireNonNullElse(r.s("suffix"), "jpg");
        String policy = Base64.getEncoder().encodeToString(
                obj("bucket", bucket, "save-key", key, "expiration", now() / 1000 + 1800).toJSONString().getBytes(UTF_8));
        return obj("url", "http://" + UPYUN_HOST + "/" + bucket + key, "bucket", bucket, "policy", policy,
                "signature", md5(policy + "&" + UPYUN_SECRET));
    }

    private JSONObject register(Req r) {
        String phone = r.s("phoneNumber"), email = r.s("email");
        if (r.s("password") == null || phone == null && email == null) throw fail("PARAMETER_ERROR", "请填写账号和密码");
        if (findTeacher(phone, email) != null) throw fail("USER_EXISTS", "该账号已注册");
        JSONObject t = obj("id", ++lastId, "phoneNumber", phone == null ? null : Long.valueOf(phone), "gold", 0, "offerMoney", 0,
                "experience", 0, "withdrawn", 0, "registerTime", now(), "loginTime", now());
        for (String key : List.of("name", "email", "password", "identity", "identityDesc")) t.put(key, r.s(key));
        setPicture(t, "avatar", store(r, "avatarFile"));
        teachers.put(t.getInteger("id"), t);
        return teacherOut(t, true);
    }

    /** Grabbing: one question at a time per teacher, for ANSWER_TIME. */
    private JSONObject answering(Req r) {
        JSONObject t = auth(r, "teacherId"), q = one(questions, r.i("questionId"));
        JSONObject held = questions.values().stream().filter(o -> holds(o, t)).findFirst().orElse(null);
        if (held != null && held != q) throw fail("CANNOT_ANSWER_ONE_MORE_QUESTION", "您还有未回答完的问题", questionOut(held, null));
        if (held == null) {
            if (!isStatus(q, "READY")) throw fail("QUESTION_CANNOT_BE_ANSWERED", "问题已经被别的老师抢答了");
            if (q.getIntValue("teacherId") > 0 && !sameId(q, "teacherId", t)) throw fail("QUESTION_CANNOT_BE_ANSWERED", "这个问题只能由学生指定的老师回答");
            q.put("answering", obj("teacherId", t.get("id"), "startTime", now()));
            q.put("status", "ANSWERING");
        }
        return ok(answeringOut(q));
    }

    /** The question named by the request, which the authenticated teacher is answering now. */
    private JSONObject heldQuestion(Req r) {
        JSONObject t = auth(r, "teacherId"), q = one(questions, r.i("questionId"));
        if (!holds(q, t)) throw fail("QUESTION_NOT_ANSWERING", "你没有在回答这个问题，或者答题时间已过");
        return q;
    }

    /** An answer or a follow-up answer: text, a photo or a voice clip, at least one of them. */
    private JSONObject newAnswerPart(Req r) {
        String pic = r.s("picUrl") != null ? r.s("picUrl") : store(r, "pic"), sound = r.s("soundUrl");
        if (r.s("title") == null && pic == null && sound == null) throw fail("PARAMETER_ERROR", "请填写答案、拍照或者录音");
        JSONObject o = obj("id", ++lastId, "title", r.s("title"), "soundUrl", sound, "soundTime", sound == null ? null : r.i("soundTime"),
                "createdTime", stamp());
        setPicture(o, "picUrl", pic);
        return o;
    }

    private static boolean holds(JSONObject q, JSONObject t) {
        JSONObject ing = q.getJSONObject("answering");
        return ing != null && sameId(ing, "teacherId", t);
    }

    private void expireAnswering() {
        for (JSONObject q : questions.values()) {
            JSONObject ing = q.getJSONObject("answering");
            if (ing != null && now() - ing.getLongValue("startTime") >= ANSWER_TIME) {
                q.remove("answering");
                q.put("status", "READY");
            }
        }
    }

    /** The answer a question stands with; a question back in the feed keeps its earlier answers as other answers. */
    private static JSONObject currentAnswer(JSONObject q) {
        List<JSONObject> all = list(q, "answers");
        return all.isEmpty() || isStatus(q, "READY") || isStatus(q, "ANSWERING") ? null : all.get(all.size() - 1);
    }

    /** My answers' tabs: UNPAID (answering or waiting for the student), REQUEST (judge or refund), PAID; none: all. */
    private static boolean answeredBy(JSONObject q, int teacherId, String tab) {
        JSONObject a = currentAnswer(q), ing = q.getJSONObject("answering");
        boolean answering = ing != null && ing.getIntValue("teacherId") == teacherId;
        boolean mine = a != null && a.getIntValue("teacherId") == teacherId;
        boolean judging = mine && (a.getBooleanValue("isJudging") || isStatus(q, "REFUNDING"));
        if (tab == null) return answering || mine;
        return switch (tab) {
            case "UNPAID" -> answering || mine && isStatus(q, "ANSWERED_UNPAID") && !judging;
            case "REQUEST" -> judging;
            case "PAID" -> mine && (isStatus(q, "ANSWERED_PAID") || isStatus(q, "FINISHED"));
            default -> false;
        };
    }

    private JSONObject withdraw(Req r, String param, String field, double perYuan) {
        JSONObject t = auth(r, "teacherId"), tags = t.getJSONObject("tags");
        JSONObject c = tags == null ? null : tags.getJSONObject("certificate");
        if (c == null || !"SUCCESS".equals(c.get("status"))) throw fail("WITHDRAWAL_TEACHER_MUST_BE_CERTIFICATE", "通过实名认证的老师才能提现");
        if (r.s("payAccount") == null || r.s("name") == null) throw fail("PARAMETER_ERROR", "请输入完整账号或姓名");
        int amount = r.i(param);
        if (amount <= 0) throw fail("PARAMETER_ERROR", "提现数量不正确");
        if (amount > t.getIntValue(field)) throw fail(field.equals("gold") ? "GOLD_NOT_ENOUGH" : "MONEY_NOT_ENOUGH", "余额不足");
        t.put(field, t.getIntValue(field) - amount);
        t.put("withdrawn", t.getDoubleValue("withdrawn") + amount / perYuan);
        return ok(null);
    }

    private List<JSONObject> rank(String by) {
        return teachers.values().stream().map(t -> obj("teacher", teacherOut(t, false), "rank", obj(
                        "corrects", questions.values().stream().filter(q -> answeredBy(q, t.getIntValue("id"), "PAID")).count(),
                        "gold", t.getIntValue("gold"), "money", Math.round(t.getDoubleValue("withdrawn") * 10) / 10.0)))
                .sorted(Comparator.comparingDouble((JSONObject u) -> -u.getJSONObject("rank").getDoubleValue(by)))
                .collect(Collectors.toList());
    }

    /** Up to size items below the cursor (0 or less: from the top), newest first. */
    private static List<JSONObject> page(Collection<JSONObject> items, String key, long cursor, int size,
                                         Predicate<JSONObject> keep, Function<JSONObject, JSONObject> out) {
        long below = cursor <= 0 ? Long.MAX_VALUE : cursor;
        return items.stream().filter(o -> keep.test(o) && o.getLongValue(key) < below)
                .sorted(Comparator.comparingLong((JSONObject o) -> -o.getLongValue(key))).limit(size).map(out).collect(Collectors.toList());
    }

    /** A filter parameter absent or ALL lets everything through. */
    private static boolean matches(Req r, JSONObject o, String key) {
        String want = r.s(key);
        return want == null || "ALL".equals(want) || want.equals(o.getString(key));
    }

    private static boolean isStatus(JSONObject q, String status) {
        return status.equals(q.getString("status"));
    }

    private static boolean sameId(JSONObject o, String key, JSONObject owner) {
        return o.getIntValue(key) == owner.getIntValue("id");
    }

    private JSONObject auth(Req r, String idParam) {
        JSONObject t = teachers.get(r.i(idParam));
        if (t == null || !t.getString("password").equalsIgnoreCase(r.s("password"))) throw fail("AUTHENTICATION_FAILED", "用户验证失败，请重新登录");
        return t;
    }

    private JSONObject findTeacher(String phone, String email) {
        return teachers.values().stream().filter(t -> phone != null && phone.equals(t.getString("phoneNumber"))
                || email != null && email.equalsIgnoreCase(t.getString("email"))).findFirst().orElse(null);
    }

    private static JSONObject one(Map<Integer, JSONObject> map, int id) {
        JSONObject o = map.get(id);
        if (o == null) throw fail("NOT_FOUND", "找不到要找的内容");
        return o;
    }

    // replies

    private JSONObject teacherOut(JSONObject t, boolean withPassword) {
        JSONObject o = copy(t);
        HIDDEN.forEach(o::remove);
        if (withPassword) o.put("password", t.get("password"));
        o.put("questionCount", answers.values().stream().filter(a -> sameId(a, "teacherId", t)).count());
        return levels(o, teacherSteps);
    }

    private JSONObject studentOut(JSONObject s) {
        return levels(copy(s).fluentPut("questionCount", questions.values().stream().filter(q -> sameId(q, "studentId", s)).count())
                .fluentPut("postCount", posts.values().stream().filter(p -> sameId(p, "studentId", s)).count()), studentSteps);
    }

    /** level (from 1), startExperience and nextExperience from experience and the seed's level steps. */
    private static JSONObject levels(JSONObject o, int[] steps) {
        int exp = o.getIntValue("experience"), i = 0;
        while (i + 1 < steps.length && exp >= steps[i + 1]) i++;
        return o.fluentPut("level", i + 1).fluentPut("startExperience", steps[i]).fluentPut("nextExperience", i + 1 < steps.length ? steps[i + 1] : exp + 1);
    }

    /** The question with its student, its answer (the given one, else the current one), other answers and answering. */
    private JSONObject questionOut(JSONObject q, Integer answerId) {
        JSONObject o = copy(q), current = answerId == null ? currentAnswer(q) : one(answers, answerId);
        if (current != null && !sameId(current, "questionId", q)) throw fail("NOT_FOUND", "找不到要找的内容");
        o.remove("answers");
        o.put("student", studentOut(students.get(q.getIntValue("studentId"))));
        o.put("answer", current == null ? null : answerOut(current));
        o.put("otherAnswers", list(q, "answers").stream().filter(a -> a != current).map(this::answerOut).collect(Collectors.toList()));
        if (q.containsKey("answering")) o.put("answering", answeringOut(q));
        return o;
    }

    private JSONObject answerOut(JSONObject a) {
        return copy(a).fluentPut("teacher", teacherOut(one(teachers, a.getIntValue("teacherId")), false));
    }

    private JSONObject answeringOut(JSONObject q) {
        JSONObject ing = q.getJSONObject("answering");
        return obj("teacher", teacherOut(one(teachers, ing.getIntValue("teacherId")), false), "startTime", ing.get("startTime"),
                "remainTime", Math.max(0, ANSWER_TIME - (now() - ing.getLongValue("startTime"))));
    }

    /** isZan is relative to the viewer, "USERTYPE:id". */
    private JSONObject postOut(JSONObject p, String viewer) {
        JSONObject o = copy(p);
        JSONArray zans = (JSONArray) o.remove("zans");
        return o.fluentPut("student", studentOut(students.get(p.getIntValue("studentId")))).fluentPut("totalZans", zans.size())
                .fluentPut("isZan", zans.contains(viewer)).fluentPut("totalComments", comments.values().stream().filter(c -> sameId(c, "postId", p)).count());
    }

    private JSONObject commentOut(JSONObject c) {
        boolean student = "STUDENT".equals(c.get("userType"));
        JSONObject author = student ? studentOut(one(students, c.getIntValue("userId"))) : teacherOut(one(teachers, c.getIntValue("userId")), false);
        return copy(c).fluentPut(student ? "student" : "teacher", author).fluentPut("name", author.get("name"));
    }

    private static JSONObject ok(Object data) {
        return obj("result", "SUCCESS", "msg", "成功", "data", data);
    }

    // files

    /** Keeps an uploaded multipart file and gives the URL that serves it, or null when the field is absent. */
    private String store(Req r, String field) {
        if (!r.files.containsKey(field)) return null;
        String path = "/files/" + UUID.randomUUID().toString().replace("-", "");
        files.put(path, r.files.get(field));
        return "http://" + r.host + path;
    }

    /** Sets avatar/smallAvatar or picUrl/smallPicUrl; the small URL serves the same file. */
    private static void setPicture(JSONObject o, String key, String url) {
        if (url == null) return;
        o.put(key, url);
        o.put("avatar".equals(key) ? "smallAvatar" : "smallPicUrl", url + "!small");
    }

    private byte[] file(String path) {
        byte[] b = files.get(path.endsWith("!small") ? path.substring(0, path.length() - 6) : path);
        if (b == null) throw notFound();
        return b;
    }

    /** A plain coloured picture standing for a seed picture. */
    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.85f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // helpers

    private static long now() {
        return System.currentTimeMillis();
    }

    /** A creation time later than every one given before, so that time cursors never skip a row. */
    private long stamp() {
        return lastStamp = Math.max(now(), lastStamp + 1);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONObject o, String key) {
        return o.containsKey(key) ? (List<JSONObject>) (List<?>) o.getJSONArray(key) : List.of();
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Stop fail(String result, String msg) {
        return fail(result, msg, null);
    }

    private static Stop fail(String result, String msg, Object data) {
        return new Stop(200, obj("result", result, "msg", msg, "data", data));
    }

    private static Stop notFound() {
        return new Stop(404, obj("result", "NOT_FOUND", "msg", "服务器未找到该接口"));
    }

    private static Stop upyunError(int status, String message) {
        return new Stop(status, obj("code", status, "message", message));
    }

    /** Ends a request with this status and body. */
    private static final class Stop extends RuntimeException {
        final int status;
        final Object body;

        Stop(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** One request: its host, path and parameters from the query string and a urlencoded or multipart body. */
    private static final class Req {
        final String host, path;
        final boolean post;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            post = "POST".equals(ex.getRequestMethod());
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("multipart/form-data")) {
                form(new String(body, UTF_8));
                return;
            }
            byte[] delimiter = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
            for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
                int from = at + delimiter.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), from);
                next = indexOf(body, delimiter, from);
                if (next < 0 || headEnd < 0) break;
                String head = new String(body, from, headEnd - from, UTF_8);
                String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                if (head.contains("filename=")) files.put(name, data);
                else p.put(name, new String(data, UTF_8));
            }
        }

        private void form(String s) {
            for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }

        private static int indexOf(byte[] b, byte[] part, int from) {
            outer:
            for (int i = from; i <= b.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) if (b[i + j] != part[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A parameter's text; absent, empty and "null" all count as no value. */
        String s(String key) {
            String v = p.get(key);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        int i(String key) {
            return Integer.parseInt(p.get(key));
        }

        long l(String key) {
            return Long.parseLong(p.get(key));
        }
    }
}
