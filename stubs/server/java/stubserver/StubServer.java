/*
 * Serves HTTP on the loopback address by funnelling every exchange through handle, which holds the
 * object's monitor while route picks an answer: a forced failure first, then HTML pages, ad pages,
 * image files, the version file and download, captcha images, and last the JSON endpoints in api.
 * All changing state (users, sessions, captchas, favourites, the request log and push reports)
 * lives in instance fields guarded by that one monitor, which the public test accessors also take.
 * data.txt is parsed once, in the constructor, into lists of values per key, from which ads,
 * seeded users and the figures are read. Sign-in takes two calls: login_uuid stores a salt on the
 * user, and sign_in must then send md5(salt + stored password) before a session cookie is issued.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's ad and sign-in server, for running and testing the app here (the real
 * service can't be had). Plain JDK HttpServer on 127.0.0.1; users, sessions, captchas, profiles
 * and favourites are kept in memory; ads and figures come from data.txt in the base dir
 * (stubs/server, read from the project root), which also holds the images it serves. It answers
 * the app's /api/v1 paths (result code in "msg": "20000" or a code of adcache/ErrorMessages), the
 * web pages the app shows, and the version file and download under /apk_downloads/ (reached as
 * http://updates.example through http.proxyHost/http.proxyPort pointed here).
 * Run: java -cp CLASSES stubserver.StubServer [port]   (default 18080); tests use start(port).
 */
public final class StubServer implements HttpHandler {
    static final String OK = "20000";
    /**
     * Sent for every /api/v1/ path outside the public ones when the request carries no known
     * session cookie.
     */
    static final String NEED_LOGIN = "50001";
    /**
     * Cookie name that sign_in sets and sessionUser reads back; its value is a token keyed in
     * sessions.
     */
    static final String COOKIE = "session_id";
    /**
     * Names both the download path and the file given in the version file, so the link in the
     * version file always reaches the download branch of route.
     */
    static final String APK_NAME = "uscreen.apk";

    /** Web pages the app loads: path → title. Pages under /api/v1/my/ need a session. */
    static final Map<String, String> PAGES = new LinkedHashMap<String, String>();
    static {
        PAGES.put("/api/v1/user_discoveries/trading_center", "交易中心");
        PAGES.put("/api/v1/user_discoveries/goods", "商品兑换");
        PAGES.put("/api/v1/user_discoveries/phone_charge", "话费充值");
        PAGES.put("/api/v1/user_discoveries/around_privilege", "周边特权");
        PAGES.put("/api/v1/user_discoveries/related", "相关推荐");
        PAGES.put("/api/v1/my/trade_histories/voucher_orders", "代金券订单");
        PAGES.put("/api/v1/my/trade_histories/good_orders", "商品订单");
        PAGES.put("/api/v1/my/trade_histories/recharge", "充值记录");
        PAGES.put("/api/v1/my/user_earning_status/unbalanced", "未结算");
        PAGES.put("/api/v1/my/user_earning_status/be_balanced", "已结算");
        PAGES.put("/api/v1/my/user_earning_status/be_used", "已使用");
        PAGES.put("/api/v1/my/vouchers", "我的代金券");
        PAGES.put("/api/v1/notices", "公告");
    }

    /**
     * One account; seeded from data.txt user lines or made by the users endpoint, and found by
     * mobile or username through findUser.
     */
    static final class User {
        /**
         * password holds the string sign_in salts and hashes: for seeded users the md5 of the
         * data.txt password, for registered users the form value exactly as sent.
         */
        String uuid, username, mobile, password, location, inviter, inviteCode, nickname;
        /** Salt handed out by login_uuid, used by the next sign_in. */
        String salt;
        /** What user_profile stored: String, or List of String for arrays. */
        final Map<String, Object> profile = new LinkedHashMap<String, Object>();
        /**
         * Keeps the order ads were added in and ignores a second add of the same ad_uuid.
         */
        final LinkedHashSet<String> favorites = new LinkedHashSet<String>();
    }

    private final HttpServer server;
    /**
     * Runs each exchange on a pooled thread, but handle still lets only one route run at a time.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Relative to the working directory, so the server must be started from the project root to
     * find data.txt and the images.
     */
    private final File baseDir = new File("stubs/server");
    /**
     * Each key maps to all its values in file order, so repeated keys such as ad or notice build
     * up lists.
     */
    private final Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
    /** Ads from data.txt: id, uuid, title, summary, screen type, payment type, hours. */
    private final List<String[]> ads = new ArrayList<String[]>();
    private final List<User> users = new ArrayList<User>();
    /**
     * Token from sign_in's cookie to user; entries are only ever added, so a token stays valid
     * until the server stops.
     */
    private final Map<String, User> sessions = new HashMap<String, User>();
    /**
     * Captcha key to its four-digit text; update_password removes the entry it checks, so each key
     * is good for one attempt.
     */
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final List<String> pushReports = new ArrayList<String>();
    private final Random random = new Random();
    private String lastCaptchaText;
    /** Each request's path and form parameters, e.g. "/api/v1/advertisings {ad_type=1}". */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Read on every version-file request, so setLatestVersion changes the very next answer.
     */
    private int latestVersion = 2;
    /** Path whose next request fails (see failNext), and the status it gets. */
    private String failPath;
    private int failStatus;

    /**
     * Loads data.txt before binding, so a missing or unreadable file fails with IOException before
     * any port is taken; a backlog of 0 leaves the queue length to the system default, and the
     * single context on "/" sends every path to handle.
     */
    private StubServer(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
    }

    /**
     * Binds and starts serving at once; the caller keeps the returned instance and ends it with
     * stop.
     */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    /**
     * stop(0) closes the listener without waiting for exchanges in progress, and shutdownNow then
     * interrupts the worker threads.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric argument throws NumberFormatException before anything is bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port);
    }

    /** Version number the version file names (default 2; the app's versionCode is 1). */
    public synchronized void setLatestVersion(int version) {
        latestVersion = version;
    }

    /** The requests so far (path and form parameters), in order. */
    public synchronized List<String> requests() {
        // Returns a copy, so the caller can iterate while new requests are still being appended.
        return new ArrayList<String>(requests);
    }

    /** The next request to this path gets this HTTP status and {"msg":"50000"}, to see the app's failure paths. */
    public synchronized void failNext(String path, int status) {
        failPath = path;
        failStatus = status;
    }

    /** Text of the captcha handed out last (also printed on the console). */
    public synchronized String lastCaptchaText() {
        return lastCaptchaText;
    }

    /** Text of the captcha with this key, null when unknown or used. */
    public synchronized String captchaText(String key) {
        // Also null once update_password has consumed the key.
        return captchas.get(key);
    }

    /** ad_uuids the user with this mobile or username has favourited, in order. */
    public synchronized List<String> favorites(String account) {
        // An account no user has makes findUser return null, and reading its favourites then
        // throws NullPointerException.
        return new ArrayList<String>(findUser(account).favorites);
    }

    /** push_uuids reported through update_ad_push_status, in order. */
    public synchronized List<String> pushReports() {
        return new ArrayList<String>(pushReports);
    }

    /**
     * Reads key = value lines: '#' starts a comment anywhere on a line, lines with no '=' are
     * skipped, and only the first '=' splits. For example "ad = 1 | abc | Sale # note" files "1 |
     * abc | Sale" under the key ad.
     */
    private void loadData() throws IOException {
        for (String line : Files.readAllLines(new File(baseDir, "data.txt").toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (!data.containsKey(key)) {
                data.put(key, new ArrayList<String>());
            }
            data.get(key).add(value);
        }
        // Each ad needs all seven fields in the order named on ads, since adJson reads up to index
        // 6.
        for (String ad : list("ad")) {
            ads.add(fields(ad));
        }
        // A line "555 | pw | Tom" makes a user with mobile 555, username u555, nickname Tom and
        // password md5("pw").
        for (String u : list("user")) {
            String[] f = fields(u);
            User user = newUser("u" + f[0], f[0], md5(f[1]));
            user.nickname = f[2];
        }
    }

    /**
     * Never returns null: a missing key gives a fresh empty list, so loops over absent keys simply
     * do nothing.
     */
    private List<String> list(String key) {
        List<String> l = data.get(key);
        return l != null ? l : new ArrayList<String>();
    }

    /**
     * First value of the key, or "0" when the key is absent, so a missing figure reads as 0 and
     * numbers() on it gives [0.0].
     */
    private String value(String key) {
        List<String> l = list(key);
        return l.isEmpty() ? "0" : l.get(0);
    }

    /**
     * Splits on '|' and trims each field; String.split drops trailing empty fields, so "a|b|"
     * yields two fields, not three.
     */
    private static String[] fields(String value) {
        String[] f = value.split("\\|");
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    /**
     * Registers the user at once and returns it. The invite code is six characters from a
     * 32-character alphabet without I, O, 0 and 1; nothing stops two users drawing the same code,
     * in which case userByInviteCode finds the earlier one.
     */
    private User newUser(String username, String mobile, String password) {
        User u = new User();
        u.uuid = UUID.randomUUID().toString();
        u.username = username;
        u.mobile = mobile;
        u.password = password;
        u.nickname = username;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        u.inviteCode = code.toString();
        users.add(u);
        return u;
    }

    /**
     * Returns the first user, in registration order, whose mobile or username equals the account;
     * a null account always gives null.
     */
    private User findUser(String account) {
        for (User u : users) {
            if (account != null && (account.equals(u.mobile) || account.equals(u.username))) {
                return u;
            }
        }
        return null;
    }

    /**
     * Every exchange runs route under this object's monitor, so the fields are touched by one
     * thread at a time and need no other locking. Any exception becomes a 500 whose body is the
     * exception's text, and the exchange is closed in every case.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Query parameters are read first and a form body second, so a body value replaces a query
     * value of the same name; a body whose Content-Type mentions json is parsed into json instead
     * and adds no form parameters.
     */
    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        // A proxy-form request (http://updates.example/...) has its path here too.
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Object json = null;
        if (type != null && type.contains("json")) {
            json = new JsonReader(body).value();
        } else {
            parseForm(body, p);
        }
        // Links are built from the Host header so they lead back the way the client came: a
        // request proxied for updates.example gets links to updates.example.
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + server.getAddress().getPort();
        }
        User user = sessionUser(ex);
        // Checked before the request is logged, so a forced failure answers any method on that
        // path, skips all routing below and never shows up in requests().
        if (path.equals(failPath)) {
            failPath = null;
            send(ex, failStatus, "application/json; charset=utf-8", "{\"msg\":\"50000\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        requests.add(path + " " + p);

        // Pages answer the same for any method; the session only changes the text.
        if (PAGES.containsKey(path)) {
            sendHtml(ex, page(path, user, host));
            return;
        }
        // For "/pages/3.html" the id is "3"; the link points to the next ad in file order and
        // wraps from the last back to the first.
        if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String[] ad = adById(path.substring(7, path.length() - 5));
            if (ad == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String[] next = ads.get((ads.indexOf(ad) + 1) % ads.size());
            sendHtml(ex, html(ad[2], "<p>" + ad[3] + "</p><p><img src=\"/images/" + ad[0] + ".png\"></p>",
                    "http://" + host + "/pages/" + next[0] + ".html", next[2]));
            return;
        }
        // Only a file directly under images/ is served: a second '/' after the prefix, or any
        // "..", falls through to api, which returns null for a non-/api/v1/ path, so the request
        // gets a 404.
        if (path.startsWith("/images/") && path.indexOf('/', 8) < 0 && !path.contains("..")) {
            sendFile(ex, new File(baseDir, path.substring(1)));
            return;
        }
        // The url uses the request's Host, so a client that fetched this file through the proxy
        // also downloads through it.
        if (path.equals("/apk_downloads/app_ver.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<version>" + latestVersion
                    + "</version>\n<url>http://" + host + "/apk_downloads/" + APK_NAME + "</url>\n<name>"
                    + APK_NAME + "</name>\n</update>\n";
            send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/apk_downloads/" + APK_NAME)) {
            // The body is 65536 bytes whose values count 0 to 255 over and over.
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.equals("/api/v1/captchas")) {
            // An unknown key, or one already used by update_password, gets a 404 with no body.
            String text = captchas.get(p.get("captcha_key"));
            if (text != null) {
                // that key's text, dark on a light ground, about the size of the app's captcha view
                BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 80, 30);
                g.setColor(Color.DARK_GRAY);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
                // y is the text baseline, 22 of the image's 30 pixels down.
                g.drawString(text, 16, 22);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        // Only an unknown path is a 404; endpoint errors still come back as 200 with their code in
        // msg.
        Map<String, Object> reply = api(ex, method, path, p, json, user, host);
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            writeJson(sb, reply);
            send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON paths; null for an unknown path. */
    private Map<String, Object> api(HttpExchange ex, String method, String path, Map<String, String> p,
                                    Object json, User user, String host) {
        // The paths in this first switch answer with or without a session.
        switch (path) {
            case "/api/v1/users": {
                String username = p.get("username"), mobile = p.get("mobile"), password = p.get("password");
                String inviter = p.get("inviter");
                // Checked in order: a missing field gives 50000, a taken mobile 30005, a taken
                // username 30006, an unknown invite code 30007. findUser matches either field, so
                // a mobile equal to someone's username also counts as taken.
                if (empty(username) || empty(mobile) || empty(password)) {
                    return msg("50000");
                }
                if (findUser(mobile) != null) {
                    return msg("30005");
                }
                if (findUser(username) != null) {
                    return msg("30006");
                }
                if (!empty(inviter) && userByInviteCode(inviter) == null) {
                    return msg("30007");
                }
                User u = newUser(username, mobile, password);
                u.location = p.get("location");
                u.inviter = inviter;
                return msg(OK);
            }
            case "/api/v1/login_uuid": {
                // Each call draws a new salt and overwrites the last, so only the most recent
                // login_uuid can be used to sign in.
                User u = findUser(p.get("account"));
                if (u == null) {
                    return msg("50003");
                }
                u.salt = UUID.randomUUID().toString().replace("-", "");
                return obj("msg", OK, "login_uuid", u.salt);
            }
            case "/api/v1/sign_in": {
                User u = findUser(p.get("account"));
                if (u == null) {
                    return msg("50003");
                }
                // The client must send md5(salt + stored password) in hex; with salt "ab" and
                // stored "x1" that is md5("abx1"). A wrong digest leaves the salt in place for
                // another try, while success clears it, so the same digest cannot sign in twice.
                if (u.salt == null || !sameHex(md5(u.salt + u.password), p.get("password"))) {
                    return msg("50002");
                }
                u.salt = null;
                // The token is both the cookie value and the sessions key; older tokens for the
                // same user stay valid.
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
                return obj("msg", OK, "uuid", u.uuid, "invite_code", u.inviteCode, "mobile", u.mobile);
            }
            case "/api/v1/captchas/new": {
                String key = UUID.randomUUID().toString().replace("-", "");
                // Always four digits, 1000 to 9999.
                lastCaptchaText = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(key, lastCaptchaText);
                System.out.println("StubServer captcha " + key + ": " + lastCaptchaText);
                return obj("msg", OK, "captcha_key", key);
            }
            case "/api/v1/forget_password": {
                // The SMS code is taken as given: the app's SMS SDK stand-in checks codes itself.
                User u = findUser(p.get("mobile"));
                if (u == null) {
                    return msg("50003");
                }
                if (empty(p.get("password"))) {
                    return msg("50000");
                }
                // Stored as sent, with no hashing, so it becomes the string the next sign_in
                // digest is built from.
                u.password = p.get("password");
                return msg(OK);
            }
            case "/api/v1/ads.json": {
                List<Object> list = new ArrayList<Object>();
                for (String[] ad : ads) {
                    // With no payment_type parameter every ad is listed; otherwise only ads whose
                    // sixth field equals it exactly.
                    if (p.get("payment_type") == null || p.get("payment_type").equals(ad[5])) {
                        list.add(adJson(ad, host));
                    }
                }
                return obj("msg", OK, "ads", list);
            }
            case "/api/v1/check_ad_uuid": {
                // Expects a JSON object whose ad_uuid is an array or a single value; a single
                // value is wrapped into a one-element list, and a missing key yields [null], which
                // reports "null" as unknown.
                Map<?, ?> req = json instanceof Map ? (Map<?, ?>) json : new HashMap<Object, Object>();
                Object ids = req.get("ad_uuid");
                List<?> asked = ids instanceof List ? (List<?>) ids : Arrays.asList(ids);
                String known = "";
                List<Object> unknown = new ArrayList<Object>();
                // For ["x", "a1", "a2"] with a1 and a2 known, ad_uuid is "a1" and ad_uuid_false is
                // ["x"]; with none known, ad_uuid is the empty string. push_uuid is new on every
                // call.
                for (Object id : asked) {
                    if (adByUuid(String.valueOf(id)) == null) {
                        unknown.add(String.valueOf(id));
                    } else if (known.isEmpty()) {
                        known = String.valueOf(id);
                    }
                }
                return obj("msg", OK, "ad_uuid", known, "push_uuid", UUID.randomUUID().toString(),
                        "ad_uuid_false", unknown);
            }
            case "/api/v1/lastest_notices":
                // Every notice line from data.txt, in file order.
                return obj("msg", OK, "notice", new ArrayList<Object>(list("notice")));
        }
        // Paths outside /api/v1/ that reach here are unknown and become a 404.
        if (!path.startsWith("/api/v1/")) {
            return null;
        }
        // Any other /api/v1/ path, known or not, gets 50001 without a session.
        if (user == null) {
            return msg(NEED_LOGIN);
        }
        switch (path) {
            case "/api/v1/update_password": {
                // The captcha is removed before anything is checked, so a failed old-password or
                // confirmation check still uses it up; its text is compared ignoring case.
                String captcha = captchas.remove(p.get("captcha_key"));
                if (captcha == null || !captcha.equalsIgnoreCase(p.get("captcha_value"))) {
                    return msg("30004");
                }
                // old_password is compared with the stored string as a hex number, leading zeros
                // and case ignored.
                if (!sameHex(user.password, p.get("old_password"))) {
                    return msg("50002");
                }
                if (empty(p.get("new_password")) || !p.get("new_password").equals(p.get("confirmation_password"))) {
                    return msg("50000");
                }
                user.password = p.get("new_password");
                return msg(OK);
            }
            case "/api/v1/user": {
                // POST with _method=patch
                if (empty(p.get("user[nickname]"))) {
                    return msg("50000");
                }
                user.nickname = p.get("user[nickname]");
                return msg(OK);
            }
            case "/api/v1/user_profile": {
                // Only a JSON object is accepted; its keys merge into the stored profile,
                // replacing the same keys and keeping the rest.
                if (!(json instanceof Map)) {
                    return msg("50000");
                }
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    // Array values become lists of strings and every other value its string form,
                    // so a number 3 is kept as "3".
                    if (e.getValue() instanceof List) {
                        List<Object> values = new ArrayList<Object>();
                        for (Object v : (List<?>) e.getValue()) {
                            values.add(String.valueOf(v));
                        }
                        user.profile.put(String.valueOf(e.getKey()), values);
                    } else {
                        user.profile.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                }
                return msg(OK);
            }
            case "/api/v1/user/show_profile.json": {
                // profession and monthly_income go out as arrays, as UserProfileHandler reads them.
                Map<String, Object> profile = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> e : user.profile.entrySet()) {
                    boolean asArray = e.getKey().equals("profession") || e.getKey().equals("monthly_income");
                    // A single stored "teacher" for profession goes out as ["teacher"]; other keys
                    // go out as stored.
                    profile.put(e.getKey(), asArray && !(e.getValue() instanceof List)
                            ? new ArrayList<Object>(Arrays.asList(e.getValue())) : e.getValue());
                }
                return obj("msg", OK, "nickname", user.nickname, "user_profile", profile);
            }
            case "/api/v1/my/user_favorites": {
                String uuid = p.get("ad_uuid");
                // GET lists the favourites as full ad objects, in the order added; other methods
                // need ad_uuid to name a known ad or get 40000.
                if (method.equals("GET")) {
                    List<Object> list = new ArrayList<Object>();
                    for (String id : user.favorites) {
                        list.add(adJson(adByUuid(id), host));
                    }
                    return obj("msg", OK, "ads", list);
                }
                if (adByUuid(uuid) == null) {
                    return msg("40000");
                }
                // DELETE removes and any other method adds; removing an absent uuid or adding a
                // present one still answers OK.
                if (method.equals("DELETE")) {
                    user.favorites.remove(uuid);
                } else {
                    user.favorites.add(uuid);
                }
                return msg(OK);
            }
            case "/api/v1/update_ad_push_status":
                // A missing push_uuid is recorded as null.
                pushReports.add(p.get("push_uuid"));
                return msg(OK);
            // Accepted, with the request log as their only trace.
            case "/api/v1/advertisings":
            case "/api/v1/advertising_clicks":
                return msg(OK);
            case "/api/v1/user/show_income": {
                Map<String, Object> reply = msg(OK);
                // Each data.txt key income.NAME becomes field NAME with its first value as a
                // number: "income.total = 12.5" adds "total":12.5.
                for (String key : data.keySet()) {
                    if (key.startsWith("income.")) {
                        reply.put(key.substring(7), Double.valueOf(value(key)));
                    }
                }
                return reply;
            }
            case "/api/v1/my/user_daily_earnings/seven_days_earnings":
                // The value is a comma list, e.g. "1, 2.5" gives [1.0,2.5].
                return obj("msg", OK, "seven_days_earnings", numbers(value("seven_days_earnings")));
            case "/api/v1/user/show_influence":
                return obj("msg", OK, "total", Double.valueOf(value("influence_total")),
                        "levels", numbers(value("influence_levels")));
            case "/api/v1/my/user_influence_maps": {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                // Each line "name | count" becomes one entry; a repeated name keeps its last
                // count.
                for (String entry : list("map")) {
                    String[] f = fields(entry);
                    map.put(f[0], Integer.valueOf(f[1]));
                }
                return obj("msg", OK, "map", map);
            }
            case "/api/v1/my/user_total_influences/top_influences":
                // Own position -1 never equals a list index, so every nickname comes from
                // data.txt.
                return obj("msg", OK, "top_influence", ranks("top", -1, null));
            case "/api/v1/my/user_total_influences/near_influences": {
                // near_index is the 0-based row that shows the caller's nickname in place of the
                // file's; near_rank goes out unchanged.
                int index = Integer.parseInt(value("near_index"));
                return obj("msg", OK, "near_influence", ranks("near", index, user.nickname),
                        "index", index, "rank", Integer.valueOf(value("near_rank")));
            }
        }
        return null;
    }

    /**
     * Each line is "nickname | influence"; the row whose 0-based position equals own is given
     * ownNickname, since list.size() is that row's index before it is added.
     */
    private List<Object> ranks(String key, int own, String ownNickname) {
        List<Object> list = new ArrayList<Object>();
        for (String entry : list(key)) {
            String[] f = fields(entry);
            list.add(obj("influence", Double.valueOf(f[1]), "nickname", list.size() == own ? ownNickname : f[0]));
        }
        return list;
    }

    /**
     * A value that is not a number throws NumberFormatException, which handle turns into a 500.
     */
    private static List<Object> numbers(String csv) {
        List<Object> list = new ArrayList<Object>();
        for (String n : csv.split(",")) {
            list.add(Double.valueOf(n.trim()));
        }
        return list;
    }

    /**
     * Links are absolute on the request's host; the page and image names both come from the ad's
     * id, its first field.
     */
    private Map<String, Object> adJson(String[] ad, String host) {
        return obj("ad_uuid", ad[1], "ad_title", ad[2], "ad_summary", ad[3],
                "ad_url", "http://" + host + "/pages/" + ad[0] + ".html",
                "ad_image", "http://" + host + "/images/" + ad[0] + ".png",
                "ad_screen_type", ad[4], "payment_type", ad[5], "ad_hours", ad[6]);
    }

    /**
     * Linear scan; the first ad with a matching field wins, and null means none matched.
     */
    private String[] adById(String id) {
        for (String[] ad : ads) {
            if (ad[0].equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private String[] adByUuid(String uuid) {
        for (String[] ad : ads) {
            if (ad[1].equals(uuid)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Compared ignoring case; the users endpoint calls this only with a non-empty code.
     */
    private User userByInviteCode(String code) {
        for (User u : users) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Walks every Cookie header and every name=value pair in it; the first session_id whose token
     * is known wins, and an unknown token counts as signed out rather than as an error.
     */
    private User sessionUser(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        return null;
    }

    /** A plain page with its title, a line and one link; pages under /api/v1/my/ ask for login first. */
    private String page(String path, User user, String host) {
        String title = PAGES.get(path);
        if (user == null && path.startsWith("/api/v1/my/")) {
            // The link's href is a javascript: call, WebJsUtil.handleJsRequest('login'), in place
            // of a web address.
            return html(title, "<p>请先登录</p>", "javascript:WebJsUtil.handleJsRequest('login')", "登录");
        }
        StringBuilder lines = new StringBuilder();
        lines.append("<p>").append(user == null ? "未登录" : "用户：" + user.nickname).append("</p>");
        if (path.equals("/api/v1/notices")) {
            for (String n : list("notice")) {
                lines.append("<p>").append(n).append("</p>");
            }
        } else {
            lines.append("<p>暂无记录</p>");
        }
        // Every page links to the first ad, so an empty ad list throws here and the request ends
        // in a 500.
        String[] ad = ads.get(0);
        return html(title, lines.toString(), "http://" + host + "/pages/" + ad[0] + ".html", ad[2]);
    }

    /**
     * Title, body and link are joined without escaping, so markup in data.txt text reaches the
     * page as markup.
     */
    private static String html(String title, String body, String href, String linkText) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "<p><a href=\"" + href + "\">" + linkText + "</a></p></body></html>";
    }

    private static Map<String, Object> msg(String code) {
        return obj("msg", code);
    }

    /**
     * Takes alternating keys and values and keeps their order in the JSON; keys must be Strings,
     * and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            // %032x pads with zeros to 32 hex digits, so a digest starting with a zero byte still
            // has full length; BigInteger(1, d) reads the bytes as a positive number.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Hex digests compared as numbers: an md5 written without its leading zeros still matches. */
    private static boolean sameHex(String a, String b) {
        // Letters compare ignoring case, and null on either side never matches.
        return a != null && b != null && a.replaceFirst("^0+", "").equalsIgnoreCase(b.replaceFirst("^0+", ""));
    }

    /**
     * Splits on '&' and on the first '=' of each pair and URL-decodes both sides, so '+' becomes a
     * space. "a" alone gives a → "", "a=b=c" gives a → "b=c", and a later duplicate replaces an
     * earlier one.
     */
    private static void parseForm(String s, Map<String, String> into) {
        if (empty(s)) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (f.isFile()) {
            // Only names ending in .png get image/png; a missing path or a directory gets a 404.
            send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body at all; 0 would mean a body of unknown
        // length, sent chunked.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        // Closing the body stream completes the response; handle's close then ends the exchange.
        out.close();
    }

    /**
     * Writes maps as objects with stringified keys, lists as arrays, numbers, booleans and null
     * bare, and anything else as a string; a Double prints as 12.5 or 1.0.
     */
    private static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                writeJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean || v == null) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** Reads the little JSON the app sends: objects, arrays, strings, numbers, true/false/null. */
    static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            // Empty or all-blank text reads as null, so check_ad_uuid falls back to an empty map
            // and user_profile answers 50000.
            if (i >= s.length()) {
                return null;
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                // Stops at the closing brace or at the end of the text; each key must be a string
                // value.
                while (skip() && s.charAt(i) != '}') {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    if (skip() && s.charAt(i) == ',') {
                        i++;
                    }
                }
                // Steps past the closing brace.
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                while (skip() && s.charAt(i) != ']') {
                    l.add(value());
                    if (skip() && s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            // A bare word runs up to the next comma, closing bracket or white space.
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("null")) {
                return null;
            }
            // Whole numbers become Long and others Double: "12" gives 12L and "-1.5e2" gives
            // -150.0.
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        /** Skips white space; false at the end of the text. */
        private boolean skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length();
        }
    }
}
