// Stand-in for the app's backend (the repair-service server behind /ws/xbs/a/..., which cannot be
// had here): a small HTTP server on loopback with in-memory data loaded from the seed file
// stubs/backend/seed.json (system property xtee.seed). Answers are computed from that data and the
// request; failures are HTTP 4xx with {"returnStatus","returnMsg"}; /ws/xbs/a/u/ paths need the
// header `token`. Any other path serves a small PNG (or the update file for *.apk), also for
// absolute-form request URIs sent through http.proxyHost/http.proxyPort. Test source only.
package xtee.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class BackendServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A bill can be hurried once per this many minutes. */
    static final int HURRY_GAP_MINUTES = 30;
    /** Host the app puts before file paths (logos); any host reaches this server through the proxy. */
    static final String FILE_HOST = "http://www.service.example:60000";

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on loopback (port 0 = a free port) with fresh data from the seed file. */
    public static BackendServer start(int port) throws IOException {
        String seed = System.getProperty("xtee.seed", "stubs/backend/seed.json");
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http, data);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data: arrays under "users", "bills", "engineers", "meetings", "signs", ... Lock it while changing it. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.origin());
    }

    /** A failed request: sent as HTTP code with {"returnStatus": code, "returnMsg": message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            // Absolute-form URIs (proxy requests) are routed on their path too.
            String path = ex.getRequestURI().getRawPath();
            JsonObject body = readBody(ex.getRequestBody());
            if (path.startsWith("/ws/")) {
                JsonElement resp;
                synchronized (data) {
                    resp = api(path, ex.getRequestHeaders().getFirst("token"), body);
                }
                out = gson.toJson(resp).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/h5Affiche/content/")) {
                type = "text/html; charset=UTF-8";
                synchronized (data) {
                    out = noticePage(decode(path.substring("/h5Affiche/content/".length())));
                }
            } else if (path.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
                out = updateFile(path);
            } else {
                type = "image/png";
                out = png(path);
            }
        } catch (Fail f) {
            code = f.code;
            out = failBody(f);
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException
                 | IndexOutOfBoundsException | NullPointerException e) {
            code = 400;
            out = failBody(new Fail(400, "请求参数错误: " + e.getMessage()));
        } catch (RuntimeException e) {
            code = 500;
            out = failBody(new Fail(500, "服务器错误: " + e));
        }
        if (code != 200 && type.startsWith("text/html")) {
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private byte[] failBody(Fail f) {
        JsonObject o = new JsonObject();
        o.addProperty("returnStatus", String.valueOf(f.code));
        o.addProperty("returnMsg", f.getMessage());
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String s = buf.toString("UTF-8").trim();
        if (s.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------------------------------------------------------- API

    /** /ws/xbs/a/[u/]group/action/args...: args are the decoded path segments after the action. */
    private JsonElement api(String path, String token, JsonObject body) {
        String[] seg = path.split("/");
        if (seg.length < 5 || !"ws".equals(seg[1]) || !"xbs".equals(seg[2]) || !"a".equals(seg[3])) {
            throw new Fail(404, "没有这个接口: " + path);
        }
        JsonObject me = null;
        int groupIndex = 4;
        if ("u".equals(seg[4])) {
            me = token == null ? null : find("users", u -> has(u.getAsJsonArray("tokens"), token));
            if (me == null) {
                throw new Fail(401, "未登录或登录已失效");
            }
            groupIndex = 5;
        }
        if (seg.length <= groupIndex) {
            throw new Fail(404, "没有这个接口: " + path);
        }
        String key = seg[groupIndex] + (seg.length > groupIndex + 1 ? "/" + seg[groupIndex + 1] : "");
        List<String> args = new ArrayList<>();
        for (int i = groupIndex + 2; i < seg.length; i++) {
            args.add(decode(seg[i]));
        }
        switch (key) {
            case "login": return login(body);
            case "user/getUserInfo": return userInfo(me);
            case "user/updateUserInfo": return updateUser(me, body);
            case "feedback/save": return feedback(me, body);
            case "sysDict/listDictByType": return dicts(str(body, "type"));
            case "app/getLatestVersion": return latestVersion();
            case "doc/readDoc": return readDoc(arg(args, 0));
            case "affiche/findListAffiche":
                return ok("page", page(sorted(all("notices", x -> true), "createDate", true), args.get(0), args.get(1)));
            case "repair/getRepairBillLists": return billLists(me, arg(args, 0), body);
            case "repair/findListWaitDispatch": return billPage(args, "12");
            case "repair/findListWaitRepair": return billPage(args, "13", "21");
            case "repair/getRepairBillEntity": return ok("serviceRepairBill", billView(bill(str(body, "id"))));
            case "repair/getBillState": return ok("data", bill(arg(args, 0)).get("currentStateCode"));
            case "repair/engineerGetBill": return accept(me, body);
            case "repair/engineerRejectBill": return refuse(me, body);
            case "repair/handleOrderSave": return dispatch(me, body);
            case "repair/engineerWriteBill": return fillIn(me, body);
            case "repair/hurryBillEngineer": return hurry(arg(args, 0));
            case "repair/getServedBillIds": return servedBillIds(me);
            case "engineer/findListEngineer": return engineers(args, str(body, "skillCode"));
            case "engineerTrance/saveEngineerTrace": return saveTrace(me, body);
            case "engineerTrance/findEngineerTraces": return traces(arg(args, 0));
            case "meetting/findListMeetting":
                return ok("page", page(sorted(all("meetings", x -> true), "startDate", true), args.get(0), args.get(1)));
            case "meetting/findListSignUser": return signedIn(arg(args, 0));
            case "meetting/signIn": return signIn(me, arg(args, 0));
            case "sysMsg/getMsgInfoByTypeAndUserId": return messages(me, arg(args, 0), body);
            case "sysMsg/updateMsgStatusByUserId": return markRead(me, body);
            case "asked/findListAsked":
                return ok("page", page(sorted(all("questions", x -> true), "createDate", true), args.get(0), args.get(1)));
            case "asked/getAsked": return ok("serviceAskedQuestions", byId("questions", arg(args, 0), "问题"));
            default: throw new Fail(404, "没有这个接口: " + path);
        }
    }

    // ---- users

    private JsonObject login(JsonObject body) {
        String name = str(body, "loginName");
        JsonObject u = find("users", x -> eq(x, "loginName", name));
        if (u == null || !eq(u, "password", str(body, "password"))) {
            throw new Fail(401, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        if (!u.has("tokens")) {
            u.add("tokens", new JsonArray());
        }
        u.getAsJsonArray("tokens").add(token);
        JsonObject resp = userInfo(u);
        resp.addProperty("appToken", token);
        return resp;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject ext = new JsonObject();
        ext.add("user", userView(u));
        ext.add("userLogoUri", u.get("userLogoUri"));
        ext.addProperty("userLogoPath", str(u, "userLogoUri") == null ? null : FILE_HOST + str(u, "userLogoUri"));
        ext.add("nickname", u.get("nickname"));
        ext.add("userSign", u.get("userSign"));
        JsonObject resp = ok("user", userView(u));
        resp.add("serviceUserInfoExpansion", ext);
        return resp;
    }

    private JsonObject updateUser(JsonObject me, JsonObject body) {
        String name = str(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "姓名不能为空");
        }
        me.addProperty("name", name.trim());
        return ok(null, null);
    }

    private JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String f : new String[] {"id", "loginName", "name", "userType", "mobile", "unit"}) {
            v.add(f, u.get(f));
        }
        v.addProperty("acceptRepairCount", all("bills", b -> eq(b, "acceptPersonId", str(u, "id"))
                && in(str(b, "currentStateCode"), "21", "22", "41")).size());
        return v;
    }

    private JsonObject feedback(JsonObject me, JsonObject body) {
        String content = str(body, "feedbackContent");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", newId());
        f.addProperty("feedbackTypeCode", str(body, "feedbackTypeCode"));
        f.addProperty("feedbackContent", content.trim());
        f.addProperty("inDate", now());
        f.add("userId", me.get("id"));
        table("feedbacks").add(f);
        return ok(null, null);
    }

    // ---- dictionaries, versions, documents, notices

    private JsonObject dicts(String type) {
        JsonArray list = new JsonArray();
        for (JsonObject d : sorted(all("dicts", x -> eq(x, "type", type)), "sort", false)) {
            JsonObject v = new JsonObject();
            v.add("label", d.get("label"));
            v.add("value", d.get("value"));
            list.add(v);
        }
        return ok("dicts", list);
    }

    private JsonObject latestVersion() {
        List<JsonObject> apps = sorted(all("versions", v -> v.get("appType").getAsInt() == 2), "versionCode", true);
        return ok("data", apps.isEmpty() ? null : apps.get(0));
    }

    private JsonObject readDoc(String docId) {
        JsonObject q = find("questions", x -> eq(x, "docId", docId));
        if (q == null) {
            throw new Fail(404, "文档不存在");
        }
        JsonObject d = new JsonObject();
        d.add("status", q.get("docStatus"));
        if ("PUBLISHED".equals(str(q, "docStatus"))) {
            JsonObject pub = new JsonObject();
            for (String f : new String[] {"publishTime", "pageCount", "sizeInBytes", "coverUrl"}) {
                pub.add(f, q.get(f));
            }
            JsonObject read = new JsonObject();
            read.addProperty("host", origin());
            read.addProperty("docId", docId);
            read.addProperty("token", UUID.randomUUID().toString());
            d.add("publishInfo", pub);
            d.add("readInfo", read);
        }
        return ok("data", d);
    }

    private byte[] noticePage(String id) {
        JsonObject n = byId("notices", id, "公告");
        n.addProperty("readNum", n.get("readNum").getAsInt() + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(n, "title"))
                + "</title></head><body><h3>" + esc(str(n, "title")) + "</h3><p>" + esc(str(n, "pubUser"))
                + " " + esc(str(n, "createDate")) + " · " + n.get("readNum") + " 人阅读</p><div>"
                + str(n, "content") + "</div></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    // ---- bills

    private JsonObject bill(String id) {
        return byId("bills", id, "工单");
    }

    /** The bill as the app reads it: pros, served bill, engineer, whether it may be hurried. */
    private JsonObject billView(JsonObject b) {
        JsonObject v = b.deepCopy();
        JsonObject pro = find("pros", p -> eq(p, "id", str(b, "proId")));
        JsonArray types = new JsonArray();
        JsonObject type = new JsonObject();
        type.add("servicePro", pro);
        types.add(type);
        v.add("faultTypes", types);
        if (v.has("currentServedBill")) {
            JsonObject served = v.getAsJsonObject("currentServedBill");
            JsonArray pros = new JsonArray();
            pros.add(pro);
            served.add("servicePros", pros);
            v.add("currentServedBillId", served.get("id"));
        }
        JsonObject engineer = find("users", u -> eq(u, "id", str(b, "acceptPersonId")));
        if (engineer != null) {
            v.add("acceptPerson", userView(engineer));
            v.add("repairPersonName", engineer.get("name"));
        }
        v.addProperty("hurryAble", hurryRefusal(b) == null);
        return v;
    }

    private JsonObject billLists(JsonObject me, String pageJson, JsonObject body) {
        JsonObject pg = JsonParser.parseString(pageJson).getAsJsonObject();
        List<String> states = new ArrayList<>();
        if (body.has("repairBillStatusList")) {
            body.getAsJsonArray("repairBillStatusList").forEach(s -> states.add(s.getAsString()));
        }
        boolean dispatcher = "5".equals(str(me, "userType"));
        List<JsonObject> bills = all("bills", b -> (states.isEmpty() || states.contains(str(b, "currentStateCode")))
                && (dispatcher || eq(b, "acceptPersonId", str(me, "id"))));
        // orderBy like "a.create_date" or "a.create_date desc"
        String order = pg.has("orderBy") ? pg.get("orderBy").getAsString().trim() : "a.create_date desc";
        String column = order.split(" ")[0].replaceFirst("^a\\.", "");
        StringBuilder field = new StringBuilder();
        for (String part : column.split("_")) {
            field.append(field.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        bills = sorted(bills, field.toString(), order.toLowerCase(Locale.ROOT).endsWith("desc"));
        return billsPage(bills, pg.get("pageNo").getAsString(), pg.get("pageSize").getAsString());
    }

    private JsonObject billPage(List<String> args, String... states) {
        return billsPage(sorted(all("bills", b -> in(str(b, "currentStateCode"), states)), "createDate", true),
                args.get(0), args.get(1));
    }

    private JsonObject billsPage(List<JsonObject> bills, String pageNo, String pageSize) {
        List<JsonObject> views = new ArrayList<>();
        bills.forEach(b -> views.add(billView(b)));
        return ok("page", page(views, pageNo, pageSize));
    }

    /** The bill, checked to be in the given state and served by the signed-in engineer. */
    private JsonObject ownBill(JsonObject me, String id, String state, String action) {
        JsonObject b = bill(id);
        if (!eq(b, "acceptPersonId", str(me, "id"))) {
            throw new Fail(403, "这不是您的工单");
        }
        if (!eq(b, "currentStateCode", state)) {
            throw new Fail(409, "工单当前状态(" + str(b, "currentStateCode") + ")不能" + action);
        }
        return b;
    }

    private void setState(JsonObject b, String state) {
        b.add("preStateCode", b.get("currentStateCode"));
        b.addProperty("currentStateCode", state);
        b.addProperty("updateDate", now());
    }

    private JsonObject accept(JsonObject me, JsonObject body) {
        JsonObject b = ownBill(me, str(body, "id"), "13", "接单");
        JsonObject served = b.getAsJsonObject("currentServedBill");
        String servedId = str(body, "currentServedBillId");
        if (servedId != null && !eq(served, "id", servedId)) {
            throw new Fail(400, "服务单不匹配");
        }
        setState(b, "21");
        served.addProperty("isStart", 1);
        served.addProperty("actualToDoorTime", now());
        return ok(null, null);
    }

    private JsonObject refuse(JsonObject me, JsonObject body) {
        JsonObject reason = body.has("currentServedBill") ? body.getAsJsonObject("currentServedBill") : new JsonObject();
        String remarks = str(reason, "remarks");
        if (remarks == null || remarks.trim().isEmpty()) {
            throw new Fail(400, "拒绝原因不能为空");
        }
        JsonObject b = ownBill(me, str(body, "id"), "13", "拒绝");
        JsonObject refusal = new JsonObject();
        refusal.add("userId", me.get("id"));
        refusal.add("servedBillId", b.getAsJsonObject("currentServedBill").get("id"));
        refusal.addProperty("remarks", remarks.trim());
        refusal.addProperty("date", now());
        if (!b.has("refusals")) {
            b.add("refusals", new JsonArray());
        }
        b.getAsJsonArray("refusals").add(refusal);
        b.addProperty("remarks", remarks.trim());
        b.remove("acceptPersonId");
        b.remove("currentServedBill");
        setState(b, "12");
        return ok(null, null);
    }

    private JsonObject dispatch(JsonObject me, JsonObject body) {
        if (!"5".equals(str(me, "userType"))) {
            throw new Fail(403, "只有调度员可以派单");
        }
        JsonObject b = bill(str(body, "id"));
        if (!eq(b, "currentStateCode", "12")) {
            throw new Fail(409, "工单当前状态(" + str(b, "currentStateCode") + ")不能派单");
        }
        String engineerId = str(body, "acceptPersonId");
        if (find("engineers", e -> eq(e, "userId", engineerId)) == null) {
            throw new Fail(404, "工程师不存在");
        }
        String servedId = newId();
        JsonObject served = new JsonObject();
        served.addProperty("id", servedId);
        served.addProperty("repairBillId", Long.parseLong(str(b, "id")));
        served.addProperty("servedBillNumber", "FW" + servedId);
        served.addProperty("acceptPersonId", Long.parseLong(engineerId));
        b.add("currentServedBill", served);
        b.addProperty("acceptPersonId", engineerId);
        b.add("dispatchPersonId", me.get("id"));
        b.addProperty("dispatchTime", now());
        b.remove("hurryTime");
        setState(b, "13");
        return ok(null, null);
    }

    private JsonObject fillIn(JsonObject me, JsonObject body) {
        String result = str(body, "repairsituationLabel");
        String record = str(body, "servedRecord");
        if (result == null || result.trim().isEmpty() || record == null || record.trim().isEmpty()) {
            throw new Fail(400, "维修结果和维修方案不能为空");
        }
        JsonObject b = ownBill(me, str(body, "id"), "21", "填写服务单");
        JsonObject served = b.getAsJsonObject("currentServedBill");
        String servedId = str(body, "currentServedBillId");
        if (servedId != null && !eq(served, "id", servedId)) {
            throw new Fail(400, "服务单不匹配");
        }
        served.addProperty("repairsituationLabel", result.trim());
        served.addProperty("servedRecord", record.trim());
        served.addProperty("isArrived", 1);
        served.addProperty("completedTime", now());
        b.addProperty("completedTime", now());
        setState(b, "22");
        return ok(null, null);
    }

    /** Why the bill cannot be hurried now, or null: only in states 13/21, once per HURRY_GAP_MINUTES. */
    private String hurryRefusal(JsonObject b) {
        if (!in(str(b, "currentStateCode"), "13", "21")) {
            return "工单当前状态(" + str(b, "currentStateCode") + ")不能催单";
        }
        String last = str(b, "hurryTime");
        if (last != null && Duration.between(LocalDateTime.parse(last, TIME), LocalDateTime.now())
                .toMinutes() < HURRY_GAP_MINUTES) {
            return HURRY_GAP_MINUTES + "分钟内已催过单";
        }
        return null;
    }

    private JsonObject hurry(String id) {
        JsonObject b = bill(id);
        String refusal = hurryRefusal(b);
        if (refusal != null) {
            throw new Fail(409, refusal);
        }
        b.addProperty("hurryTime", now());
        b.addProperty("hurryCount", b.has("hurryCount") ? b.get("hurryCount").getAsInt() + 1 : 1);
        return ok(null, null);
    }

    private JsonObject servedBillIds(JsonObject me) {
        JsonArray ids = new JsonArray();
        for (JsonObject b : all("bills", x -> eq(x, "acceptPersonId", str(me, "id")) && eq(x, "currentStateCode", "21"))) {
            ids.add(b.getAsJsonObject("currentServedBill").get("id"));
        }
        return ok("servedBillIds", ids);
    }

    // ---- engineers and traces

    private JsonObject engineers(List<String> args, String skill) {
        JsonObject b = bill(arg(args, 2));
        double lat = b.get("traceLatitudes").getAsDouble();
        double lon = b.get("traceLongitudes").getAsDouble();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : all("engineers", e -> skill == null || skill.isEmpty()
                || Arrays.asList(str(e, "skillCode").split(",")).contains(skill))) {
            JsonObject v = e.deepCopy();
            String uid = str(e, "userId");
            JsonObject u = find("users", x -> eq(x, "id", uid));

            v.add("userName", u.get("name"));
            v.add("userMobile", u.get("mobile"));
            JsonArray skills = new JsonArray();
            List<String> labels = new ArrayList<>();
            for (String code : str(e, "skillCode").split(",")) {
                skills.add(code);
                JsonObject d = find("dicts", x -> eq(x, "type", "engineer_skill_code") && eq(x, "value", code));
                labels.add(d == null ? code : str(d, "label"));
            }
            v.add("skillList", skills);
            v.addProperty("skillCodeLabel", String.join(",", labels));
            double metres = haversine(lat, lon, e.get("targetLat").getAsDouble(), e.get("targetLon").getAsDouble());
            v.addProperty("distanceMetres", Math.round(metres));
            // the app shows this value followed by " km"
            v.addProperty("distance", String.format(Locale.ROOT, "%.2f", metres / 1000));
            v.addProperty("acceptRepairCount", String.valueOf(userView(u).get("acceptRepairCount").getAsInt()));
            v.addProperty("unfinishedCount", String.valueOf(all("bills", x -> eq(x, "acceptPersonId", uid)
                    && in(str(x, "currentStateCode"), "13", "21", "22")).size()));
            JsonObject ext = new JsonObject();
            ext.add("userLogoUri", u.get("userLogoUri"));
            ext.add("traceLatitudes", e.get("targetLat"));
            ext.add("traceLongitudes", e.get("targetLon"));
            v.add("serviceUserInfoExpansion", ext);
            list.add(v);
        }
        list.sort(Comparator.comparingDouble(v -> v.get("distanceMetres").getAsDouble()));
        return ok("page", page(list, args.get(0), args.get(1)));
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JsonObject saveTrace(JsonObject me, JsonObject body) {
        String servedId = str(body, "servedBillId");
        JsonObject b = find("bills", x -> x.has("currentServedBill")
                && eq(x.getAsJsonObject("currentServedBill"), "id", servedId));
        if (b == null) {
            throw new Fail(404, "服务单不存在");
        }
        ownBill(me, str(b, "id"), "21", "上报位置");
        JsonObject t = new JsonObject();
        t.addProperty("id", newId());
        t.addProperty("servedBillId", servedId);
        t.addProperty("traceLatitudes", body.get("traceLatitudes").getAsDouble());
        t.addProperty("traceLongitudes", body.get("traceLongitudes").getAsDouble());
        t.addProperty("createDate", now());
        t.add("userId", me.get("id"));
        table("traces").add(t);
        JsonObject e = find("engineers", x -> eq(x, "userId", str(me, "id")));
        if (e != null) {
            e.add("targetLat", t.get("traceLatitudes"));
            e.add("targetLon", t.get("traceLongitudes"));
        }
        return ok(null, null);
    }

    /** The served bill's path; a bare JSON null when it has none (the app then says there is no track). */
    private JsonElement traces(String servedId) {
        List<JsonObject> list = sorted(all("traces", t -> eq(t, "servedBillId", servedId)), "createDate", false);
        if (list.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonArray arr = new JsonArray();
        list.forEach(arr::add);
        return ok("engineerTraces", arr);
    }

    // ---- meetings

    private JsonObject signedIn(String meetingId) {
        byId("meetings", meetingId, "会议");
        JsonArray list = new JsonArray();
        for (JsonObject s : sorted(all("signs", x -> eq(x, "meetingId", meetingId)), "createDate", false)) {
            JsonObject u = find("users", x -> eq(x, "id", str(s, "userId")));
            JsonObject p = new JsonObject();
            p.add("user", userView(u));
            p.add("userUnit", u.get("unit"));
            p.add("createDate", s.get("createDate"));
            p.add("endDate", s.get("endDate"));
            list.add(p);
        }
        return ok("list", list);
    }

    /** The QR code holds the meeting id. */
    private JsonObject signIn(JsonObject me, String code) {
        String meetingId = code == null ? null : code.trim();
        JsonObject m = find("meetings", x -> eq(x, "id", meetingId));
        if (m == null) {
            throw new Fail(404, "无效的会议二维码");
        }
        if (find("signs", s -> eq(s, "meetingId", meetingId) && eq(s, "userId", str(me, "id"))) != null) {
            throw new Fail(409, "您已签到过该会议");
        }
        JsonObject s = new JsonObject();
        s.addProperty("meetingId", meetingId);
        s.add("userId", me.get("id"));
        s.addProperty("createDate", now());
        s.add("endDate", m.get("endDate"));
        table("signs").add(s);
        return ok(null, null);
    }

    // ---- messages

    private JsonObject messages(JsonObject me, String pageJson, JsonObject body) {
        JsonObject pg = JsonParser.parseString(pageJson).getAsJsonObject();
        String user = str(body, "messageUserId") != null ? str(body, "messageUserId") : str(me, "id");
        JsonObject sm = body.has("serviceMessage") ? body.getAsJsonObject("serviceMessage") : new JsonObject();
        String type = str(sm, "messageClassificationCode") != null ? str(sm, "messageClassificationCode")
                : str(body, "messageSendType");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject m : sorted(all("messages", x -> eq(x, "userId", user) && (type == null || eq(x, "type", type))),
                "senderTime", true)) {
            JsonObject msg = new JsonObject();
            msg.add("messageTitle", m.get("title"));
            msg.add("senderTime", m.get("senderTime"));
            if (m.has("billId")) { // a message about no bill links nowhere
                msg.addProperty("messageUrl", "/h5/repair?id=" + str(m, "billId") + "&iconUrl=" + str(m, "iconUrl"));
            }
            JsonObject log = new JsonObject();
            log.addProperty("messageId", m.get("id").getAsLong());
            log.add("readStatus", m.get("readStatus"));
            log.add("serviceMessage", msg);
            logs.add(log);
        }
        JsonObject p = page(logs, pg.get("pageNo").getAsString(), pg.get("pageSize").getAsString());
        JsonObject resp = ok("messageLogs", p.get("list"));
        resp.addProperty("messageCount", logs.size());
        return resp;
    }

    private JsonObject markRead(JsonObject me, JsonObject body) {
        String user = str(body, "messageUserId") != null ? str(body, "messageUserId") : str(me, "id");
        String id = str(body, "messageId");
        JsonObject m = find("messages", x -> eq(x, "userId", user) && x.get("id").getAsLong() == Long.parseLong(id));
        if (m == null) {
            throw new Fail(404, "消息不存在");
        }
        m.addProperty("readStatus", "2");
        return ok(null, null);
    }

    // ---------------------------------------------------------------- files

    private byte[] updateFile(String path) {
        return ("update file " + path + " (stand-in, not an installable APK)\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A 16x16 PNG in a colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject ok(String field, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("returnStatus", "0");
        o.addProperty("returnMsg", "ok");
        if (field != null && value != null) {
            o.add(field, value);
        }
        return o;
    }

    /** {"pageNo","pageSize","count" (over all pages),"list"}; "list" is left out when the page is empty. */
    private static JsonObject page(List<JsonObject> all, String pageNo, String pageSize) {
        int no = Integer.parseInt(pageNo.trim());
        int size = Integer.parseInt(pageSize.trim());
        if (no < 1 || size < 1) {
            throw new Fail(400, "页码错误");
        }
        JsonObject p = new JsonObject();
        p.addProperty("pageNo", no);
        p.addProperty("pageSize", size);
        p.addProperty("count", all.size());
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            list.add(all.get(i));
        }
        if (list.size() > 0) {
            p.add("list", list);
        }
        return p;
    }

    private JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private List<JsonObject> all(String table, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject find(String table, Predicate<JsonObject> test) {
        List<JsonObject> list = all(table, test);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject byId(String table, String id, String what) {
        JsonObject o = find(table, x -> eq(x, "id", id));
        if (o == null) {
            throw new Fail(404, what + "不存在: " + id);
        }
        return o;
    }

    /** Sorted on a field (strings such as dates compare as text, numbers as numbers). */
    private static List<JsonObject> sorted(List<JsonObject> list, String field, boolean desc) {
        Comparator<JsonObject> c = (x, y) -> {
            JsonElement a = x.get(field), b = y.get(field);
            if (a == null || b == null || a.isJsonNull() || b.isJsonNull()) {
                return Boolean.compare(a != null && !a.isJsonNull(), b != null && !b.isJsonNull());
            }
            return a.getAsJsonPrimitive().isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble())
                    : a.getAsString().compareTo(b.getAsString());
        };
        list.sort(desc ? c.reversed() : c);
        return list;
    }

    private String newId() {
        int n = data.has("nextId") ? data.get("nextId").getAsInt() : 9001;
        data.addProperty("nextId", n + 1);
        return String.valueOf(n);
    }

    private static String arg(List<String> a, int i) {
        if (a.size() <= i) {
            throw new Fail(400, "缺少参数");
        }
        return a.get(i);
    }

    private static String str(JsonObject o, String f) {
        return o == null || !o.has(f) || o.get(f).isJsonNull() ? null : o.get(f).getAsString();
    }

    private static boolean eq(JsonObject o, String f, String value) {
        return value != null && value.equals(str(o, f));
    }

    private static boolean in(String s, String... values) {
        return Arrays.asList(values).contains(s);
    }

    private static boolean has(JsonArray a, String s) {
        return a != null && a.contains(new JsonPrimitive(s));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
