/*
 * Stand-in for the surfing site (www.surfhub.example in the app's own code) and for the app API it
 * serves, so that the app, its tests and a local run never reach the real site. It listens on the
 * loopback address only, keeps accounts, sessions, balances, tasks (with timers, steps, captchas
 * and checks), letters, uploads and reports in memory, and computes every answer from the request
 * and that state.
 *
 * Site pages (what the app's web views open): /login.php (the form post sets the `session` and
 * `login` cookies), /logout.php, the account pages (/main.php, /account_data.php, /money_out.php,
 * /referals.php, /sites.php, /partnerskaya-programma.php, /mailbox.php, /support.php, /vip.php,
 * /app_download.php), the help pages /wiki/..., the task links /surf.php, /surf_social.php,
 * /paid_mail.php?id=&open_url=, and the task target pages /visit/<id>.
 *
 * App API (paths of the app's api.ApiService; every reply is JSON unless said otherwise):
 *   GET  /api/check_server.php?version=            {date}
 *   POST /api/auth.php          JSON AuthRequestDto  {data: Base64(AuthDto)}  (encoded reply)
 *   GET  /api/user_info.php?notifications=1|0      {data: AES(UserInfoDto, key = session)} (keyed reply)
 *   POST /surf_ajax.php         JSON {action: update_prefs, change_language, check_new_surfing_automatically | push_token}
 *                                                    {result: success} | {error}
 *   POST /surf_ajax.php?action=report  multipart    text report_ok:<id>
 *   POST /surf_ajax.php         multipart action=block, page_id   text block_ok
 *   POST /ajax/ajax_screenshots_upload.php  multipart   {error, descr}
 *   GET  /api/surf.php[?want=<id>]  /api/surf_open.php?url=  POST /api/surf_check.php     SurfTaskDto
 *   GET  /api/surf_social.php[?id=]                 POST /api/surf_social_check.php         SocialTaskDto
 *   GET  /api/paid_mail.php?id=&open_url=           POST /api/paid_mail_check.php  {redirect}
 *   GET  /captcha.php?ch=&type=big|small (PNG), /files/<name>.apk (the update), /img/<name>.png
 * Task calls take `captcha_variant=2` when the app asks for the native captcha only.
 *
 * Start: java -cp stubs/server/target/classes stubs.server.StubServer [port]   (or -Dstub.port=;
 * 0 = any free port). It prints the base URL and serves the account demo / demo.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.Model.Account;
import stubs.server.Model.Issue;
import stubs.server.Model.Kind;
import stubs.server.Model.Step;
import stubs.server.Model.Task;

public final class StubServer {
    /** The custom action the app's reCAPTCHA client executes. */
    public static final String RECAPTCHA_ACTION = "transaction_confirmed";
    /** The version the update info offers to older apps. */
    public static final String LATEST_VERSION = "4.8.0";
    /** What the auth hash must decrypt to (with the session as key), around the login. */
    public static final String AUTH_PREFIX = "AuthFromExampleSurf[";

    private static final String APK_NAME = "surfing-" + LATEST_VERSION + ".apk";
    private static final long ONLINE_WINDOW_MS = 10 * 60 * 1000L;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionSeen = new HashMap<>();
    private final List<Task> surfTasks = new ArrayList<>();
    private final List<Task> socialTasks = new ArrayList<>();
    private final List<Task> letters = new ArrayList<>();
    private final Map<String, Issue> issues = new HashMap<>();
    private final Map<Integer, Integer> waitingUploads = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private final Set<String> usedNonces = new HashSet<>();
    private final Map<String, Deque<String[]>> canned = new HashMap<>();
    private final String siteKey = "stub-site-key-" + Protocol.randomToken(6);
    private final byte[] apk = buildApk();
    private long clockOffsetMs;
    private int nextReportId = 1;
    private int nextWaitingId = 500;
    private int completedAllToday;
    private String completedAllDay = "";
    private HttpServer http;
    private ExecutorService executor;

    public StubServer() {
        Task t = new Task("101", Kind.SURF, "Visit the shop page", 5, 20, 60,
            "Open the page and stay on it until the timer ends.", true, null);
        surfTasks.add(t);
        t = new Task("102", Kind.SURF, "Read two articles", 8, 20, 90,
            "Follow the steps: open each article and stay on it.", true, null);
        t.steps.add(new Step("Open the first article", 10, "/visit/102/a", null));
        t.steps.add(new Step("Open the second article", 10, "/visit/102/b", null));
        surfTasks.add(t);
        surfTasks.add(new Task("103", Kind.SURF, "Screenshot of the offer", 12, 15, 120,
            "Open the page and send a screenshot of the offer.", false, 1));
        socialTasks.add(new Task("201", Kind.SOCIAL, "Subscribe to the channel", 10, 15, 60,
            "Open the channel page and subscribe.", false, null));
        socialTasks.add(new Task("202", Kind.SOCIAL, "Like the post", 6, 10, 60,
            "Open the post and like it.", false, null));
        letters.add(new Task("301", Kind.MAIL, "Letter: new offers", 3, 10, 60,
            "Read the advertiser's page until the timer ends.", true, null));
        letters.add(new Task("302", Kind.MAIL, "Letter: spring sale", 4, 10, 60,
            "Read the advertiser's page until the timer ends.", true, null));
    }

    // ── Public API for tests and local runs ─────────────────────────────────────────────────

    /** Starts listening on the loopback address (port 0 = any free port) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return baseUrl();
    }

    /** Stops listening; the state is kept. */
    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    /** http://127.0.0.1:PORT of the running server. */
    public synchronized String baseUrl() {
        if (http == null) throw new IllegalStateException("not started");
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** Adds (or replaces) an account; balance in the site's money format, e.g. "10.50". */
    public synchronized void createAccount(String login, String password, String balance) {
        accounts.put(login, new Account(login, password, cents(balance)));
    }

    /** Signs an account in as the login page would and returns its `session` cookie value. */
    public synchronized String createSession(String login) {
        if (!accounts.containsKey(login)) throw new IllegalArgumentException("no account " + login);
        String token = Protocol.randomToken(16);
        sessions.put(token, login);
        sessionSeen.put(token, now());
        return token;
    }

    /** The account's balance, e.g. "10.55". */
    public synchronized String balance(String login) {
        return money(account(login).balanceCents);
    }

    /**
     * What the server holds for an account: balance, push_token, language,
     * check_new_surfing_automatically, completed_today, blocked_pages, letters_read, user_agent, device.
     */
    public synchronized Map<String, String> accountState(String login) {
        Account a = account(login);
        return Model.record("balance", money(a.balanceCents), "push_token", a.pushToken, "language", a.language,
            "check_new_surfing_automatically", a.autoCheck, "completed_today", completedToday(a),
            "blocked_pages", String.join(",", a.blockedPages), "letters_read", String.join(",", a.lettersRead),
            "user_agent", a.userAgent, "device", a.device);
    }

    /** The last complaint received (its fields, plus id, login and screenshot_bytes once a screenshot came), or null. */
    public synchronized Map<String, String> lastReport() {
        return reports.isEmpty() ? null : new LinkedHashMap<>(reports.get(reports.size() - 1));
    }

    /** Every screenshot and link upload received, oldest first. */
    public synchronized List<Map<String, String>> uploads() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> u : uploads) copy.add(new LinkedHashMap<>(u));
        return copy;
    }

    /** Moves the server's clock forward, so task timers run out without waiting. */
    public synchronized void skipTime(long seconds) {
        clockOffsetMs += seconds * 1000L;
    }

    /**
     * Where the native captcha of a given check sum must be tapped, in the big image's
     * coordinates ({@link Protocol#CAPTCHA_WIDTH} wide): {x, y} of the target cell's centre.
     */
    public synchronized int[] captchaAnswer(String ch) {
        Issue i = issues.get(ch);
        if (i == null) throw new IllegalArgumentException("no task with ch " + ch);
        int cell = Protocol.CAPTCHA_WIDTH / Protocol.CAPTCHA_CELLS;
        return new int[] {i.captchaTarget * cell + cell / 2, Protocol.CAPTCHA_HEIGHT / 2};
    }

    /** The reCAPTCHA site key the server hands out with tasks (verify_with_recaptcha). */
    public String recaptchaSiteKey() {
        return siteKey;
    }

    /**
     * Makes the next request to path get this reply instead of the computed one (to try the
     * app on broken replies: an HTML body, an empty body, a server error).
     */
    public synchronized void replyOnce(String path, int status, String contentType, String body) {
        canned.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new String[] {String.valueOf(status), contentType, body});
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 0);
        StubServer server = new StubServer();
        server.createAccount("demo", "demo", "0.00");
        String url = server.start(port);
        System.out.println("Stub server listening on " + url + " (account demo / demo)");
        System.out.flush();
    }

    // ── Dispatch ───────────────────────────────────────────────────────────────────────────

    private static final class Reply {
        int status = 200;
        String contentType = "text/html; charset=utf-8";
        byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();

        static Reply json(Object value) {
            Reply r = new Reply();
            r.contentType = "application/json; charset=utf-8";
            r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply text(String s) {
            Reply r = new Reply();
            r.contentType = "text/plain; charset=utf-8";
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply html(int status, String title, String content) {
            Reply r = new Reply();
            r.status = status;
            r.body = page(title, content).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] data) {
            Reply r = new Reply();
            r.contentType = type;
            r.body = data;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = new Reply();
            r.status = 302;
            r.headers.add(new String[] {"Location", location});
            return r;
        }

        Reply header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            synchronized (this) {
                String[] c = canned.containsKey(req.path) ? canned.get(req.path).poll() : null;
                if (c != null) {
                    reply = Reply.bytes(c[1], c[2].getBytes(StandardCharsets.UTF_8));
                    reply.status = Integer.parseInt(c[0]);
                } else {
                    reply = route(req);
                }
            }
        } catch (IllegalArgumentException e) {
            // Malformed input is answered like the site does: an HTML error page.
            reply = Reply.html(200, "Error", "<p class=\"error\">Bad request: " + esc(e.getMessage()) + "</p>");
        } catch (RuntimeException e) {
            reply = Reply.html(500, "Server error", "<p class=\"error\">" + esc(String.valueOf(e)) + "</p>");
        }
        for (String[] h : reply.headers) ex.getResponseHeaders().add(h[0], h[1]);
        if (reply.contentType != null && !reply.contentType.isEmpty()) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean noBody = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(Request req) {
        String p = req.path;
        switch (p) {
            case "/api/check_server.php": return Reply.json(Json.obj("date", DATE.format(Instant.ofEpochMilli(now()))));
            case "/api/auth.php": return auth(req);
            case "/api/user_info.php": return userInfo(req);
            case "/surf_ajax.php": return surfAjax(req);
            case "/ajax/ajax_screenshots_upload.php": return screenshotUpload(req);
            case "/api/surf.php": return surfTask(req, req.query.get("want"));
            case "/api/surf_open.php": return openTask(req);
            case "/api/surf_check.php": return check(req, Kind.SURF);
            case "/api/surf_social.php": return socialTask(req, req.query.get("id"));
            case "/api/surf_social_check.php": return check(req, Kind.SOCIAL);
            case "/api/paid_mail.php": return mailTask(req);
            case "/api/paid_mail_check.php": return check(req, Kind.MAIL);
            case "/captcha.php": return captcha(req);
            case "/": return Reply.redirect(sessionAccount(req) != null ? "/main.php" : "/login.php");
            case "/login.php":
            case "/auth.php": return login(req);
            case "/logout.php": return logout(req);
            default: break;
        }
        if (p.startsWith("/files/") && p.endsWith(".apk")) {
            if (!p.equals("/files/" + APK_NAME)) return notFound(p);
            return Reply.bytes("application/vnd.android.package-archive", apk);
        }
        if (p.startsWith("/img/") && p.endsWith(".png")) return Reply.bytes("image/png", Protocol.icon(p.hashCode() & 0xFFFFFF));
        if (p.startsWith("/visit/")) return visitPage(req);
        if (p.startsWith("/wiki/")) return Reply.html(200, "Help", "<p>Help page " + esc(p.substring(6)) + "</p>");
        if (p.startsWith("/api/")) return notFound(p);
        return sitePage(req);
    }

    private static Reply notFound(String path) {
        return Reply.html(404, "Not found", "<p class=\"error\">No page " + esc(path) + "</p>");
    }

    // ── Sessions and accounts ──────────────────────────────────────────────────────────────

    private long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    private Account account(String login) {
        Account a = accounts.get(login);
        if (a == null) throw new IllegalArgumentException("no account " + login);
        return a;
    }

    private Account sessionAccount(Request req) {
        String token = req.cookies.get("session");
        String login = token == null ? null : sessions.get(token);
        if (login == null) return null;
        sessionSeen.put(token, now());
        return accounts.get(login);
    }

    private int completedToday(Account a) {
        return DAY.format(Instant.ofEpochMilli(now())).equals(a.completedDay) ? a.completedToday : 0;
    }

    private int completedAllToday() {
        return DAY.format(Instant.ofEpochMilli(now())).equals(completedAllDay) ? completedAllToday : 0;
    }

    private void credit(Account a, Task t) {
        String today = DAY.format(Instant.ofEpochMilli(now()));
        if (!today.equals(a.completedDay)) {
            a.completedDay = today;
            a.completedToday = 0;
        }
        if (!today.equals(completedAllDay)) {
            completedAllDay = today;
            completedAllToday = 0;
        }
        a.balanceCents += t.priceCents;
        a.completedToday++;
        completedAllToday++;
    }

    private static long cents(String money) {
        return Math.round(Double.parseDouble(money) * 100);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private Map<String, Object> accountJson(Request req, Account a) {
        return Json.obj("login", a.login, "balance", money(a.balanceCents),
            "avatar", req.base() + "/img/avatar_" + a.login + ".png",
            "referal_link", req.base() + "/?ref=" + a.login, "status", "active", "email_notifications", 1);
    }

    private int unreadLetters(Account a) {
        int n = 0;
        for (Task l : letters) if (!a.lettersRead.contains(l.id)) n++;
        return n;
    }

    // ── Auth, user info, settings ──────────────────────────────────────────────────────────

    private Map<String, Object> jsonBody(Request req) {
        if (!req.isJson()) throw new IllegalArgumentException("expected a JSON body");
        return Json.parseObject(req.bodyText());
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v instanceof Double && ((Double) v) == Math.floor((Double) v)
            ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    private Reply auth(Request req) {
        Map<String, Object> body = jsonBody(req);
        Account a = sessionAccount(req);
        Map<String, Object> out;
        if (a == null) {
            out = Json.obj("error", "session_expired");
        } else {
            String crypted = str(body, "CryptedData");
            String plain;
            try {
                plain = crypted == null ? null : Protocol.decrypt(crypted, req.cookies.get("session"));
            } catch (IllegalArgumentException e) {
                plain = null;
            }
            if (!(AUTH_PREFIX + a.login + "]").equals(plain)) {
                out = Json.obj("error", "wrong_crypted_data");
            } else {
                String token = str(body, "push_token");
                if (token != null && !token.isEmpty()) a.pushToken = token;
                String auto = str(body, "check_new_surfing_automatically");
                if (auto != null) a.autoCheck = "1".equals(auto) ? 1 : 0;
                String lang = str(body, "change_language");
                if (lang != null && !lang.isEmpty()) a.language = lang;
                String ua = str(body, "user_agent");
                if (ua != null && !ua.isEmpty() && !ua.equals(a.userAgent)) {
                    a.userAgent = ua;
                    a.savedUaTimestamp = String.valueOf(now() / 1000);
                }
                String model = str(body, "android_device_model");
                if (model != null) a.device = model + " (" + str(body, "android_device_type") + ")";
                out = Json.obj("account", accountJson(req, a), "letters_count", String.valueOf(unreadLetters(a)),
                    "user_agent", a.userAgent, "saved_ua_timestamp", a.savedUaTimestamp,
                    "clear_temporary_files", 0, "clear_cookies", 0);
            }
        }
        // Encoded reply: the JSON travels as Base64 text in "data".
        return Reply.json(Json.obj("data", Protocol.encode(Json.write(out))));
    }

    private Reply userInfo(Request req) {
        Account a = sessionAccount(req);
        Map<String, Object> out;
        if (a == null) {
            out = Json.obj("error", "not_logged_in");
        } else {
            String base = req.base();
            Map<String, Object> update = null;
            if (versionNumber(req.query.get("surf_version")) < versionNumber(LATEST_VERSION)) {
                update = Json.obj("version", LATEST_VERSION, "url", base + "/files/" + APK_NAME,
                    "size", String.format("%.1f KB", apk.length / 1024.0));
            }
            int mine = completedToday(a);
            int others = 0, fewer = 0;
            for (Account o : accounts.values()) {
                if (o == a) continue;
                others++;
                if (completedToday(o) < mine) fewer++;
            }
            int online = 0;
            for (Long seen : sessionSeen.values()) if (now() - seen < ONLINE_WINDOW_MS) online++;
            List<Object> socials = List.of(
                Json.obj("icon", base + "/img/social_channel.png", "name", "Channel", "url", base + "/support.php?social=channel",
                    "color", "FF0088CC", "content_description", "Our channel"),
                Json.obj("icon", base + "/img/social_group.png", "name", "Group", "url", base + "/support.php?social=group",
                    "color", "FF4C75A3", "content_description", "Our group"));
            List<Object> announcements = List.of(
                Json.obj("id", "a1", "title", "New tasks every day", "text", "Check the surf tab for new paid visits.",
                    "button_name", "Open tasks", "link", base + "/surf.php"));
            List<Object> alerts = new ArrayList<>();
            if (a.balanceCents == 0) {
                alerts.add(Json.obj("id", "al1", "title", "Start earning", "text", "Complete a task to get your first payment.",
                    "background", "green"));
            }
            out = Json.obj("account", accountJson(req, a), "update_app", update, "ipweb_socials", socials,
                "surf", Json.obj("paid_visits_today", mine, "surfers_online", online,
                    "paid_visits_today_more_than_other_users", others == 0 ? 0 : fewer * 100 / others,
                    "paid_visits_today_all", completedAllToday()),
                "vip", Json.obj("id", "v1", "url", base + "/vip.php?id=v1", "payment", "0.50", "type", "3 days"),
                "more_referal_info_url", base + "/referals.php", "more_tasks_instruction_url", base + "/support.php?topic=tasks",
                "letters_count", String.valueOf(unreadLetters(a)), "announcements", announcements, "alerts", alerts);
        }
        // Keyed reply: the JSON is encrypted with the caller's session as key.
        String key = req.cookies.getOrDefault("session", "");
        return Reply.json(Json.obj("data", Protocol.encrypt(Json.write(out), key)));
    }

    private static int versionNumber(String v) {
        if (v == null) return 0;
        String digits = v.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Reply surfAjax(Request req) {
        String action = req.query.get("action");
        Map<String, String> fields;
        if (req.isMultipart()) {
            fields = req.textParts();
        } else {
            Map<String, Object> body = jsonBody(req);
            fields = new LinkedHashMap<>();
            for (String k : body.keySet()) fields.put(k, str(body, k));
        }
        if (action == null) action = fields.get("action");
        Account a = sessionAccount(req);
        if ("update_prefs".equals(action)) {
            if (a == null) return Reply.json(Json.obj("error", "not_logged_in"));
            if (fields.containsKey("push_token")) a.pushToken = fields.get("push_token");
            if (fields.containsKey("change_language")) a.language = fields.get("change_language");
            if (fields.containsKey("check_new_surfing_automatically")) {
                a.autoCheck = "1".equals(fields.get("check_new_surfing_automatically")) ? 1 : 0;
            }
            return Reply.json(Json.obj("result", "success"));
        }
        if ("report".equals(action)) {
            if (a == null) return Reply.text("report_error:not_logged_in");
            String id = String.valueOf(nextReportId++);
            Map<String, String> r = new LinkedHashMap<>(fields);
            r.put("id", id);
            r.put("login", a.login);
            reports.add(r);
            return Reply.text("report_ok:" + id);
        }
        if ("block".equals(action)) {
            String page = fields.get("page_id");
            if (a == null || page == null || findTask(surfTasks, page) == null) return Reply.text("block_error");
            a.blockedPages.add(page);
            return Reply.text("block_ok");
        }
        return Reply.json(Json.obj("error", "unknown_action"));
    }

    private Reply screenshotUpload(Request req) {
        Account a = sessionAccount(req);
        if (a == null) return Reply.json(Json.obj("error", true, "descr", "not_logged_in"));
        Map<String, String> f = req.textParts();
        Request.Part image = null;
        for (Request.Part part : req.parts()) if ("screenshot_webp".equals(part.name) && part.filename != null) image = part;
        Map<String, String> u = Model.record("login", a.login, "page_id", f.get("page_id"), "real_url", f.get("real_url"));
        if (f.containsKey("report_id")) {
            Map<String, String> report = null;
            for (Map<String, String> r : reports) if (r.get("id").equals(f.get("report_id"))) report = r;
            if (report == null || image == null || image.data.length == 0) {
                return Reply.json(Json.obj("error", true, "descr", "failed_upload_screenshot"));
            }
            report.put("screenshot_bytes", String.valueOf(image.data.length));
            u.put("kind", "report");
            u.put("report_id", f.get("report_id"));
            u.put("bytes", String.valueOf(image.data.length));
            uploads.add(u);
            return Reply.json(Json.obj("error", false, "descr", "OK"));
        }
        String waiting = f.get("waiting_id");
        Integer waitingId;
        try {
            waitingId = waiting == null ? null : Integer.valueOf(waiting.trim());
        } catch (NumberFormatException e) {
            waitingId = null;
        }
        if (waitingId == null || !waitingUploads.containsKey(waitingId)) {
            return Reply.json(Json.obj("error", true, "descr", "failed_upload_screenshot"));
        }
        u.put("waiting_id", waiting);
        u.put("count", f.get("count"));
        if (f.containsKey("screenshot_link")) {
            String link = f.get("screenshot_link");
            if (!isHttpUrl(link)) return Reply.json(Json.obj("error", true, "descr", "incorrect_screenshot_link"));
            u.put("kind", "link");
            u.put("screenshot_link", link);
        } else {
            if (image == null || image.data.length == 0) {
                return Reply.json(Json.obj("error", true, "descr", "failed_upload_screenshot"));
            }
            u.put("kind", "screenshot");
            u.put("content_type", image.contentType);
            u.put("bytes", String.valueOf(image.data.length));
        }
        uploads.add(u);
        waitingUploads.merge(waitingId, 1, Integer::sum);
        return Reply.json(Json.obj("error", false, "descr", "OK"));
    }

    private static boolean isHttpUrl(String s) {
        try {
            URI u = URI.create(s);
            return ("http".equals(u.getScheme()) || "https".equals(u.getScheme())) && u.getHost() != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ── Tasks ──────────────────────────────────────────────────────────────────────────────

    private static Task findTask(List<Task> list, String id) {
        for (Task t : list) if (t.id.equals(id)) return t;
        return null;
    }

    private Issue issue(Request req, Account a, Task t) {
        boolean nativeOnly = "2".equals(req.query.get("captcha_variant"));
        long seed = Protocol.randomInt(Integer.MAX_VALUE);
        Integer waitingId = t.screenshots != null ? nextWaitingId++ : null;
        if (waitingId != null) waitingUploads.put(waitingId, 0);
        Issue i = new Issue(Protocol.randomToken(8), a.login, t, now(), Protocol.randomInt(Protocol.CAPTCHA_CELLS), seed,
            t.captcha && !nativeOnly, waitingId);
        issues.put(i.ch, i);
        return i;
    }

    private Map<String, Object> loginRedirect(Request req) {
        return Json.obj("redirect", req.base() + "/login.php");
    }

    private Map<String, Object> surfBody(Request req, Issue i) {
        Task t = i.task;
        String base = req.base();
        Map<String, Object> body = Json.obj("page_id", t.id, "ch", i.ch, "url", base + t.path(),
            "referer", base + "/surf.php", "x_requested_with", "", "timer", t.timer, "timeout", t.timeout,
            "instructions", t.instructions);
        if (t.captcha) {
            body.put("captcha_big", base + "/captcha.php?ch=" + i.ch + "&type=big");
            body.put("captcha_small", base + "/captcha.php?ch=" + i.ch + "&type=small");
            if (i.recaptchaOffered) body.put("verify_with_recaptcha", siteKey);
        }
        if (t.kind == Kind.SURF) {
            body.put("captcha_disabled", t.captcha ? 0 : 1);
            if (t.screenshots != null) {
                body.put("big_instructions", "<p>" + esc(t.instructions) + "</p>");
                body.put("sample_screenshots", "<p>A screenshot showing the offer.</p>");
                body.put("screenshots", t.screenshots);
                body.put("waiting_id", i.waitingId);
            }
            List<Object> clicks = new ArrayList<>();
            for (Step s : t.steps) clicks.add(Json.obj("text", s.text, "timer", s.timer, "url", base + s.path, "query", s.query));
            body.put("clicks", clicks);
        }
        return body;
    }

    private Map<String, Object> taskReply(Request req, Account a, Issue i) {
        Map<String, Object> m = Json.obj("account", accountJson(req, a), "error", a.lastError,
            "clear_temporary_files", 0, "clear_cookies", 0, "last_result", a.lastResult,
            "next_result", money(i.task.priceCents), "surf", surfBody(req, i));
        if (i.task.kind == Kind.SURF) m.put("write_log", 0);
        return m;
    }

    private Task nextTask(Account a, List<Task> list, boolean surf) {
        for (int k = 0; k < list.size(); k++) {
            int idx = ((surf ? a.surfCursor : a.socialCursor) + k) % list.size();
            Task t = list.get(idx);
            if (!a.blockedPages.contains(t.id)) return t;
        }
        return null;
    }

    private Reply surfTask(Request req, String want) {
        Account a = sessionAccount(req);
        if (a == null) return Reply.json(loginRedirect(req));
        Task t;
        if (want != null && !want.isEmpty()) {
            String id = want.replaceAll("\\s", "");
            int q = id.indexOf("id=");
            if (q >= 0) id = id.substring(q + 3).split("&")[0];
            t = findTask(surfTasks, id);
            if (t == null) {
                return Reply.json(Json.obj("redirect", req.base() + "/surf.php",
                    "show_message", Json.obj("title", "Task not found", "text", "There is no task " + want + ".", "button_name", "OK")));
            }
        } else {
            t = nextTask(a, surfTasks, true);
        }
        if (t == null) {
            // Nothing left to surf: send the site's task page with a cookie that tells it why.
            return Reply.json(Json.obj("redirect", req.base() + "/surf.php?finished=1"))
                .header("Set-Cookie", "redirect=finished; Path=/");
        }
        return Reply.json(taskReply(req, a, issue(req, a, t)));
    }

    private Reply openTask(Request req) {
        String url = req.query.getOrDefault("url", "");
        if (url.contains("/surf_social.php")) {
            if (sessionAccount(req) == null) return Reply.json(loginRedirect(req));
            return Reply.json(Json.obj("redirect", req.base() + "/surf_social.php"));
        }
        int q = url.indexOf('?');
        String want = q >= 0 ? Request.parsePairs(url.substring(q + 1)).get("id") : null;
        return surfTask(req, want);
    }

    private Reply socialTask(Request req, String id) {
        Account a = sessionAccount(req);
        if (a == null) return Reply.json(loginRedirect(req));
        Task t = id == null || id.isEmpty() ? nextTask(a, socialTasks, false) : findTask(socialTasks, id);
        if (t == null) {
            return Reply.json(Json.obj("redirect", req.base() + "/surf_social.php",
                "show_message", Json.obj("title", "No task", "text", "There is no such social task.", "button_name", "OK")));
        }
        return Reply.json(taskReply(req, a, issue(req, a, t)));
    }

    private Reply mailTask(Request req) {
        Account a = sessionAccount(req);
        if (a == null) return Reply.json(loginRedirect(req));
        Task l = findTask(letters, req.query.getOrDefault("id", ""));
        if (l == null || a.lettersRead.contains(l.id)) {
            return Reply.json(Json.obj("redirect", req.base() + "/mailbox.php",
                "show_message", Json.obj("title", "Letter", "text", l == null ? "No such letter." : "This letter is already read.",
                    "button_name", "OK")));
        }
        Issue i = issue(req, a, l);
        return Reply.json(Json.obj("account", accountJson(req, a), "next_result", money(l.priceCents), "surf", surfBody(req, i)));
    }

    /** The implementation check of a surf, social or mail task. */
    private Reply check(Request req, Kind kind) {
        Map<String, Object> body = jsonBody(req);
        Account a = sessionAccount(req);
        if (a == null) return Reply.json(loginRedirect(req));
        Issue i = issues.get(str(body, "ch"));
        String pageId = str(body, "page_id");
        if (i == null || !i.login.equals(a.login) || i.task.kind != kind || (pageId != null && !pageId.isEmpty() && !pageId.equals(i.task.id))) {
            return checkFailed(req, a, null, kind, "This task has expired, here is a new one.", "expired");
        }
        long leftMs = i.issuedAt + i.task.timer * 1000L - now();
        if (leftMs > 0) {
            return checkFailed(req, a, i, kind, "Too early: wait " + ((leftMs + 999) / 1000) + " s more.", "too_early");
        }
        String stepsError = checkClicks(req, a, i, str(body, "CryptedData"));
        if (stepsError != null) return checkFailed(req, a, i, kind, stepsError, "steps");
        if (i.waitingId != null) {
            if (waitingUploads.getOrDefault(i.waitingId, 0) < i.task.screenshots) {
                return checkFailed(req, a, i, kind, "The screenshot has not been received yet.", "screenshots");
            }
        } else if (i.task.captcha && !captchaSolved(i, body)) {
            return checkFailed(req, a, i, kind, "Wrong captcha answer.", "captcha");
        }
        credit(a, i.task);
        issues.remove(i.ch);
        a.lastError = false;
        a.lastResult = "+" + money(i.task.priceCents) + " for task " + i.task.id;
        if (kind == Kind.MAIL) {
            a.lettersRead.add(i.task.id);
            return Reply.json(Json.obj("redirect", req.base() + "/mailbox.php?credited=" + i.task.id));
        }
        List<Task> list = kind == Kind.SURF ? surfTasks : socialTasks;
        int idx = list.indexOf(i.task);
        if (kind == Kind.SURF) a.surfCursor = idx + 1; else a.socialCursor = idx + 1;
        Task next = nextTask(a, list, kind == Kind.SURF);
        if (next == null) {
            return Reply.json(Json.obj("redirect", req.base() + "/surf.php?finished=1")).header("Set-Cookie", "redirect=finished; Path=/");
        }
        return Reply.json(taskReply(req, a, issue(req, a, next)));
    }

    /** A failed check: the same task again (or a new one when it expired), with the reason as the last result. */
    private Reply checkFailed(Request req, Account a, Issue i, Kind kind, String message, String code) {
        if (kind == Kind.MAIL) {
            String id = i != null ? i.task.id : "";
            return Reply.json(Json.obj("redirect", req.base() + "/paid_mail.php?id=" + id + "&error=" + code));
        }
        a.lastError = true;
        a.lastResult = message;
        Issue shown = i;
        if (shown == null) {
            Task t = kind == Kind.SURF ? nextTask(a, surfTasks, true) : nextTask(a, socialTasks, false);
            if (t == null) return Reply.json(Json.obj("redirect", req.base() + "/surf.php?finished=1"));
            shown = issue(req, a, t);
        }
        Reply r = Reply.json(taskReply(req, a, shown));
        a.lastError = false;
        a.lastResult = "";
        return r;
    }

    /** Steps with a page must appear among the visited pages in the encrypted clicks (key: the login). */
    private String checkClicks(Request req, Account a, Issue i, String crypted) {
        if (i.task.steps.isEmpty()) return null;
        if (crypted == null) return "The steps of this task are not done.";
        Object clicks;
        try {
            clicks = Json.parseObject(Protocol.decrypt(crypted, a.login)).get("clicks");
        } catch (IllegalArgumentException e) {
            return "The task data could not be read.";
        }
        if (!(clicks instanceof List)) return "The task data could not be read.";
        for (Step s : i.task.steps) {
            if (s.path == null) continue;
            boolean seen = false;
            for (Object c : (List<?>) clicks) {
                if (c instanceof Map && String.valueOf(((Map<?, ?>) c).get("url")).contains(s.path)) seen = true;
            }
            if (!seen) return "Step not done: " + s.text + ".";
        }
        return null;
    }

    private boolean captchaSolved(Issue i, Map<String, Object> body) {
        String token = str(body, "recaptcha_token_response");
        if (token != null && !token.isEmpty()) {
            String nonce = i.recaptchaOffered ? Protocol.verifyRecaptchaToken(token, siteKey, RECAPTCHA_ACTION) : null;
            return nonce != null && usedNonces.add(nonce);
        }
        String x = str(body, "sbmt_x");
        if (x == null) return false;
        double px;
        try {
            px = Double.parseDouble(x);
        } catch (NumberFormatException e) {
            return false;
        }
        int cell = Protocol.CAPTCHA_WIDTH / Protocol.CAPTCHA_CELLS;
        return px >= i.captchaTarget * cell && px < (i.captchaTarget + 1) * cell;
    }

    private Reply captcha(Request req) {
        Issue i = issues.get(req.query.getOrDefault("ch", ""));
        if (i == null || !i.task.captcha) return notFound(req.path);
        boolean small = "small".equals(req.query.get("type"));
        return Reply.bytes("image/png", small ? Protocol.captchaSmall(i.captchaSeed, i.captchaTarget) : Protocol.captchaBig(i.captchaSeed));
    }

    // ── Site pages ─────────────────────────────────────────────────────────────────────────

    private Reply login(Request req) {
        if ("POST".equals(req.method)) {
            Map<String, String> f = req.form();
            Account a = accounts.get(f.getOrDefault("login", ""));
            if (a == null || !a.password.equals(f.getOrDefault("password", ""))) {
                return Reply.html(200, "Sign in", loginForm("Wrong login or password."));
            }
            String token = createSession(a.login);
            return Reply.redirect("/main.php")
                .header("Set-Cookie", "session=" + token + "; Path=/")
                .header("Set-Cookie", "login=" + a.login + "; Path=/");
        }
        if (sessionAccount(req) != null) return Reply.redirect("/main.php");
        return Reply.html(200, "Sign in", loginForm(null));
    }

    private static String loginForm(String error) {
        return (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
            + "<form method=\"post\" action=\"/login.php\">"
            + "<label>Login <input name=\"login\" id=\"login\"></label>"
            + "<label>Password <input name=\"password\" id=\"password\" type=\"password\"></label>"
            + "<button type=\"submit\" id=\"submit\">Sign in</button></form>";
    }

    private Reply logout(Request req) {
        String token = req.cookies.get("session");
        if (token != null) {
            sessions.remove(token);
            sessionSeen.remove(token);
        }
        return Reply.redirect("/login.php")
            .header("Set-Cookie", "session=; Path=/; Max-Age=0")
            .header("Set-Cookie", "login=; Path=/; Max-Age=0");
    }

    private Reply visitPage(Request req) {
        String[] parts = req.path.split("/");
        String id = parts.length > 2 ? parts[2] : "";
        Task t = findTask(surfTasks, id);
        if (t == null) t = findTask(socialTasks, id);
        if (t == null) t = findTask(letters, id);
        if (t == null) return notFound(req.path);
        StringBuilder b = new StringBuilder("<p>" + esc(t.instructions) + "</p>");
        for (Step s : t.steps) b.append("<p><a href=\"").append(s.path).append("\">").append(esc(s.text)).append("</a></p>");
        String title = parts.length > 3 ? t.title + " / " + parts[3] : t.title;
        return Reply.html(200, title, b.toString());
    }

    private Reply sitePage(Request req) {
        Account a = sessionAccount(req);
        if (a == null) return Reply.redirect("/login.php");
        String p = req.path;
        StringBuilder b = new StringBuilder();
        b.append("<p id=\"account\">").append(esc(a.login)).append(": <span id=\"balance\">").append(money(a.balanceCents))
            .append("</span></p>");
        String title;
        switch (p) {
            case "/main.php":
                title = "Statistics";
                b.append("<p>Tasks done today: ").append(completedToday(a)).append("</p>");
                break;
            case "/account_data.php": title = "Account"; b.append("<p>Language: ").append(esc(a.language)).append("</p>"); break;
            case "/money_out.php": title = "Withdraw"; b.append("<p>Available: ").append(money(a.balanceCents)).append("</p>"); break;
            case "/referals.php": title = "Referrals"; b.append("<p>Your link: /?ref=").append(esc(a.login)).append("</p>"); break;
            case "/sites.php": title = "Promotion of sites"; break;
            case "/partnerskaya-programma.php": title = "Affiliate program"; break;
            case "/support.php": title = "Support"; break;
            case "/vip.php": title = "VIP task"; break;
            case "/app_download.php":
                title = "Download the app";
                b.append("<p><a href=\"/files/").append(APK_NAME).append("\">Version ").append(LATEST_VERSION).append("</a></p>");
                break;
            case "/mailbox.php":
                title = "Mailbox";
                for (Task l : letters) {
                    b.append("<p><a href=\"/paid_mail.php?id=").append(l.id).append("&open_url=")
                        .append(URLEncoder.encode(req.base() + l.path(), StandardCharsets.UTF_8)).append("\">")
                        .append(esc(l.title)).append(a.lettersRead.contains(l.id) ? " (read)" : "").append("</a></p>");
                }
                break;
            case "/surf.php":
            case "/surf_social.php":
                boolean social = p.equals("/surf_social.php");
                title = social ? "Social tasks" : "Surf tasks";
                if (req.query.containsKey("finished")) b.append("<p>No more tasks for now.</p>");
                for (Task t : social ? socialTasks : surfTasks) {
                    b.append("<p><a href=\"").append(p).append("?id=").append(t.id).append("\">").append(esc(t.title))
                        .append(" (").append(money(t.priceCents)).append(")</a></p>");
                }
                break;
            case "/paid_mail.php":
                title = "Letter";
                Task l = findTask(letters, req.query.getOrDefault("id", ""));
                if (l == null) return notFound(p);
                String error = req.query.get("error");
                if (error != null) b.append("<p class=\"error\">").append(esc(error)).append("</p>");
                b.append("<p>").append(esc(l.title)).append("</p><p><a href=\"").append(l.path()).append("\">Open</a></p>");
                break;
            default:
                return notFound(p);
        }
        return Reply.html(200, title, b.toString());
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
            + esc(title) + "</h1>" + content + "<p><a href=\"/main.php\">Statistics</a> | <a href=\"/logout.php\">Log out</a></p>"
            + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small zip laid out as an APK file, for the update download. */
    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.cylalio.websurfapp\" android:versionName=\"" + LATEST_VERSION + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(new byte[4096]);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
