package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the watch backend (a server that commands watches, so it is not rebuilt): one small
 * HTTP server on loopback that keeps its state in memory (users, watches, bindings, the rows that
 * the app's v2_up / add / del calls store, files, and the orders sent to watches) and answers from
 * that state in the JSON the app parses: {"status":1,"message":...,"data":[...]}.
 *
 * Endpoints are handled by their naming pattern: find / get read the rows of a table, up / update /
 * mod / set upsert a row, add inserts one, del removes; the table is the name left after the verb
 * (v2_findSetInfo and v2_upSetInfo share "SetInfo"). Account, binding and command endpoints have
 * their own handlers. v2_sendOrder keeps each command (udp_findUdpCache lists them) and answers
 * {"code":200}, or 600 for a watch marked offline.
 *
 * Request signing is not checked: the app signs with placeholder secrets (YOUR_SIGN_SECRET,
 * SIGN_SECRET_PLACEHOLDER), and the names it leaves out of a signature are not sent.
 * Sessions are: a path /app/&lt;sid&gt;/... with an sid this server did not issue answers status 607.
 *
 * Start: {@code new WatchServer().start(0)} in a test, or {@code main [port]} from the command line.
 * The app reaches it through its server-URL setting (preference BASE_URL), never a fixed address.
 */
public class WatchServer {
    public static final String SEED = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Pattern APP_PATH = Pattern.compile("^/app/([^/]+)/(S10APP|S10PHONEINFO)/(\\w+)$");
    private static final Pattern PLAIN_PATH = Pattern.compile("^/(S10APP)/(\\w+)$");
    private static final String[] PREFIXES = {"v2_new_", "v2_", "ds_", "jx_", "wzjz_", "onoff_", "udp_", "hw_",
            "mem_", "br_", "ry_", "push_"};
    private static final Pattern VERB = Pattern.compile(
            "^(find|get_|get|update|up|mod|set|add|delete|del|retract)(.*)$");
    /** Parameters every call carries; they are never stored. */
    private static final List<String> COMMON = java.util.Arrays.asList("language", "timestamppp", "sign", "sign_flag",
            "KEY_NEW_SIGN", "data");

    private final Object lock = new Object();
    private HttpServer http;
    private final Random random = new Random();

    // ---- state ----
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> devices = new ArrayList<>();
    /** user_id, did, role, status (1 bound, 0 waiting for the admin), admin (true for the first). */
    final List<Map<String, Object>> bindings = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();      // sid -> user id
    final Map<String, String> emailCodes = new HashMap<>();    // email -> code
    final Map<String, String> imageCodes = new HashMap<>();    // uid -> code
    private String lastImageCode;
    final List<String[]> pushes = new ArrayList<>();           // topic, body (for the broker, when set)
    final List<String> calls = new ArrayList<>();              // every endpoint called, in order
    private long nextId = 1000;
    /** When set, logins with another app version answer 3 with this URL (the forced update). */
    public volatile String forcedUpdateUrl;
    /** When set, logins succeed and offer this URL as an optional update. */
    public volatile String offeredUpdateUrl;
    /** When set, it is called with (topic, payload) for every push this server sends (see push). */
    public volatile BiFunction<String, String, Void> pushSink;
    /** The key the app's push channel shares with this server (the app's YOUR_PUSH_APP_KEY setting). */
    public volatile String pushAppKey = "YOUR_PUSH_APP_KEY";

    // ---------------------------------------------------------------- life cycle

    public static void main(String[] args) throws Exception {
        WatchServer s = new WatchServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("watch server stand-in on " + s.url());
    }

    public WatchServer start(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "watch-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything and loads the seed file again. */
    public void reset() {
        synchronized (lock) {
            users.clear();
            devices.clear();
            bindings.clear();
            tables.clear();
            files.clear();
            sessions.clear();
            emailCodes.clear();
            imageCodes.clear();
            pushes.clear();
            calls.clear();
            wrongChecks.clear();
            wrongDay = "";
            forcedUpdateUrl = null;
            offeredUpdateUrl = null;
            try {
                String json = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
                Map<String, Object> seed = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
                for (Map<String, Object> u : list(seed.get("users"))) {
                    u = new LinkedHashMap<>(u);
                    u.put("password", hashPassword(str(u.get("password"))));
                    users.add(u);
                }
                for (Map<String, Object> d : list(seed.get("devices"))) {
                    devices.add(new LinkedHashMap<>(d));
                }
                for (Map<String, Object> b : list(seed.get("bindings"))) {
                    bindings.add(new LinkedHashMap<>(b));
                }
                Object t = seed.get("tables");
                if (t instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) t).entrySet()) {
                        List<Map<String, Object>> rows = new ArrayList<>();
                        for (Map<String, Object> r : list(e.getValue())) {
                            rows.add(new LinkedHashMap<>(r));
                        }
                        tables.put(key(str(e.getKey())), rows);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("seed " + SEED + ": " + e);
            }
        }
    }

    // ---------------------------------------------------------------- state for tests and runs

    /** The rows of a table (its name as in the endpoint, e.g. "SetInfo", "UdpCache"). */
    public List<Map<String, Object>> table(String name) {
        synchronized (lock) {
            return new ArrayList<>(rows(name));
        }
    }

    /** Adds a row (a reading, a position ...) as the watch would have uploaded it. */
    public Map<String, Object> insert(String name, Map<String, Object> row) {
        synchronized (lock) {
            Map<String, Object> r = new LinkedHashMap<>(row);
            r.putIfAbsent("id", String.valueOf(++nextId));
            r.putIfAbsent("createtime", now());
            rows(name).add(r);
            return r;
        }
    }

    /** The commands (sendurl strings) sent to one watch, oldest first. */
    public List<String> commands(String did) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : table("UdpCache")) {
            if (did.equals(r.get("did"))) {
                out.add(str(r.get("sendurl")));
            }
        }
        return out;
    }

    /** The endpoints called so far, in order (e.g. "v2_new_userLogin2"). */
    public List<String> calls() {
        synchronized (lock) {
            return new ArrayList<>(calls);
        }
    }

    public void setOnline(String did, boolean online) {
        synchronized (lock) {
            Map<String, Object> d = device(did);
            if (d != null) {
                d.put("online", online);
            }
        }
    }

    public String emailCode(String email) {
        synchronized (lock) {
            return emailCodes.get(email);
        }
    }

    /** The code shown in the last picture this server made (what a user would read off it). */
    public String lastImageCode() {
        synchronized (lock) {
            return lastImageCode;
        }
    }

    /** Registers an account with no watch, as sign-up would. */
    public void addUser(String loginname, String password) {
        synchronized (lock) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", String.valueOf(++nextId));
            u.put("loginname", loginname);
            u.put("nickname", loginname);
            u.put("email", loginname);
            u.put("password", hashPassword(password));
            users.add(u);
        }
    }

    public Map<String, Object> user(String loginname) {
        synchronized (lock) {
            for (Map<String, Object> u : users) {
                if (loginname.equalsIgnoreCase(str(u.get("loginname")))) {
                    return u;
                }
            }
            return null;
        }
    }

    public Map<String, Object> device(String did) {
        synchronized (lock) {
            for (Map<String, Object> d : devices) {
                if (did.equals(str(d.get("did")))) {
                    return d;
                }
            }
            return null;
        }
    }

    /**
     * Binds a watch to an account as a bind the watch's admin accepted would (for a test's setup); the
     * first guardian of a watch is its admin. An unknown account is made (password 123456).
     */
    public void addBinding(String loginname, String did, String role) {
        synchronized (lock) {
            Map<String, Object> u = user(loginname);
            if (u == null) {
                u = new LinkedHashMap<>();
                u.put("id", String.valueOf(++nextId));
                u.put("loginname", loginname);
                u.put("password", hashPassword("123456"));
                u.put("nickname", loginname);
                users.add(u);
            }
            String uid = str(u.get("id"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("user_id", uid);
            b.put("did", did);
            b.put("role", role);
            b.put("status", "1");
            b.put("admin", members(did).isEmpty());
            bindings.add(b);
        }
    }

    public List<Map<String, Object>> bindings() {
        synchronized (lock) {
            return new ArrayList<>(bindings);
        }
    }

    /** sha256 hex of the md5 hex of the password, the form in which the app sends it. */
    public static String hashPassword(String plain) {
        return hex("SHA-256", hex("MD5", plain));
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            Map<String, byte[]> upload = new HashMap<>();
            readBody(ex, p, upload);
            Object reply;
            Matcher m = APP_PATH.matcher(path);
            Matcher m2 = PLAIN_PATH.matcher(path);
            if (m.matches()) {
                String sid = m.group(1);
                if (!"public".equals(sid) && !sessions.containsKey(sid)) {
                    reply = with(status(607, "session expired"), "code", 607);
                } else {
                    reply = call(m.group(3), p, upload, sessions.get(sid), ex);
                }
            } else if (m2.matches()) {
                reply = call(m2.group(2), p, upload, null, ex);
            } else if (path.endsWith("/push/msg/bindUser")) {
                // The push bind after login: kept (userId is the login name) for the account's pushes.
                synchronized (lock) {
                    Map<String, Object> row = new LinkedHashMap<>(p);
                    row.put("createtime", now());
                    rows("PushBind").add(row);
                }
                reply = "ok";
            } else {
                reply = status(-1, "unknown path " + path);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json", GSON.toJson(status(-1, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> upload) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), p);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), p, upload);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> upload) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    upload.put(name.group(1), content);
                    p.put(name.group(1) + ".filename", file.group(1));
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- dispatch

    private Object call(String cmd, Map<String, String> p, Map<String, byte[]> upload, String sessionUser, HttpExchange ex) {
        synchronized (lock) {
            calls.add(cmd);
            switch (cmd) {
                case "v2_new_userLogin2":
                    return login(p);
                case "createImgCheckCodeInfo":
                    return imageCode(p);
                case "v2_new_registerUserInfo":
                    return register(p);
                case "v2_sendEmailAndCreateVcode":
                    return sendEmailCode(p);
                case "v2_checkVcode":
                    return checkEmailCode(p) ? status(1, "ok") : status(2, "wrong verification code");
                case "v2_upPasswordByVcode":
                    return resetPassword(p);
                case "checkPasswordByLoginname":
                    return checkAccountPassword(p);
                case "appAccRestore":
                    return cancelAccount(p);
                case "v2_upUserPassword":
                    return changePassword(p);
                case "v2_upUserInfo":
                    return updateUser(p);
                case "v2_findDeviceListByUserId":
                    return deviceListReply(str(p.get("user_id")));
                case "v2_findBadyInfo": {
                    // A watch whose profile was never filled in: status 2 (the app then keeps its name alone).
                    List<Map<String, Object>> baby = filter(rows("BadyInfo"), p);
                    return baby.isEmpty() ? status(2, "no profile yet") : ok(baby);
                }
                case "v2_new_findUserDeviceInfo":
                    return userDeviceInfo(p);
                case "v2_new_addUserDeviceInfo":
                    return withSession(bind(p), sessionUser != null ? sessionUser : str(p.get("user_id")));
                case "v2_new_upUserDeviceStatus":
                    return approve(p);
                case "retractUserDeviceInfo":
                case "v2_delDidStr":
                    return withSession(unbind(p), sessionUser != null ? sessionUser : str(p.get("user_id")));
                case "v2_upDidStr":
                    return renameDevice(p);
                case "findDeviceRegCode": {
                    Map<String, Object> d = device(str(p.get("did")));
                    return d == null ? status(2, "no such watch") : with(status(1, "ok"), "reg_code", d.get("reg_code"));
                }
                case "findUserDeviceInfoByDid":
                    return ok(members(str(p.get("did"))));
                case "v2_file_upload":
                    return uploadAvatar(p, upload);
                case "v2_new_upUserDeviceInfo": {
                    // The guardian's relation to the wearer is the binding's role (login didrole, members' rolename).
                    Map<String, Object> b = binding(str(p.get("user_id")), str(p.get("did")));
                    if (!b.isEmpty() && p.get("rolename") != null && !p.get("rolename").isEmpty()) {
                        b.put("role", p.get("rolename"));
                    }
                    return generic(cmd, p, upload);
                }
                case "v2_sendOrder":
                    return sendOrder(p);
                // Video calls (ry_*): the watch's IMEI, the call service's account and token, starting a call
                case "ry_findDidImeiInfo": {
                    Map<String, Object> d = device(str(p.get("did")));
                    return d == null ? status(2, "no such watch") : ok(single(with(new LinkedHashMap<>(), "imei", d.get("imei"))));
                }
                case "ry_regist":
                case "ry_voiptoken":
                    return callAccount(cmd, p);
                case "ry_startVcall":
                    return startVideoCall(p);
                case "br_getSignStr": {
                    // The media service's sign-in signature for this user at this time (the server signs; the app only passes it on).
                    String ts = String.valueOf(System.currentTimeMillis() / 1000);
                    return with(with(status(1, "ok"), "timestamp", ts), "sigStr", hex("SHA-256", str(p.get("user_id")) + ":" + ts));
                }
                case "udp_findUdpCache":
                    return ok(filter(rows("UdpCache"), p));
                case "v2_findLastPositionByMore":
                    return ok(ofDids(rows("LastPosition"), str(p.get("dids"))));
                case "v2_new_upRailInfo":
                    return upsertSlot("RailInfo", "number", p, null);
                case "v2_new_delRailInfo":
                    return deleteSlot("RailInfo", "number", p);
                case "wzjz_addPositionCorrectInfo":
                    return upsertSlot("PositionCorrectInfo", "num", p, "1");
                case "wzjz_upPositionCorrectInfo":
                    return upsertSlot("PositionCorrectInfo", "num", p, null);
                case "v2_upDeviceSwitch":
                    return updateSwitches(p);
                case "findDeviceImeiInfo": {
                    Map<String, Object> d = device(str(p.get("did")));
                    return d == null ? status(2, "no such watch") : with(status(1, "ok"), "imei", d.get("imei"));
                }
                case "findApnInfo": {
                    // The APNs listed for the code the watch answered by SMS (cxm).
                    List<Map<String, Object>> apns = new ArrayList<>();
                    for (Map<String, Object> r : rows("ApnInfo")) {
                        if (str(r.get("cxm")).equals(str(p.get("cxm")))) {
                            apns.add(r);
                        }
                    }
                    return apns.isEmpty() ? status(2, "no APN for this code") : ok(apns);
                }
                case "v2_file_download":
                case "v2_get_file":
                case "v2_get_record_file":
                case "v2_downloadPictrueDoor":
                case "yeh_showAvatar":
                    return file(str(p.getOrDefault("path", p.get("filename"))));
                case "v2_findHealthInfoByOneday":
                case "v2_findHealthInfoBySevenday":
                    return healthInfo(cmd, p);
                case "v2_findBpmInfo":
                    return bpmPage(p);
                case "findBodytempSetInfo": {
                    List<Map<String, Object>> set = filter(rows("BodytempSetInfo"), p);
                    Map<String, Object> r = status(1, "ok");
                    r.put("open", set.isEmpty() ? 0 : num(set.get(0).get("open")));
                    r.put("hours", set.isEmpty() ? 0 : num(set.get(0).get("hours")));
                    return r;
                }
                case "upBodytempTimeSetInfo":
                    return upTempTimer(p);
                case "findBodyTempLog":
                case "findBodytempNewInfo":
                    return tempLog(cmd, p);
                // ---- settings, Wi-Fi, home/away guard, friends, messages, reminders, on/off
                case "upNewDndSetInfo":
                    // The four new do-not-disturb periods are fields of the watch's setting.
                    return generic("v2_upSetInfo", p, upload);
                case "v2_upWifiInfo":
                    return upsertSlot("WifiInfo", "wifi_ssid", p, null);
                case "v2_delWifiInfo":
                    return deleteSlot("WifiInfo", "wifi_ssid", p);
                case "jx_addJxshInfo":
                    return addJxsh(p);
                case "jx_upJxshInfo":
                    return upsertSlot("JxshInfo", "num", p, null);
                case "jx_delJxshInfo":
                    return deleteSlot("JxshInfo", "num", p);
                case "v2_findFriendInfo":
                    return friendsOf(str(p.get("did")));
                case "v2_delFriendInfo": {
                    int before = rows("FriendInfo").size();
                    rows("FriendInfo").removeIf(r -> str(r.get("relation_id")).equals(str(p.get("relationid"))));
                    return before == rows("FriendInfo").size() ? status(2, "no such friend") : status(1, "ok");
                }
                case "findDidMessageInfo":
                    return collectedSms(p);
                case "v2_addVoiceTMClockInfo": {
                    // The new reminder's id comes back as snum, the key v2_modVoiceTMClockInfo sends.
                    Object r = generic(cmd, p, upload);
                    return with(status(1, "ok"), "snum", Long.parseLong(str(((Map<?, ?>) r).get("id"))));
                }
                case "v2_modVoiceTMClockInfo":
                    p.put("id", str(p.get("snum")));
                    return generic(cmd, p, upload);
                case "onoff_upDidOnOffInfo":
                    return upsertOnOff(p);
                // ---- chat (TalkInfo rows: did, user_id (0 = the watch), flag, file_type 1 voice /
                // 2 picture / 3 text / 4 emoji, path (a file's key, or the text), size, create_time)
                case "v2_post_audiorecord":
                    return addTalk(p, upload, 1);
                case "v2_post_photoInfo":
                    return addTalk(p, upload, 2);
                case "addTalkNewInfo":
                    return addTalk(p, upload, Integer.parseInt(str(p.getOrDefault("file_type", "3"))));
                case "v2_get_audiorecord":
                    return watchVoiceAndPhotos(p);
                case "findTalkNewInfo":
                    return talkSince(p);
                // ---- watch app store (DsAppInfo rows: did, app_uid, name, status 0 not installed /
                // 1 waiting to install / 2 installed / 4 waiting to uninstall, flag, support_flag, size, app_disable,
                // category_arr, icons), photo wall, membership orders and records
                case "ds_findDsAppInfo":
                case "ds_findDsOneAppInfoDetail":
                case "ds_upDidAppVernoInfo":
                case "ds_delDidAppVernoInfo":
                case "ds_app_disable":
                    return appStore(cmd, p);
                case "ds_app_find_config":
                    return ok(rows("DsAppConfig"));
                case "push_watch_activi_find":
                    return ok(rows("WatchActivi"));
                case "v2_findPictrueDoorInfo": {
                    // The watch's photos beyond the newest one the app holds (max_id).
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> r : filter(rows("PictrueDoorInfo"), p)) {
                        if (num(r.get("id")) > num(p.get("max_id"))) {
                            out.add(r);
                        }
                    }
                    return ok(out);
                }
                case "payReport":
                    return verifyOrder(p, false);
                case "device_member":
                    return deviceMember(p);
                case "v2_appAdReport":
                case "appAdPosReport": {
                    // Ad shows / clicks (rep_type) are kept, one row each.
                    Map<String, Object> row = fields(p, upload);
                    row.put("report", cmd);
                    row.put("id", String.valueOf(++nextId));
                    row.put("createtime", now());
                    rows("AdReport").add(row);
                    return status(1, "ok");
                }
                // ---- phone book with photos (TelbookXInfo rows: did, snum 1..30, name, tel, path,
                // upload_time), interactions with friends' watches, co-guardian requests
                case "v2_addTelbookXInfo":
                case "v2_modTelbookXInfo":
                    return saveTelbookX(cmd, p, upload);
                case "v2_delTelbookXInfo":
                    p.remove("id");
                    return deleteSlot("TelbookXInfo", "snum", p);
                case "findDeviceCardFriendsInteractiveInfo":
                    return interactions(p);
                case "mem_findPayRecordByUserId":
                    return payRecords(rows("PayRecord"), "user_id", str(p.get("user_id")), p);
                default:
                    return generic(cmd, p, upload);
            }
        }
    }

    /** find / get: the rows of the table; up / set / mod: upsert; add: insert; del: remove. */
    private Object generic(String cmd, Map<String, String> p, Map<String, byte[]> upload) {
        String name = cmd;
        for (String pre : PREFIXES) {
            if (name.startsWith(pre)) {
                name = name.substring(pre.length());
                break;
            }
        }
        Matcher m = VERB.matcher(name);
        if (!m.matches() || m.group(2).isEmpty()) {
            // Reports and anything without a verb: accepted.
            return status(1, "ok");
        }
        String verb = m.group(1);
        String table = m.group(2).replaceAll("By[A-Z]\\w*$", "");
        List<Map<String, Object>> rows = rows(table);
        Map<String, Object> fields = fields(p, upload);
        switch (verb) {
            case "find":
            case "get":
            case "get_":
                if (table.endsWith("_count")) {
                    return with(status(1, "ok"), "count", filter(rows(table.substring(0, table.length() - 6)), p).size());
                }
                if (cmd.endsWith("ByLastTime")) {
                    // The latest readings first (of the day in seldate, when one is given).
                    return ok(newestFirst(filter(rows, p), "createtime"));
                }
                return ok(filter(rows, p));
            case "add": {
                fields.put("id", String.valueOf(++nextId));
                fields.putIfAbsent("createtime", now());
                rows.add(fields);
                return with(with(status(1, "ok"), "id", fields.get("id")), "data", single(fields));
            }
            case "del":
            case "delete":
            case "retract": {
                int before = rows.size();
                rows.removeIf(r -> matches(r, p, true));
                return before == rows.size() ? status(2, "nothing to delete") : status(1, "ok");
            }
            default: {
                Map<String, Object> row = null;
                for (Map<String, Object> r : rows) {
                    if (matches(r, p, false)) {
                        row = r;
                        break;
                    }
                }
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("id", fields.containsKey("id") ? fields.get("id") : String.valueOf(++nextId));
                    rows.add(row);
                }
                row.putAll(fields);
                row.put("createtime", now());
                return with(status(1, "ok"), "data", single(row));
            }
        }
    }

    /** The keys that pick a watch's or a user's rows. */
    private static final String[] OWNER_KEYS = {"did", "user_id"};

    private static boolean matches(Map<String, Object> row, Map<String, String> p, boolean byIdOnly) {
        String id = p.get("id");
        if (id != null && !id.isEmpty() && row.containsKey("id")) {
            return id.equals(str(row.get("id")));
        }
        for (String k : OWNER_KEYS) {
            String v = p.get(k);
            if (v != null && !v.equals(str(row.get(k)))) {
                return false;
            }
        }
        return !byIdOnly || p.containsKey("did");
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String day = firstOf(p, "seldate", "date", "time");
        if (day != null && p.containsKey("seldate") && day.matches("\\d{4}-\\d{2}-\\d{2} .*")) {
            day = day.substring(0, 10); // a day given as its first moment
        }
        String from = firstOf(p, "ksdate", "start_date", "begin_time", "starttime");
        String to = firstOf(p, "jsdate", "end_date", "end_time", "endtime");
        for (Map<String, Object> r : rows) {
            boolean ok = true;
            for (String k : OWNER_KEYS) {
                String v = p.get(k);
                if (v != null && r.containsKey(k) && !v.equals(str(r.get(k)))) {
                    ok = false;
                }
            }
            String when = str(r.get("createtime"));
            if (ok && !when.isEmpty()) {
                if (day != null && day.matches("\\d{4}-\\d{2}-\\d{2}") && !when.startsWith(day)) {
                    ok = false;
                }
                if (from != null && from.matches("\\d{4}-.*") && when.compareTo(from) < 0) {
                    ok = false;
                }
                if (to != null && to.matches("\\d{4}-.*") && when.compareTo(to.length() == 10 ? to + " 23:59:59" : to) > 0) {
                    ok = false;
                }
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    private static String firstOf(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null && !p.get(k).isEmpty()) {
                return p.get(k);
            }
        }
        return null;
    }

    private Map<String, Object> fields(Map<String, String> p, Map<String, byte[]> upload) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!COMMON.contains(e.getKey()) && !e.getKey().startsWith("KEY_NEW_SIGN") && !e.getKey().endsWith(".filename")) {
                f.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, byte[]> e : upload.entrySet()) {
            String path = "upload/" + (++nextId) + "_" + p.getOrDefault(e.getKey() + ".filename", "file");
            files.put(path, e.getValue());
            f.put("path", path);
            f.put("size", String.valueOf(e.getValue().length));
        }
        return f;
    }

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(key(table), k -> new ArrayList<>());
    }

    private static String key(String table) {
        return table.toLowerCase();
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Map<String, String> p) {
        Map<String, Object> u = user(str(p.get("loginname")));
        if (u == null || !str(u.get("password")).equals(p.get("password"))) {
            return status(2, "Wrong account or password");
        }
        if (forcedUpdateUrl != null) {
            return with(status(3, "A new version must be installed"), "version", forcedUpdateUrl);
        }
        String uid = str(u.get("id"));
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        List<Map<String, Object>> mine = devicesOf(uid, false);
        StringBuilder didstr = new StringBuilder(), didrole = new StringBuilder(), ids = new StringBuilder(),
                models = new StringBuilder(), configs = new StringBuilder();
        for (Map<String, Object> d : mine) {
            String did = str(d.get("did"));
            Map<String, Object> b = binding(uid, did);
            join(didstr, did + "-" + str(d.get("nickname")));
            join(didrole, did + "-" + str(b.get("role")));
            join(ids, did + "-" + str(d.get("did_id")));
            join(models, did + "-" + str(d.get("model")));
            join(configs, did + "-" + str(d.get("config")));
        }
        Map<String, Object> data = new LinkedHashMap<>(u);
        data.remove("password");
        data.put("didstr", didstr.toString());
        data.put("didrole", didrole.toString());
        data.put("did", mine.isEmpty() ? "" : mine.get(0).get("did"));
        Map<String, Object> r = status(mine.isEmpty() ? 4 : 1, "ok");
        r.put("sid", sid);
        r.put("data", single(data));
        r.put("total_did_id", ids.toString());
        r.put("total_did_model", models.toString());
        r.put("total_did_config", configs.toString());
        r.put("app_config", str(u.get("app_config")));
        r.put("version", offeredUpdateUrl == null ? "" : offeredUpdateUrl);
        if (offeredUpdateUrl != null) {
            r.put("versionMessage", "A new version is available");
        }
        // The account's membership (level 1 from a verified purchase, until end_time; none by default).
        Map<String, Object> member = new LinkedHashMap<>();
        String end = str(u.get("end_time"));
        boolean running = num(u.get("level")) > 0 && (end.isEmpty() || end.compareTo(now()) > 0);
        member.put("level", num(u.get("level")));
        member.put("over_flag", running ? 0 : 1);
        member.put("begin_time", str(u.get("begin_time")));
        member.put("end_time", end);
        r.put("memberInfo", member);
        return r;
    }

    /** A picture of a fresh 4-digit code; the sign-up call names it again by the uid returned here. */
    private Object imageCode(Map<String, String> p) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        String code = String.valueOf(1000 + random.nextInt(9000));
        imageCodes.put(uid, code);
        lastImageCode = code;
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(code, 18, 31);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> r = with(status(1, "ok"), "img_pic", Base64.getEncoder().encodeToString(out.toByteArray()));
        r.put("uid", uid);
        return r;
    }

    private Object register(Map<String, String> p) {
        String login = str(p.get("loginname"));
        if (login.isEmpty()) {
            return status(-2, "parameter error");
        }
        String key = str(p.get("uid"));
        String expected = imageCodes.get(key);
        if (expected == null) {
            return status(3, "verification code expired");
        }
        if (!expected.equalsIgnoreCase(str(p.get("vcode")))) {
            return status(4, "wrong verification code");
        }
        imageCodes.remove(key);
        if (user(login) != null) {
            return status(2, "account exists");
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", String.valueOf(++nextId));
        u.put("loginname", login);
        u.put("nickname", login);
        u.put("email", login.contains("@") ? login : "");
        u.put("password", p.get("password"));
        users.add(u);
        return with(status(1, "ok"), "data", single(u));
    }

    private Object sendEmailCode(Map<String, String> p) {
        String email = str(p.get("email"));
        Map<String, Object> u = user(email);
        if (u == null && !"1".equals(p.get("flag"))) {
            return status(2, "account not exist");
        }
        emailCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
        return status(1, "ok");
    }

    private boolean checkEmailCode(Map<String, String> p) {
        String code = emailCodes.get(str(p.get("email")));
        return code != null && code.equals(p.get("vcode"));
    }

    private Object resetPassword(Map<String, String> p) {
        if (!checkEmailCode(p)) {
            return status(2, "wrong verification code");
        }
        Map<String, Object> u = user(str(p.get("email")));
        if (u == null) {
            return status(2, "account not exist");
        }
        u.put("password", p.get("password"));
        emailCodes.remove(str(p.get("email")));
        return status(1, "ok");
    }

    /** Wrong password checks per account today; the fifth one locks the account for the day. */
    private final Map<String, Integer> wrongChecks = new HashMap<>();
    private String wrongDay = "";

    /** The password comes hashed as at login. 1 right, 2 wrong, 3 no account, 4 locked for today. */
    private Object checkAccountPassword(Map<String, String> p) {
        Map<String, Object> u = user(str(p.get("loginname")));
        if (u == null) {
            return status(3, "account not exist");
        }
        String today = now().substring(0, 10);
        if (!today.equals(wrongDay)) {
            wrongChecks.clear();
            wrongDay = today;
        }
        String key = str(u.get("id"));
        if (wrongChecks.getOrDefault(key, 0) >= 5) {
            return status(4, "locked for today");
        }
        if (str(p.get("password")).equals(u.get("password"))) {
            return status(1, "ok");
        }
        int n = wrongChecks.getOrDefault(key, 0) + 1;
        wrongChecks.put(key, n);
        return n >= 5 ? status(4, "locked for today") : status(2, "wrong password");
    }

    /** Cancels an account: it, its sessions and its bindings go (is_sestore_device 1: the watches it administers lose every guardian too). */
    private Object cancelAccount(Map<String, String> p) {
        Map<String, Object> u = user(str(p.get("loginname")));
        if (u == null) {
            return status(3, "account not exist");
        }
        if (!str(p.get("password")).equals(u.get("password"))) {
            return status(2, "wrong password");
        }
        String uid = str(u.get("id"));
        for (Map<String, Object> b : new ArrayList<>(bindings)) {
            if (uid.equals(str(b.get("user_id")))) {
                bindings.remove(b);
                if ("1".equals(str(p.get("is_sestore_device"))) && Boolean.TRUE.equals(b.get("admin"))) {
                    bindings.removeIf(x -> str(b.get("did")).equals(str(x.get("did"))));
                }
            }
        }
        sessions.values().removeIf(uid::equals);
        users.remove(u);
        return status(1, "ok");
    }

    /** Keeps an uploaded picture; type 1 is a watch's avatar (its BadyInfo row, the table v2_findBadyInfo reads), type 2 the account's avatar. */
    private Object uploadAvatar(Map<String, String> p, Map<String, byte[]> upload) {
        if (upload.isEmpty()) {
            return status(2, "no file");
        }
        Map<String, Object> f = fields(p, upload);
        String path = str(f.get("path"));
        String time = str(p.getOrDefault("upload_time", now()));
        if ("2".equals(p.get("type"))) {
            Map<String, Object> u = userById(str(p.get("user_id")));
            if (u == null) {
                return status(2, "account not exist");
            }
            u.put("path", path);
            u.put("upload_time", time);
        } else {
            Map<String, Object> row = null;
            for (Map<String, Object> r : rows("BadyInfo")) {
                if (str(p.get("did")).equals(str(r.get("did")))) {
                    row = r;
                }
            }
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("id", String.valueOf(++nextId));
                row.put("did", p.get("did"));
                rows("BadyInfo").add(row);
            }
            row.put("path", path);
            row.put("upload_time", time);
        }
        return with(status(1, "ok"), "path", path);
    }

    private Object changePassword(Map<String, String> p) {
        Map<String, Object> u = userById(str(p.get("id")));
        if (u == null) {
            u = user(str(p.get("loginname")));
        }
        if (u == null) {
            return status(2, "account not exist");
        }
        String old = firstOf(p, "oldpassword", "old_password", "oldpwd");
        if (old != null && !old.equals(u.get("password"))) {
            return status(2, "wrong password");
        }
        u.put("password", firstOf(p, "password", "newpassword", "new_password"));
        return status(1, "ok");
    }

    private Object updateUser(Map<String, String> p) {
        Map<String, Object> u = userById(str(p.get("id")));
        if (u == null) {
            return status(2, "account not exist");
        }
        for (Map.Entry<String, Object> e : fields(p, new HashMap<>()).entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("did")) {
                u.put(e.getKey(), e.getValue());
            }
        }
        return with(status(1, "ok"), "data", single(u));
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> u : users) {
            if (id.equals(str(u.get("id")))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- watches and bindings

    // ---------------------------------------------------------------- chat

    /**
     * A chat message the watch sends (what its upload would store): text (fileType 3, 4 emoji) or a
     * file (1 voice, 2 picture), in the family chat (flag 1) or the private one (0); then the chat
     * push (type 2) to each guardian bound to the watch.
     */
    public Map<String, Object> watchMessage(String did, int flag, int fileType, String text, byte[] file) {
        synchronized (lock) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(++nextId));
            row.put("did", did);
            row.put("user_id", "0");
            row.put("flag", String.valueOf(flag));
            row.put("type", String.valueOf(fileType == 2 ? 2 : 1));
            row.put("file_type", String.valueOf(fileType));
            String time = now();
            if (file != null) {
                String path = "chat/" + did + "/" + time.replace(' ', '-').replace(':', '-') + (fileType == 2 ? ".jpg" : ".amr");
                files.put(path, file);
                row.put("path", path);
                row.put("size", String.valueOf(file.length));
            } else {
                row.put("path", text);
                row.put("size", "0");
            }
            row.put("create_time", time);
            row.put("createtime", time);
            rows("TalkInfo").add(row);
            for (Map<String, Object> m : members(did)) {
                push("user/" + str(m.get("user_id")), "{\"type\":2,\"did\":\"" + did + "\"}");
            }
            return row;
        }
    }

    /** A stored file by its key, or by its name (the chat download asks for "/<name>"). */
    private byte[] file(String key) {
        if (files.containsKey(key)) {
            return files.get(key);
        }
        String name = key.replaceFirst("^/", "");
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (!name.isEmpty() && f.getKey().endsWith("/" + name)) {
                return f.getValue();
            }
        }
        return null;
    }

    /** A message the app sends to the watch: the upload kept as a TalkInfo row (the file under its path). */
    private Object addTalk(Map<String, String> p, Map<String, byte[]> upload, int fileType) {
        Map<String, Object> row = fields(p, upload);
        row.put("id", String.valueOf(++nextId));
        row.put("did", str(p.get("did")));
        row.put("file_type", String.valueOf(fileType));
        row.putIfAbsent("flag", "1");
        if (!row.containsKey("path")) {
            row.put("path", str(p.get("message")));
        }
        row.put("create_time", now());
        row.put("createtime", row.get("create_time"));
        rows("TalkInfo").add(row);
        return status(1, "ok");
    }

    /** The watch's voice and picture messages after the ids the app has (max_id, photo_max_id). */
    private Object watchVoiceAndPhotos(Map<String, String> p) {
        List<Map<String, Object>> voice = new ArrayList<>(), photos = new ArrayList<>();
        for (Map<String, Object> r : rows("TalkInfo")) {
            if (!str(r.get("did")).equals(str(p.get("did"))) || !"0".equals(str(r.get("user_id")))) {
                continue;
            }
            long id = Long.parseLong(str(r.get("id")));
            String ft = str(r.get("file_type"));
            if ("1".equals(ft) && id > Long.parseLong(str(p.getOrDefault("max_id", "0")))) {
                voice.add(r);
            } else if ("2".equals(ft) && id > Long.parseLong(str(p.getOrDefault("photo_max_id", "0")))) {
                photos.add(r);
            }
        }
        Map<String, Object> r = status(1, "ok");
        r.put("message", voice);
        r.put("photomessage", photos);
        return r;
    }

    /** The chat messages of a watch after create_time that the asking guardian did not send. */
    private Object talkSince(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String since = str(p.get("create_time"));
        for (Map<String, Object> r : rows("TalkInfo")) {
            if (str(r.get("did")).equals(str(p.get("did"))) && !str(r.get("user_id")).equals(str(p.get("user_id")))
                    && str(r.get("create_time")).compareTo(since) > 0) {
                out.add(r);
            }
        }
        return ok(out);
    }

    private Map<String, Object> binding(String uid, String did) {
        for (Map<String, Object> b : bindings) {
            if (uid.equals(str(b.get("user_id"))) && did.equals(str(b.get("did")))) {
                return b;
            }
        }
        return new HashMap<>();
    }

    /** The user's watches: the rows, and the same lists as the login gives ("did-didId", "did-model" ...). */
    private Map<String, Object> deviceListReply(String uid) {
        List<Map<String, Object>> mine = devicesOf(uid, true);
        StringBuilder ids = new StringBuilder(), models = new StringBuilder(), names = new StringBuilder(),
                configs = new StringBuilder(), roles = new StringBuilder();
        for (Map<String, Object> d : mine) {
            String did = str(d.get("did"));
            join(ids, did + "-" + str(d.get("did_id")));
            join(models, did + "-" + str(d.get("model")));
            join(names, did + "-" + str(d.get("nickname")));
            join(configs, did + "-" + str(d.get("config")));
            join(roles, did + "-" + str(d.get("role")));
        }
        Map<String, Object> r = ok(mine);
        r.put("total_did_id", ids.toString());
        r.put("total_did_model", models.toString());
        r.put("didstr", names.toString());
        r.put("total_did_config", configs.toString());
        r.put("didrole", roles.toString());
        return r;
    }

    private List<Map<String, Object>> devicesOf(String uid, boolean withRole) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : bindings) {
            if (uid.equals(str(b.get("user_id"))) && "1".equals(str(b.get("status")))) {
                Map<String, Object> d = device(str(b.get("did")));
                if (d != null) {
                    Map<String, Object> row = new LinkedHashMap<>(d);
                    if (withRole) {
                        row.put("role", b.get("role"));
                        row.put("rolename", b.get("role"));
                    }
                    out.add(withRole ? row : d);
                }
            }
        }
        return out;
    }

    private List<Map<String, Object>> members(String did) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : bindings) {
            if (did.equals(str(b.get("did")))) {
                Map<String, Object> u = userById(str(b.get("user_id")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", b.get("user_id"));
                row.put("did", did);
                row.put("login_name", u == null ? "" : u.get("loginname"));
                row.put("guardian", u == null ? "" : u.get("nickname"));
                row.put("rolename", b.get("role"));
                row.put("status", b.get("status"));
                row.put("type", Boolean.TRUE.equals(b.get("admin")) ? 1 : 2);
                row.put("path", u == null ? "" : u.get("path"));
                out.add(row);
            }
        }
        return out;
    }

    /** type 1: requests waiting for my approval (I am the admin); type 2: my own requests still waiting. */
    private Object userDeviceInfo(Map<String, String> p) {
        String uid = str(p.get("user_id"));
        String type = str(p.get("type"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : new ArrayList<>(bindings)) {
            if (!"0".equals(str(m.get("status")))) {
                continue;
            }
            String did = str(m.get("did"));
            boolean mine = uid.equals(str(m.get("user_id")));
            boolean adminOfIt = Boolean.TRUE.equals(binding(uid, did).get("admin"));
            if ("2".equals(type) ? mine : adminOfIt) {
                for (Map<String, Object> row : members(did)) {
                    if (str(row.get("user_id")).equals(str(m.get("user_id")))) {
                        row.put("status", 1); // a request still waiting: the app lists status 1 (2 allowed, 3 refused)
                        out.add(row);
                    }
                }
            }
        }
        return ok(out);
    }

    private Object bind(Map<String, String> p) {
        String code = str(firstOf(p, "reg_code", "regcode", "code", "did"));
        Map<String, Object> d = null;
        for (Map<String, Object> x : devices) {
            if (code.equals(str(x.get("reg_code"))) || code.equals(str(x.get("did")))) {
                d = x;
            }
        }
        if (d == null) {
            return status(2, "wrong registration code");
        }
        String uid = str(p.get("user_id"));
        String did = str(d.get("did"));
        if (!binding(uid, did).isEmpty()) {
            return status(3, "already bound");
        }
        boolean first = members(did).isEmpty();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("user_id", uid);
        b.put("did", did);
        b.put("role", str(firstOf(p, "rolename", "role", "relation")));
        b.put("status", first ? "1" : "0");
        b.put("admin", first);
        bindings.add(b);
        if (first) {
            String nick = firstOf(p, "nickname", "did_nickname");
            if (nick != null) {
                d.put("nickname", nick);
            }
            String phone = firstOf(p, "phone", "device_phone");
            if (phone != null) {
                d.put("phone", phone);
            }
        } else {
            push("user/" + adminOf(did), "{\"type\":11,\"did\":\"" + did + "\"}");
        }
        Map<String, Object> r = status(1, first ? "bound" : "waiting for the administrator");
        r.put("type", first ? 1 : 2);
        r.put("did", did);
        r.put("did_id", d.get("did_id"));
        r.put("this_did_id", d.get("did_id"));
        r.put("this_did_model", d.get("model"));
        r.put("this_did_config", d.get("config"));
        return r;
    }

    /** Bind and unbind replies carry a new session of the same user, which the app takes as its token. */
    @SuppressWarnings("unchecked")
    private Object withSession(Object reply, String uid) {
        if (reply instanceof Map && uid != null && !uid.isEmpty()) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, uid);
            ((Map<String, Object>) reply).put("sid", sid);
        }
        return reply;
    }

    private String adminOf(String did) {
        for (Map<String, Object> b : bindings) {
            if (did.equals(str(b.get("did"))) && Boolean.TRUE.equals(b.get("admin"))) {
                return str(b.get("user_id"));
            }
        }
        return "";
    }

    private Object approve(Map<String, String> p) {
        Map<String, Object> b = binding(str(p.get("user_id")), str(p.get("did")));
        if (b.isEmpty()) {
            return status(2, "no such request");
        }
        String st = str(p.get("status"));
        if ("2".equals(st)) {
            b.put("status", "1");
        } else {
            bindings.remove(b);
        }
        Map<String, Object> w = device(str(p.get("did")));
        push("user/" + p.get("user_id"), "{\"type\":12,\"status\":" + ("2".equals(st) || "4".equals(st) ? st : "3") + ",\"did\":\"" + p.get("did")
                + "\",\"nick_name\":\"" + (w == null ? "" : str(w.get("nickname"))) + "\"}");
        return status(1, "ok");
    }

    private Object unbind(Map<String, String> p) {
        String uid = str(p.getOrDefault("user_id", p.get("id")));
        String did = str(p.get("did"));
        Map<String, Object> b = binding(uid, did);
        if (b.isEmpty()) {
            return status(2, "not bound");
        }
        bindings.remove(b);
        if (Boolean.TRUE.equals(b.get("admin"))) {
            // The admin leaving takes every other guardian with it.
            bindings.removeIf(x -> did.equals(str(x.get("did"))));
        }
        return status(1, "ok");
    }

    private Object renameDevice(Map<String, String> p) {
        // didstr "did-nickname," (one entry or one per watch) names the watches; nickname is then the old name.
        String didstr = str(p.get("didstr"));
        if (didstr.contains("-")) {
            for (String entry : didstr.split(",")) {
                int i = entry.indexOf('-');
                Map<String, Object> w = i > 0 ? device(entry.substring(0, i)) : null;
                if (w == null) {
                    return status(2, "no such watch");
                }
                w.put("nickname", entry.substring(i + 1));
            }
            return status(1, "ok");
        }
        Map<String, Object> d = device(str(p.get("did")));
        if (d == null) {
            return status(2, "no such watch");
        }
        String nick = firstOf(p, "nickname", "didstr", "name");
        if (nick != null) {
            d.put("nickname", nick);
        }
        return status(1, "ok");
    }

    /** type_status "3-1,5-0,10-1,": one DeviceSwitch row (did, type, status) per type. */
    private Object updateSwitches(Map<String, String> p) {
        String did = str(p.get("did"));
        List<Map<String, Object>> rows = rows("DeviceSwitch");
        for (String pair : str(p.get("type_status")).split(",")) {
            String[] ts = pair.split("-");
            if (ts.length != 2) {
                continue;
            }
            rows.removeIf(r -> did.equals(str(r.get("did"))) && ts[0].equals(str(r.get("type"))));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(++nextId));
            row.put("did", did);
            row.put("did_id", str(p.get("did_id")));
            row.put("type", ts[0]);
            row.put("status", ts[1]);
            rows.add(row);
        }
        return status(1, "ok");
    }

    // ---------------------------------------------------------------- health readings

    /**
     * Daily counters (table HealthInfo: did, currentday "dd", step, turnover, weight, stepover,
     * createtime): the day of seldate, or the last seven days. oldstep / oldturnover are the
     * counters of the latest stored day before those.
     */
    private Object healthInfo(String cmd, Map<String, String> p) {
        String to = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String from = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 6 * 86400000L));
        if (cmd.endsWith("Oneday")) {
            from = to = str(p.get("seldate"));
        }
        List<Map<String, Object>> window = new ArrayList<>();
        Map<String, Object> before = null;
        for (Map<String, Object> r : newestFirst(rows("HealthInfo"), "createtime")) {
            String day = str(r.get("createtime"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!str(p.get("did")).equals(str(r.get("did")))) {
                continue;
            }
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                window.add(0, r);
            } else if (day.compareTo(from) < 0 && before == null) {
                before = r;
            }
        }
        Map<String, Object> r = ok(window);
        r.put("oldstep", before == null ? 0 : num(before.get("step")));
        r.put("oldturnover", before == null ? 0 : num(before.get("turnover")));
        return r;
    }

    /**
     * Heart-rate history by id, count a page, newest first: flag 1 the latest, 2 those older than
     * id, 3 those newer than id.
     */
    private Object bpmPage(Map<String, String> p) {
        String flag = str(p.get("flag"));
        long id = p.get("id") == null || p.get("id").isEmpty() ? 0 : Long.parseLong(p.get("id"));
        int count = p.get("count") == null ? 10 : Integer.parseInt(p.get("count"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(filter(rows("BpmInfo"), p), "id")) {
            long rid = Long.parseLong(str(r.get("id")));
            if (("2".equals(flag) && rid >= id) || ("3".equals(flag) && rid <= id)) {
                continue;
            }
            if (out.size() < count) {
                out.add(r);
            }
        }
        return ok(out);
    }

    /** A timed temperature measurement: time_id picks the row, an empty one adds a row. */
    private Object upTempTimer(Map<String, String> p) {
        List<Map<String, Object>> rows = rows("BodytempTimeSetInfo");
        String timeId = str(p.get("time_id"));
        Map<String, Object> row = null;
        for (Map<String, Object> r : rows) {
            if (!timeId.isEmpty() && timeId.equals(str(r.get("time_id")))) {
                row = r;
            }
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("time_id", String.valueOf(++nextId));
            rows.add(row);
        }
        for (Map.Entry<String, Object> e : fields(p, new HashMap<>()).entrySet()) {
            if (!e.getKey().equals("time_id")) {
                row.put(e.getKey(), e.getValue());
            }
        }
        return with(status(1, "ok"), "data", single(row));
    }

    /**
     * Temperature readings, newest first. findBodytempNewInfo (c_time): those after c_time.
     * findBodyTempLog (create_time, flag 1 the latest page, 2 older, 3 newer than create_time).
     */
    private Object tempLog(String cmd, Map<String, String> p) {
        boolean measure = cmd.equals("findBodytempNewInfo");
        String key = measure ? "c_time" : "create_time";
        String since = str(p.get(key));
        String flag = measure ? "3" : str(p.get("flag"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(filter(rows(measure ? "BodytempNewInfo" : "BodyTempLog"), p), key)) {
            String t = str(r.get(key));
            if (!since.isEmpty() && (("2".equals(flag) && t.compareTo(since) >= 0) || ("3".equals(flag) && t.compareTo(since) <= 0))) {
                continue;
            }
            if (measure || out.size() < 20) {
                out.add(r);
            }
        }
        return ok(out);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((a, b) -> "id".equals(key)
                ? Long.compare(Long.parseLong(str(b.get(key))), Long.parseLong(str(a.get(key))))
                : str(b.get(key)).compareTo(str(a.get(key))));
        return out;
    }

    private static long num(Object o) {
        String s = str(o);
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    // ---------------------------------------------------------------- positions, safe zones, corrections

    /** The rows of the watches listed in dids ("d1,d2,"). */
    private static List<Map<String, Object>> ofDids(List<Map<String, Object>> rows, String dids) {
        List<String> wanted = java.util.Arrays.asList(dids.split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (wanted.contains(str(r.get("did")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The row of a watch's slot (safe zone number, correction num), or by its id when one is sent. */
    private Map<String, Object> slotRow(String table, String slotKey, Map<String, String> p) {
        String id = p.get("id");
        for (Map<String, Object> r : rows(table)) {
            if (str(p.get("did")).equals(str(r.get("did")))
                    && (id != null && !id.isEmpty() ? id.equals(str(r.get("id"))) : str(p.get(slotKey)).equals(str(r.get(slotKey))))) {
                return r;
            }
        }
        return null;
    }

    /** Stores a watch's slot (a new one gets an id); defaultStatus is its status when none is sent. */
    private Object upsertSlot(String table, String slotKey, Map<String, String> p, String defaultStatus) {
        Map<String, Object> row = slotRow(table, slotKey, p);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", String.valueOf(++nextId));
            rows(table).add(row);
        }
        for (Map.Entry<String, Object> e : fields(p, new HashMap<>()).entrySet()) {
            if (!e.getKey().equals("id")) {
                row.put(e.getKey(), e.getValue());
            }
        }
        if (defaultStatus != null && !p.containsKey("status")) {
            row.put("status", defaultStatus);
        }
        row.put("createtime", now());
        return with(status(1, "ok"), "data", single(row));
    }

    private Object deleteSlot(String table, String slotKey, Map<String, String> p) {
        Map<String, Object> row = slotRow(table, slotKey, p);
        if (row == null) {
            return status(2, "nothing to delete");
        }
        rows(table).remove(row);
        return status(1, "ok");
    }

    // ---------------------------------------------------------------- phone book and interactions

    /**
     * A phone-book entry with its photo. The app sends the did also as "id", so entries are keyed by
     * did and snum: add takes the watch's first free slot (1..30) and answers it as snum.
     */
    private Object saveTelbookX(String cmd, Map<String, String> p, Map<String, byte[]> upload) {
        p.remove("id");
        if ("v2_modTelbookXInfo".equals(cmd)) {
            if (slotRow("TelbookXInfo", "snum", p) == null) {
                return status(2, "no such entry");
            }
            return upsertSlot("TelbookXInfo", "snum", p, null);
        }
        java.util.Set<String> used = new java.util.HashSet<>();
        for (Map<String, Object> r : rows("TelbookXInfo")) {
            if (str(p.get("did")).equals(str(r.get("did")))) {
                used.add(str(r.get("snum")));
            }
        }
        int snum = 1;
        while (used.contains(String.valueOf(snum))) {
            snum++;
        }
        if (snum > 30) {
            return status(2, "the phone book is full");
        }
        Map<String, Object> row = fields(p, upload);
        row.put("id", String.valueOf(++nextId));
        row.put("snum", String.valueOf(snum));
        row.put("createtime", now());
        rows("TelbookXInfo").add(row);
        return with(status(1, "ok"), "snum", snum);
    }

    /** A watch's interactions with friends' watches, newest first: the 10 older than c_time (all when empty). */
    private Object interactions(Map<String, String> p) {
        String before = str(p.get("c_time"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(rows("DeviceCardFriendsInteractiveInfo"), "create_time")) {
            if (str(p.get("did")).equals(str(r.get("did"))) && (before.isEmpty() || str(r.get("create_time")).compareTo(before) < 0)
                    && out.size() < 10) {
                out.add(r);
            }
        }
        return ok(out);
    }

    /**
     * Another account asks to watch a watch, as its bind screen would (for a test's setup): the
     * request waits for the watch's admin, who gets push type 11. An unknown account is made
     * (password 123456).
     */
    public void requestBinding(String loginname, String did, String role) {
        synchronized (lock) {
            Map<String, Object> u = user(loginname);
            if (u == null) {
                u = new LinkedHashMap<>();
                u.put("id", String.valueOf(++nextId));
                u.put("loginname", loginname);
                u.put("password", hashPassword("123456"));
                u.put("nickname", loginname);
                users.add(u);
            }
            Map<String, String> p = new HashMap<>();
            p.put("user_id", str(u.get("id")));
            p.put("did", did);
            p.put("rolename", role);
            bind(p);
        }
    }

    // ---------------------------------------------------------------- watch settings, Wi-Fi, friends and messages

    /** A home/away guard Wi-Fi (did, wifi, ssid, nick_name) in the watch's first free slot num 1..8. */
    private Object addJxsh(Map<String, String> p) {
        String did = str(p.get("did"));
        java.util.Set<String> used = new java.util.HashSet<>();
        for (Map<String, Object> r : rows("JxshInfo")) {
            if (did.equals(str(r.get("did")))) {
                used.add(str(r.get("num")));
            }
        }
        int num = 1;
        while (used.contains(String.valueOf(num))) {
            num++;
        }
        if (num > 8) {
            return status(2, "at most 8 Wi-Fi networks");
        }
        p.put("num", String.valueOf(num));
        upsertSlot("JxshInfo", "num", p, null);
        return with(status(1, "ok"), "num", num);
    }

    /** FriendInfo rows are friendships (relation_id, did1, did2); a watch sees the other one as did. */
    private Object friendsOf(String did) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows("FriendInfo")) {
            String other = did.equals(str(r.get("did1"))) ? str(r.get("did2"))
                    : did.equals(str(r.get("did2"))) ? str(r.get("did1")) : null;
            if (other != null) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("relation_id", r.get("relation_id"));
                f.put("did", other);
                out.add(f);
            }
        }
        return with(ok(out), "newpp", "");
    }

    /** Messages the watch collected after c_time, newest first; status 2 when there is none. */
    private Object collectedSms(Map<String, String> p) {
        String since = str(p.get("c_time"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(rows("DidMessageInfo"), "c_time")) {
            if (str(p.get("did")).equals(str(r.get("did"))) && str(r.get("c_time")).compareTo(since) > 0) {
                out.add(r);
            }
        }
        return out.isEmpty() ? status(2, "no new message") : ok(out);
    }

    /** A timed switch-on / switch-off row of a watch, keyed by its type and slot num. */
    private Object upsertOnOff(Map<String, String> p) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : rows("DidOnOffInfo")) {
            if (str(p.get("did")).equals(str(r.get("did"))) && str(p.get("type")).equals(str(r.get("type")))
                    && str(p.get("num")).equals(str(r.get("num")))) {
                row = r;
            }
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", String.valueOf(++nextId));
            rows("DidOnOffInfo").add(row);
        }
        row.putAll(fields(p, new HashMap<>()));
        return with(status(1, "ok"), "data", single(row));
    }

    /**
     * What a Wi-Fi order (D40 scan, D41 connected network, D42 networks for the home/away guard)
     * reports, from the networks around the watch (WatchWifi rows: did, ssid, bssid, connected 1).
     * Names the app decodes come as hex of their UTF-8 bytes.
     */
    private Object wifiReport(String com, String did) {
        List<Map<String, Object>> seen = new ArrayList<>();
        for (Map<String, Object> r : rows("WatchWifi")) {
            if (did.equals(str(r.get("did")))) {
                seen.add(r);
            }
        }
        List<String> data = new ArrayList<>();
        data.add(did);
        if ("D41".equals(com)) {
            for (Map<String, Object> r : seen) {
                if ("1".equals(str(r.get("connected")))) {
                    data.add(str(r.get("ssid")));
                    data.add(str(r.get("bssid")));
                }
            }
            return data;
        }
        data.add(String.valueOf(seen.size()));
        for (Map<String, Object> r : seen) {
            data.add(hexUtf8(str(r.get("ssid"))));
            data.add(str(r.get("bssid")));
        }
        return data;
    }

    private static String hexUtf8(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- app store, photos, membership

    /** A file the server holds (a photo a watch uploaded ...), served by its path. */
    public void putFile(String path, byte[] content) {
        synchronized (lock) {
            files.put(path, content);
        }
    }

    /**
     * Marks a purchase paid, as the store that sold it would confirm it (a test's own call; nothing
     * else marks an order paid): months of membership (0 = for life) for order number orderNo, at a price in cents.
     */
    public void markOrderPaid(String orderNo, int months, int priceCents) {
        synchronized (lock) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("order_no", orderNo);
            r.put("months", String.valueOf(months));
            r.put("pay_price", priceCents);
            rows("PaidOrder").add(r);
        }
    }

    /** The watch's app store: its apps (with its storage), one app, install / uninstall / enable orders. */
    private Object appStore(String cmd, Map<String, String> p) {
        String did = str(p.get("did"));
        Map<String, Object> d = device(did);
        if (d == null) {
            return status(2, "no such watch");
        }
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> r : rows("DsAppInfo")) {
            if (did.equals(str(r.get("did")))) {
                apps.add(r);
            }
        }
        if ("ds_findDsAppInfo".equals(cmd)) {
            String category = str(p.get("category_no"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : apps) {
                boolean in = category.isEmpty();
                for (Map<String, Object> c : list(r.get("category_arr"))) {
                    in |= category.equals(str(c.get("id")));
                }
                if (in) {
                    out.add(r);
                }
            }
            Map<String, Object> reply = ok(out);
            for (String k : new String[]{"rom_used", "rom_total", "ram_used", "ram_total"}) {
                reply.put(k, str(d.get(k)));
            }
            return reply;
        }
        Map<String, Object> app = null;
        for (Map<String, Object> r : apps) {
            if (str(r.get("app_uid")).equals(str(p.get("app_uid")))) {
                app = r;
            }
        }
        if (app == null) {
            return status(2, "no such app");
        }
        if ("ds_findDsOneAppInfoDetail".equals(cmd)) {
            return with(status(1, "ok"), "data", app);
        }
        if (Boolean.FALSE.equals(d.get("online"))) {
            return status(3, "watch offline");
        }
        switch (cmd) {
            case "ds_upDidAppVernoInfo":
                app.put("status", 1);
                app.put("dl_type", str(p.get("dl_type")));
                break;
            case "ds_delDidAppVernoInfo":
                app.put("status", 4);
                break;
            default:
                app.put("app_disable", Integer.parseInt(str(p.get("app_disable"))));
                break;
        }
        return status(1, "ok");
    }

    /**
     * Verifies a purchase (payReport for the account, device_member a=verifyOrder for a watch's
     * location service): paid only when the order was marked paid. A paid order starts the membership
     * and is recorded; an unpaid one is recorded as failed and grants nothing.
     */
    private Object verifyOrder(Map<String, String> p, boolean device) {
        String orderNo = str(p.get(device ? "trade_no" : "order_no"));
        Map<String, Object> paid = null;
        for (Map<String, Object> r : rows("PaidOrder")) {
            if (orderNo.equals(str(r.get("order_no")))) {
                paid = r;
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(++nextId));
        record.put("trade_no", orderNo);
        record.put("pay_type", num(p.get("pay_type")));
        record.put("pay_time", now());
        record.put("curr_code", "USD");
        Map<String, Object> user = device ? userByUniqueId(str(p.get("uniqueid"))) : userById(str(p.get("user_id")));
        if (device) {
            Map<String, Object> d = device(str(p.get("did")));
            record.put("uniqueid", str(p.get("uniqueid")));
            record.put("did", str(p.get("did")));
            record.put("did_nname", d == null ? "" : str(d.get("nickname")));
        } else {
            record.put("user_id", user == null ? str(p.get("user_id")) : str(user.get("id")));
        }
        if (paid == null || user == null) {
            record.put(device ? "or_status" : "state", 2);
            rows(device ? "DevicePayRecord" : "PayRecord").add(record);
            return with(status(2, user == null ? "account not exist" : "order not paid"), "data", null);
        }
        rows("PaidOrder").remove(paid);
        long months = num(paid.get("months"));
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("level", 1);
        member.put("begin_time", now());
        member.put("end_time", months == 0 ? "" : plusMonths(months));
        member.put("over_flag", 0);
        member.put("issub", 0);
        member.put("isever", months == 0 ? 1 : 0);
        member.put("l_noid", orderNo);
        record.putAll(member);
        record.put("months", months);
        record.put("pay_price", num(paid.get("pay_price")));
        record.put(device ? "or_status" : "state", 1);
        rows(device ? "DevicePayRecord" : "PayRecord").add(record);
        if (device) {
            Map<String, Object> m = new LinkedHashMap<>(member);
            m.put("did", str(p.get("did")));
            m.put("uniqueid", str(p.get("uniqueid")));
            rows("DeviceMember").removeIf(r -> str(m.get("did")).equals(str(r.get("did"))));
            rows("DeviceMember").add(m);
        } else {
            user.putAll(member);
        }
        return with(status(1, "ok"), "data", member);
    }

    private static String plusMonths(long months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, (int) months);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private Map<String, Object> userByUniqueId(String uniqueId) {
        for (Map<String, Object> u : users) {
            if (!uniqueId.isEmpty() && uniqueId.equals(str(u.get("uniqueid")))) {
                return u;
            }
        }
        return null;
    }

    /** device_member: a=verifyOrder, findRecords (the watches' payments), findMembersInfo (their location service). */
    private Object deviceMember(Map<String, String> p) {
        switch (str(p.get("a"))) {
            case "verifyOrder":
                return verifyOrder(p, true);
            case "findRecords":
                return payRecords(rows("DevicePayRecord"), "uniqueid", str(p.get("uniqueid")), p);
            case "findMembersInfo": {
                // The location service of the user's watches (the user by uniqueid);
                // remind_days: the days left of the soonest ending one.
                List<Map<String, Object>> out = new ArrayList<>();
                long days = -1;
                String owner = p.containsKey("uniqueid") ? str(p.get("uniqueid")) : str(p.get("did"));
                for (Map<String, Object> r : rows("DeviceMember")) {
                    if (!owner.equals(str(r.get("uniqueid")))) {
                        continue;
                    }
                    Map<String, Object> e = new LinkedHashMap<>(r);
                    String end = str(r.get("end_time"));
                    boolean over = !end.isEmpty() && end.compareTo(now()) < 0;
                    e.put("over_flag", over ? 1 : 0);
                    if (!over && !end.isEmpty()) {
                        try {
                            long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime()
                                    - System.currentTimeMillis()) / 86400000L;
                            days = days < 0 ? left : Math.min(days, left);
                        } catch (java.text.ParseException ignored) {
                            // an end time the server cannot read never reminds
                        }
                    }
                    out.add(e);
                }
                return with(ok(out), "remind_days", days);
            }
            default:
                return status(-2, "parameter error");
        }
    }

    /** Payment records of an owner, newest first, ten a page; mid (the last id shown) pages back. */
    private Object payRecords(List<Map<String, Object>> all, String key, String owner, Map<String, String> p) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (owner.equals(str(r.get(key)))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        long mid = num(p.get("mid"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> r : mine) {
            if ((mid == 0 || num(r.get("id")) < mid) && page.size() < 10) {
                page.add(r);
            }
        }
        return ok(page);
    }

    // ---------------------------------------------------------------- orders

    /**
     * ry_regist makes the call-service account of a phone (uid, flag) for a watch's IMEI; ry_voiptoken
     * gives the account's token (in msg), or 404 for a uid never registered. Replies {code, msg}.
     */
    private Object callAccount(String cmd, Map<String, String> p) {
        String uid = str(p.get("uid"));
        List<Map<String, Object>> accounts = rows("CallAccount");
        Map<String, Object> account = null;
        for (Map<String, Object> a : accounts) {
            if (uid.equals(str(a.get("uid")))) {
                account = a;
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        if (uid.isEmpty()) {
            r.put("code", 400);
            r.put("msg", "no uid");
        } else if ("ry_regist".equals(cmd)) {
            if (account == null) {
                account = new LinkedHashMap<>();
                account.put("uid", uid);
                account.put("token", "tk_" + uid + "_" + (++nextId));
                accounts.add(account);
            }
            account.put("imei", str(p.get("IMEI")));
            r.put("code", 200);
            r.put("msg", "ok");
        } else if (account == null) {
            r.put("code", 404);
            r.put("msg", "not registered");
        } else {
            r.put("code", 200);
            r.put("msg", account.get("token"));
        }
        return r;
    }

    /** A watch is in a call while one of its rooms (ry_upDidRoomCountInfo) counts someone. */
    private boolean inCall(String did) {
        for (Map<String, Object> room : rows("DidRoomCountInfo")) {
            if (did.equals(str(room.get("did"))) && Double.parseDouble("0" + str(room.get("count"))) > 0) {
                return true;
            }
        }
        return false;
    }

    /** ry_startVcall: status 1 (the call is kept, with its start time), 2 watch offline, 3 watch busy. */
    private Object startVideoCall(Map<String, String> p) {
        String did = str(p.get("did"));
        Map<String, Object> d = device(did);
        if (d == null || Boolean.FALSE.equals(d.get("online"))) {
            return status(2, "watch offline");
        }
        if (inCall(did)) {
            return status(3, "watch busy");
        }
        Map<String, Object> call = fields(p, new HashMap<>());
        call.put("start_time", String.valueOf(System.currentTimeMillis()));
        rows("Vcall").add(call);
        return with(status(1, "ok"), "start_time", call.get("start_time"));
    }

    private Object sendOrder(Map<String, String> p) {
        String url = str(p.get("sendurl"));
        Map<String, String> q = new LinkedHashMap<>();
        parseQuery(url.contains("?") ? url.substring(url.indexOf('?') + 1) : url, q);
        String did = str(q.getOrDefault("dev_id", p.get("did")));
        Map<String, Object> d = device(did);
        Map<String, Object> r = new LinkedHashMap<>();
        if (d == null) {
            r.put("code", 601);
        } else if (Boolean.FALSE.equals(d.get("online"))) {
            r.put("code", 600);
        } else {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(++nextId));
            row.put("did", did);
            row.put("com", str(q.get("com")));
            row.put("sendurl", url);
            row.put("createtime", now());
            row.put("cmd", url);
            row.put("create_time", row.get("createtime"));
            rows("UdpCache").add(row);
            r.put("code", 200);
            String com = str(q.get("com"));
            if ("D50".equals(com)) {
                // The video-monitoring order: status 0 the watch is free, 1 it is in a call.
                r.put("status", inCall(did) ? 1 : 0);
            }
            if ("D40".equals(com) || "D41".equals(com) || "D42".equals(com)) {
                r.put("data", wifiReport(com, did));
            }
        }
        return r;
    }

    /**
     * Publishes a push through the sink the run or test installed (the MQTT broker), else keeps it.
     * topic "user/&lt;user id&gt;" reaches that account, "all" every account; body is the message
     * body (JSON of the app's Notify.MessageBody: type, did, ...). The sink gets it as the push
     * channel carries it: topic "push/&lt;md5(key:loginname)&gt;" (or "push/&lt;key&gt;" for all),
     * payload a Notify {"messageList":[{"title","body"}]} RC4-encrypted with the key, in hex.
     */
    public void push(String topic, String body) {
        synchronized (lock) {
            pushes.add(new String[]{topic, body});
            BiFunction<String, String, Void> sink = pushSink;
            String wireTopic = "all".equals(topic) ? "push/" + pushAppKey : null;
            if (topic.startsWith("user/")) {
                Map<String, Object> u = userById(topic.substring(5));
                wireTopic = u == null ? null : "push/" + hex("MD5", pushAppKey + ":" + str(u.get("loginname"))).toLowerCase();
            }
            if (sink != null && wireTopic != null) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("title", pushTitle(body));
                message.put("body", body);
                Map<String, Object> notify = new LinkedHashMap<>();
                notify.put("messageList", single(message));
                sink.apply(wireTopic, rc4Hex(pushAppKey, GSON.toJson(notify)));
            }
        }
    }

    /** The pushes sent so far, oldest first: {topic, body}. */
    public List<String[]> pushes() {
        synchronized (lock) {
            return new ArrayList<>(pushes);
        }
    }

    /** The notification title of a push, by its type. */
    private String pushTitle(String body) {
        Map<String, Object> b = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, Object> d = device(str(b.get("did")));
        String name = d == null ? "" : str(d.get("nickname"));
        switch (str(b.get("type"))) {
            case "2":
                return name + ": new message";
            case "4":
                return "Notice";
            case "11":
                return "Co-guardian request for " + name;
            case "12":
                return "Co-guardian request answered";
            case "38":
                return name + " is calling";
            default:
                return "Message from " + (name.isEmpty() ? "the server" : name);
        }
    }

    /** RC4 with the push key (the cipher of the push channel), as lower-case hex. */
    static String rc4Hex(String key, String text) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int[] st = new int[256];
        for (int i = 0; i < 256; i++) {
            st[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + st[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = st[i];
            st[i] = st[j];
            st[j] = t;
        }
        StringBuilder out = new StringBuilder();
        for (int n = 0, x = 0, y = 0; n < data.length; n++) {
            x = (x + 1) & 0xff;
            y = (y + st[x]) & 0xff;
            int t = st[x];
            st[x] = st[y];
            st[y] = t;
            out.append(String.format("%02x", (data[n] ^ st[(st[x] + st[y]) & 0xff]) & 0xff));
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("msg", message);
        return m;
    }

    private static Map<String, Object> ok(List<Map<String, Object>> data) {
        return with(status(1, "ok"), "data", data);
    }

    private static Map<String, Object> with(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
        return m;
    }

    private static List<Map<String, Object>> single(Map<String, Object> row) {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(row);
        return l;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    private static void join(StringBuilder sb, String s) {
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String hex(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
