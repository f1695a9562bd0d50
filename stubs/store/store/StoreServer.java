// Stand-in for the app's backend (the "store server"): a small HTTP server on 127.0.0.1 that runs
// in the tests' JVM. Its data is seeded from store.json, held in memory and changed by requests.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StoreServer {

    static final String OK = "ok！"; // Constant.OK, with a full-width "！"
    static final int PAGE = 10;
    // Orders in these states are unfinished; closed ones (negative) leave every list.
    static final List<String> OPEN = Arrays.asList("0", "1", "2", "3", "4", "41");
    static final Pattern TOKEN = Pattern.compile("token=([0-9a-f]+)");

    private static HttpServer server;
    private static String base;
    private static JSONObject data;
    private static final Map<String, String> codes = new HashMap<>(), sessions = new HashMap<>();
    /** Paths that fail with a server error, as when the server is down; a test fills it. */
    public static final Set<String> down = new HashSet<>();
    private static final SecureRandom rnd = new SecureRandom();
    private static final String payKey = hex(16); // the merchant key the pay signs are made with

    /** Starts the server once, loads store.json and points jy.interface at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                reset();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        serve(ex);
                    }
                });
                // Started from a daemon thread, so the server's thread never keeps the JVM alive.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        server.start();
                    }
                });
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("jy.interface", base);
        return base;
    }

    /** Reloads the seed data and forgets sessions and codes. */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(read(StoreServer.class.getResourceAsStream("/store/store.json")), "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        codes.clear();
        sessions.clear();
        down.clear();
    }

    public static synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Logs the user in as Api/login does; returns the cookie text the app stores. */
    public static synchronized String tokenFor(String mobile) {
        String t = hex(16);
        sessions.put(t, mobile);
        return "token=" + t + "; path=/";
    }

    public static synchronized JSONObject data() {
        return data;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (StoreServer.class) {
            try {
                if (down.contains(path)) throw new IOException("down: " + path);
                String cookie = ex.getRequestHeaders().getFirst("cookie");
                if (ex.getRequestMethod().equals("GET")) {
                    Object page = page(path, form(ex.getRequestURI().getRawQuery()), user(cookie));
                    type = page instanceof byte[] ? "image/png" : "text/html; charset=utf-8";
                    if (page == null) code = 404;
                    out = page instanceof byte[] ? (byte[]) page : (page == null ? "未找到" : page).toString().getBytes("UTF-8");
                } else {
                    Map<String, String> f = form(new String(read(ex.getRequestBody()), "UTF-8"));
                    out = abs(api(path, f, user(cookie), ex)).toString().getBytes("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                out = String.valueOf(e).getBytes("UTF-8");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---- the API: one POST path each ----

    private static JSONObject api(String path, Map<String, String> f, JSONObject u, HttpExchange ex) throws JSONException {
        if (path.equals("Api/getMobileCode")) return mobileCode(str(f, "mobile"));
        if (path.equals("Api/login")) return login(str(f, "user_mobile"), str(f, "mobile_code"), ex);
        if (u == null) return fail("请先登录");
        switch (path) {
            case "Api/home": return home(u);
            case "order/change_order": return changeOrder(u, f);
            case "order/save_sample": return done(bind(u, str(f, "order_id"), str(f, "sample_sn")), "绑定成功");
            case "Api/getPayTickets": return payTickets(u, str(f, "order_ids"));
            case "Api/appOrderPay": return pay(u, str(f, "use_ticket_ids"));
            case "Api/getPushConfig": return ok(u.getJSONObject("push"));
            case "Api/updatePushConfig": return updatePush(u, f);
            case "goods/used_goods": return usedGoods(u);
            case "goods/common_goods": return ok(groups(u, "1"));
            case "goods/disease_goods": return ok(groups(u, "2"));
            case "goods/collect_goods": return collectGoods(u);
            case "goods/collect_opt": return collect(u, str(f, "goods_id"), str(f, "flag"));
            case "goods/search_goods": return search(u, str(f, "keywords").trim());
            case "goods/detail_goods": return goodsDetail(str(f, "goods_id"));
            case "Api/fastGoods": return fastGoods(u);
            case "index.php/doctor/addPatient": return addPatient(u, f);
            case "index.php/doctor/seePatient": return ok(u.getJSONArray("patients"));
            case "order/add_order": return addOrder(u, str(f, "goods_ids"));
            case "Api/listOrder": return ok(listOf(page(rows(orders(u, !str(f, "status").equals("1"))), f)));
            case "order/detail_order": return orderDetail(u, str(f, "order_id"));
            case "Api/newReport": return ok(listOf(page(reports(u, false), f)));
            case "Api/listReport": return ok(listOf(page(reports(u, true), f)));
            case "ticket/allTickets": return tickets(u);
            case "payment/mlist": return ok(listOf(page(sort(mine("payments", u), "add_time"), f)));
            case "user/getQrcode": return ok(new JSONObject().put("qrcode", u.getJSONArray("qrcodes")));
            case "Api/getMessages": return ok(listOf(page(sort(mine("messages", u), "add_time"), f)));
            case "Api/getNotice": return ok(listOf(page(sort(all("notices"), "add_time"), f)));
            default: return fail("没有这个接口：" + path);
        }
    }

    private static JSONObject mobileCode(String mobile) throws JSONException {
        JSONObject d = new JSONObject().put("mobile", mobile);
        if (!mobile.matches("[1][3-9][0-9]{9}")) return fail("手机号格式错误").put("data", d);
        String code = String.format(Locale.US, "%06d", rnd.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[store server] SMS to " + mobile + ": 验证码 " + code); // the SMS stand-in
        return ok(d.put("expire", "120"));
    }

    private static JSONObject login(String mobile, String code, HttpExchange ex) throws JSONException {
        JSONObject u = find("users", "user_mobile", mobile);
        if (code.isEmpty() || !code.equals(codes.get(mobile))) return fail("验证码错误");
        if (u == null) return fail("用户不存在");
        codes.remove(mobile);
        ex.getResponseHeaders().add("Set-Cookie", tokenFor(mobile));
        return ok(pick(u, "user_id", "user_mobile", "doctor_name"));
    }

    private static JSONObject home(JSONObject u) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("module", data.get("modules"));
        d.put("ads", data.get("ads"));
        d.put("news", data.get("news"));
        d.put("orders", new JSONArray(rows(orders(u, true))));
        d.put("doctor", pick(u, "doctor_name"));
        return ok(d);
    }

    private static JSONObject changeOrder(JSONObject u, Map<String, String> f) throws JSONException {
        if (!str(f, "samples").isEmpty()) { // order id -> barcode
            JSONObject s = new JSONObject(f.get("samples"));
            for (Iterator<String> i = s.keys(); i.hasNext(); ) {
                String id = i.next();
                String err = bind(u, id, s.getString(id));
                if (err != null) return fail(err);
            }
            return done(null, "绑定成功");
        }
        JSONObject o = find(mine("orders", u), "order_id", str(f, "order_id"));
        String st = str(f, "order_status");
        if (o == null) return fail("订单不存在");
        if (!st.equals("-1") && !st.equals("-2")) return fail("订单状态错误");
        o.put("order_status", st);
        return done(null, "订单已关闭");
    }

    /** Binds a sample barcode to an order; a paid order waiting for its sample moves on. Returns an error or null. */
    private static String bind(JSONObject u, String id, String sn) throws JSONException {
        JSONObject o = find(mine("orders", u), "order_id", id);
        if (o == null) return "订单不存在";
        if (sn.trim().isEmpty()) return "请输入条码";
        String st = o.getString("order_status");
        if (st.equals("0") || st.startsWith("-")) return "订单未支付或已关闭";
        o.put("sample_sn", sn.trim());
        if (st.equals("1")) o.put("order_status", "2");
        return null;
    }

    private static JSONObject payTickets(JSONObject u, String ids) throws JSONException {
        JSONArray os = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject o = find(mine("orders", u), "order_id", id.trim());
            if (o == null || !o.getString("order_status").equals("0")) continue;
            JSONArray ts = new JSONArray();
            for (JSONObject t : mine("tickets", u)) {
                String d = discount(t, o);
                if (d != null) ts.put(pick(t, "id", "ticket_name", "ticket_type").put("discount", d));
            }
            os.put(row(o).put("tickets", ts));
        }
        return ok(new JSONObject().put("health", u.get("health")).put("orders", os));
    }

    /** The money a ticket takes off an order, or null when it can't be used on it. */
    private static String discount(JSONObject t, JSONObject o) throws JSONException {
        String today = time("yyyy-MM-dd");
        if (!t.getString("use_order").isEmpty() || today.compareTo(t.getString("start_time")) < 0
                || today.compareTo(t.getString("end_time")) > 0) return null;
        double p = o.getDouble("goods_price"), v = t.getDouble("ticket_value");
        String type = t.getString("ticket_type"); // 4 discount (share taken off), 6 free, else cash
        double d = type.equals("4") ? p * v : type.equals("6") ? p : p >= t.getDouble("ticket_limit") ? v : -1;
        return d < 0 ? null : money(Math.min(d, p));
    }

    /** WeChat prepay: checks the orders and tickets, marks the tickets used and records the payment. */
    private static JSONObject pay(JSONObject u, String use) throws JSONException {
        if (use.isEmpty()) return fail("请选择订单");
        JSONObject m = new JSONObject(use); // order id -> "" or [ticket ids]
        Map<JSONObject, String> used = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        double sum = 0;
        for (Iterator<String> i = m.keys(); i.hasNext(); ) {
            String id = i.next();
            JSONObject o = find(mine("orders", u), "order_id", id);
            if (o == null || !o.getString("order_status").equals("0")) return fail("订单不可支付");
            double price = o.getDouble("goods_price");
            JSONArray tids = m.optJSONArray(id);
            for (int k = 0; tids != null && k < tids.length(); k++) {
                JSONObject t = find(mine("tickets", u), "id", tids.getString(k));
                String d = t == null || used.containsKey(t) ? null : discount(t, o);
                if (d == null) return fail("优惠券不可用");
                price -= Double.parseDouble(d);
                used.put(t, id);
            }
            sum += Math.max(price, 0);
            ids.add(id);
        }
        if (ids.isEmpty()) return fail("请选择订单");
        for (Map.Entry<JSONObject, String> e : used.entrySet()) e.getKey().put("use_order", e.getValue());
        JSONObject wx = data.getJSONObject("wechat");
        JSONObject pre = new JSONObject().put("appid", wx.getString("appid")).put("mch_id", wx.getString("mch_id"))
                .put("prepay_id", "wx" + time("yyyyMMddHHmmss") + hex(8)).put("nonce_str", hex(16))
                .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pre.put("sign", md5("appid=" + pre.get("appid") + "&noncestr=" + pre.get("nonce_str") + "&package=Sign=WXPay&partnerid="
                + pre.get("mch_id") + "&prepayid=" + pre.get("prepay_id") + "&timestamp=" + pre.get("timeStamp") + "&key=" + payKey));
        data.getJSONArray("payments").put(new JSONObject().put("user_id", u.get("user_id"))
                .put("remark", "微信支付 订单" + join(ids)).put("payment_amount", "-" + money(sum))
                .put("add_time", time("yyyy-MM-dd HH:mm:ss")).put("prepay_id", pre.get("prepay_id")));
        return ok(pre);
    }

    private static JSONObject updatePush(JSONObject u, Map<String, String> f) throws JSONException {
        JSONObject p = u.getJSONObject("push");
        for (String k : new String[]{"isRing", "isVibrate", "available"}) if (f.containsKey(k)) p.put(k, f.get(k));
        return ok(p);
    }

    // ---- goods ----

    private static JSONObject goodsRow(JSONObject g, JSONObject u) throws JSONException {
        boolean fav = strings(u.getJSONArray("favorites")).contains(g.getString("goods_id"));
        return pick(g, "goods_id", "goods_name", "goods_price").put("item_s", itemText(g)).put("favorite_flag", fav ? "1" : "0");
    }

    private static JSONObject usedGoods(JSONObject u) throws JSONException {
        List<String> seen = new ArrayList<>();
        JSONArray used = new JSONArray(), common = new JSONArray();
        for (JSONObject o : sort(mine("orders", u), "add_time")) {
            if (seen.contains(o.getString("goods_id")) || o.getString("order_status").startsWith("-")) continue;
            seen.add(o.getString("goods_id"));
            used.put(goodsRow(find("goods", "goods_id", o.getString("goods_id")), u));
        }
        for (JSONObject g : all("goods"))
            if (g.getString("common").equals("1") && !seen.contains(g.getString("goods_id"))) common.put(goodsRow(g, u));
        return ok(new JSONObject().put("used", used).put("common", common));
    }

    /** Goods grouped by the tags of one class: "1" items, "2" diseases. */
    private static JSONArray groups(JSONObject u, String cls) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject t : all("tags")) {
            if (!t.getString("tag_class").equals(cls)) continue;
            JSONArray gs = new JSONArray();
            for (JSONObject g : all("goods"))
                if (strings(g.getJSONArray("tags")).contains(t.getString("tag_id"))) gs.put(goodsRow(g, u));
            a.put(pick(t, "tag_id", "tag_name", "sort", "tag_class").put("goods", gs));
        }
        return a;
    }

    private static JSONObject collectGoods(JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        for (String id : strings(u.getJSONArray("favorites"))) a.put(goodsRow(find("goods", "goods_id", id), u));
        return ok(a);
    }

    private static JSONObject collect(JSONObject u, String id, String flag) throws JSONException {
        if (find("goods", "goods_id", id) == null) return fail("商品不存在");
        JSONArray fav = u.getJSONArray("favorites");
        int at = strings(fav).indexOf(id);
        if (flag.equals("1") && at < 0) fav.put(id);
        if (flag.equals("0") && at >= 0) fav.remove(at);
        return done(null, OK);
    }

    private static JSONObject search(JSONObject u, String kw) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject g : all("goods"))
            if (!kw.isEmpty() && (g.getString("goods_name") + itemText(g)).contains(kw)) a.put(goodsRow(g, u));
        return a.length() > 0 ? ok(a) : fail("没有找到相关项目").put("data", a);
    }

    private static JSONObject goodsDetail(String id) throws JSONException {
        JSONObject g = find("goods", "goods_id", id);
        if (g == null) return fail("商品不存在");
        JSONObject goods = new JSONObject(g.toString()).put("item_s", itemText(g));
        goods.remove("items");
        return ok(new JSONObject().put("goods", goods).put("items", new JSONArray(items(g))).put("samples", materials(g)));
    }

    private static JSONObject fastGoods(JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject g : all("goods")) if (g.getString("fast").equals("1")) a.put(goodsRow(g, u));
        return ok(a);
    }

    private static JSONObject addPatient(JSONObject u, Map<String, String> f) throws JSONException {
        if (str(f, "patient_name").isEmpty()) return fail("请填写姓名");
        u.getJSONArray("patients").put(pick(new JSONObject(f), "patient_name", "patient_phone", "patient_sex", "patient_age"));
        return done(null, "添加成功");
    }

    // ---- orders ----

    /** New unpaid orders, one per goods, for the patient added last. */
    private static JSONObject addOrder(JSONObject u, String goodsIds) throws JSONException {
        JSONArray ps = u.getJSONArray("patients"), ids = new JSONArray();
        JSONObject p = ps.length() > 0 ? ps.getJSONObject(ps.length() - 1) : new JSONObject();
        for (String gid : goodsIds.split(",")) {
            JSONObject g = find("goods", "goods_id", gid.trim());
            if (g == null) continue;
            int id = 1000;
            for (JSONObject o : all("orders")) id = Math.max(id, o.getInt("order_id"));
            JSONObject o = pick(p, "patient_name", "patient_phone", "patient_sex", "patient_age")
                    .put("order_id", String.valueOf(id + 1)).put("user_id", u.get("user_id")).put("goods_id", g.get("goods_id"))
                    .put("goods_price", g.get("goods_price")).put("order_status", "0")
                    .put("add_time", time("yyyy-MM-dd HH:mm:ss")).put("sample_sn", "");
            data.getJSONArray("orders").put(o);
            ids.put(o.get("order_id"));
        }
        return ids.length() > 0 ? done(null, "下单成功").put("data", ids) : fail("请选择项目").put("data", ids);
    }

    /** The user's unfinished (open) or finished orders, newest first. */
    private static List<JSONObject> orders(JSONObject u, boolean open) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : mine("orders", u)) {
            String st = o.getString("order_status");
            if (!st.startsWith("-") && OPEN.contains(st) == open) l.add(o);
        }
        return sort(l, "add_time");
    }

    /** An order as the lists read it; item_s is JSON-object text (item id -> name). */
    private static JSONObject row(JSONObject o) throws JSONException {
        JSONObject g = find("goods", "goods_id", o.getString("goods_id"));
        return pick(o, "order_id", "order_status", "goods_price", "patient_name", "add_time")
                .put("item_s", itemText(g)).put("goods_name", g.get("goods_name"));
    }

    private static List<JSONObject> rows(List<JSONObject> orders) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders) l.add(row(o));
        return l;
    }

    private static JSONObject orderDetail(JSONObject u, String id) throws JSONException {
        JSONObject o = find(mine("orders", u), "order_id", id);
        if (o == null) return fail("订单不存在");
        JSONObject g = find("goods", "goods_id", o.getString("goods_id"));
        return ok(new JSONObject(o.toString()).put("goods_name", g.get("goods_name"))
                .put("item_s", new JSONArray(items(g))).put("order_material", materials(g)));
    }

    // ---- reports, tickets ----

    /** The user's reports: unread ones are new, read ones history. */
    private static List<JSONObject> reports(JSONObject u, boolean read) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : all("reports")) {
            JSONObject o = find(mine("orders", u), "order_id", r.getString("order_id"));
            if (o == null || r.getString("is_read").equals("1") != read) continue;
            JSONObject row = new JSONObject(r.toString()).put("patient_name", o.get("patient_name")).put("add_time", o.get("add_time"))
                    .put("project_name", find("goods", "goods_id", o.getString("goods_id")).get("goods_name"));
            row.remove("results");
            l.add(row);
        }
        return sort(l, "report_time");
    }

    private static JSONObject tickets(JSONObject u) throws JSONException {
        String today = time("yyyy-MM-dd");
        JSONArray unused = new JSONArray(), used = new JSONArray(), overdue = new JSONArray();
        for (JSONObject t : mine("tickets", u))
            (!t.getString("use_order").isEmpty() ? used : today.compareTo(t.getString("end_time")) > 0 ? overdue : unused).put(t);
        return ok(new JSONObject().put("un_used", new JSONObject().put("list", unused))
                .put("used", new JSONObject().put("list", used)).put("overdue", new JSONObject().put("list", overdue)));
    }

    // ---- pages the WebView opens (GET) ----

    private static Object page(String path, Map<String, String> q, JSONObject u) throws Exception {
        JSONObject pages = data.getJSONObject("pages");
        if (path.matches("img/[0-9a-f]{6}\\.png")) { // a solid placeholder picture in the named colour
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(path.substring(4, 10), 16)));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            return b.toByteArray();
        }
        if (path.equals("Web/report")) return report(u, str(q, "rid"), str(q, "type").equals("order"));
        if (path.equals("Web/page") && pages.has(str(q, "id"))) return html(pages.getJSONObject(str(q, "id")), "");
        if (path.equals("ask/web")) return html(pages.getJSONObject("ask"), "<p><a href=\"#/create\">创建申请单</a></p>");
        if (path.equals("Web/reading.html")) { // the user's reports, each with its apply link
            StringBuilder b = new StringBuilder();
            for (int read = 0; u != null && read < 2; read++)
                for (JSONObject r : reports(u, read == 1))
                    b.append("<li><a href=\"#/apply/").append(r.get("r_id")).append("\">")
                            .append(esc(r.getString("project_name") + " " + r.getString("patient_name"))).append("</a></li>");
            return html(new JSONObject().put("title", "报告解读").put("body", "选择一份报告申请专家解读。"),
                    u == null ? "<p>请先登录</p>" : "<ul>" + b + "</ul>");
        }
        return null;
    }

    /** One of the user's reports, by report id or by order id with type=order; opening it marks it read. */
    private static String report(JSONObject u, String rid, boolean byOrder) throws JSONException {
        JSONObject r = u == null ? null : find("reports", byOrder ? "order_id" : "r_id", rid);
        if (r == null || find(mine("orders", u), "order_id", r.getString("order_id")) == null)
            return html(new JSONObject().put("title", "检验报告").put("body", u == null ? "请先登录" : "报告未出"), "");
        r.put("is_read", "1");
        JSONObject o = find("orders", "order_id", r.getString("order_id"));
        StringBuilder b = new StringBuilder("<p>" + esc("患者：" + o.getString("patient_name") + "  " + o.getString("patient_sex") + "  "
                + o.getString("patient_age") + "岁  条码：" + o.getString("sample_sn")) + "</p><p>"
                + esc("报告时间：" + r.getString("report_time") + "  签发：" + r.getString("doctor_name")) + "</p>"
                + (r.getString("is_error").equals("1") ? "<p>本报告已更正</p>" : "")
                + "<table border=\"1\"><tr><th>项目</th><th>结果</th><th>单位</th><th>参考范围</th></tr>");
        for (JSONObject x : list(r.getJSONArray("results")))
            b.append("<tr><td>").append(esc(x.getString("name"))).append("</td><td>").append(esc(x.getString("value")))
                    .append("</td><td>").append(esc(x.getString("unit"))).append("</td><td>").append(esc(x.getString("range"))).append("</td></tr>");
        String title = find("goods", "goods_id", o.getString("goods_id")).getString("goods_name") + " 检验报告";
        return html(new JSONObject().put("title", title).put("body", ""), b.append("</table>").toString());
    }

    /** A plain page: the title, the body's lines as paragraphs, then more HTML. */
    private static String html(JSONObject p, String more) throws JSONException {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(p.getString("title"))
                + "</title></head><body><h2>" + esc(p.getString("title")) + "</h2>");
        for (String line : p.getString("body").split("\n")) if (!line.isEmpty()) b.append("<p>").append(esc(line)).append("</p>");
        return b.append(more).append("</body></html>").toString();
    }

    // ---- helpers ----

    private static JSONObject ok(Object d) throws JSONException {
        return new JSONObject().put("status", "1").put("msg", OK).put("data", d instanceof List ? new JSONArray((List<?>) d) : d);
    }

    /** Success with a message, or a failure when err isn't null. */
    private static JSONObject done(String err, String msg) throws JSONException {
        return err != null ? fail(err) : new JSONObject().put("status", "1").put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", "0").put("msg", msg);
    }

    private static JSONObject listOf(List<JSONObject> l) throws JSONException {
        return new JSONObject().put("data", new JSONArray(l));
    }

    /** Page p (from 1) of the list; past the end it is empty. */
    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> f) {
        int p = str(f, "p").isEmpty() ? 1 : Math.max(1, Integer.parseInt(str(f, "p")));
        return l.subList(Math.min(l.size(), (p - 1) * PAGE), Math.min(l.size(), p * PAGE));
    }

    private static JSONObject user(String cookie) throws JSONException {
        Matcher m = TOKEN.matcher(cookie == null ? "" : cookie);
        String mobile = m.find() ? sessions.get(m.group(1)) : null;
        return mobile == null ? null : find("users", "user_mobile", mobile);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<JSONObject> all(String name) throws JSONException {
        return list(data.getJSONArray(name));
    }

    private static List<JSONObject> mine(String name, JSONObject u) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all(name)) if (o.getString("user_id").equals(u.getString("user_id"))) l.add(o);
        return l;
    }

    private static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static JSONObject find(String name, String key, String value) throws JSONException {
        return find(all(name), key, value);
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    private static List<JSONObject> items(JSONObject g) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (String id : strings(g.getJSONArray("items"))) l.add(find("items", "item_id", id));
        return l;
    }

    private static String itemText(JSONObject g) throws JSONException {
        JSONObject t = new JSONObject();
        for (JSONObject it : items(g)) t.put(it.getString("item_id"), it.getString("item_name"));
        return t.toString();
    }

    /** The sample tubes a goods needs: its items grouped by material, volumes summed. */
    private static JSONArray materials(JSONObject g) throws JSONException {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject it : items(g)) {
            String name = it.getString("material_name");
            JSONObject s = m.get(name);
            if (s == null) m.put(name, s = new JSONObject().put("goods_sample_id", g.get("goods_id") + "-" + (m.size() + 1))
                    .put("goods_id", g.get("goods_id")).put("material_name", name).put("sample_container", name)
                    .put("sample_type", it.get("sample_class_name")).put("sample_keep", it.get("sample_keep"))
                    .put("standard_unit", it.get("sample_volume_unit")).put("material_num", "0").put("sample_volume", "0"));
            s.put("material_num", String.valueOf(s.getInt("material_num") + 1));
            s.put("sample_volume", String.valueOf(s.getInt("sample_volume") + it.getInt("sample_volume")));
        }
        return new JSONArray(m.values());
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.optString(k));
        return r;
    }

    /** Newest first by a "yyyy-MM-dd HH:mm:ss" key. */
    private static List<JSONObject> sort(List<JSONObject> l, final String key) {
        Collections.sort(l, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key).compareTo(a.optString(key));
            }
        });
        return l;
    }

    /** A copy of a reply with the store's own URLs ("/...") made absolute. */
    private static Object abs(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, r = new JSONObject();
            for (Iterator<String> i = o.keys(); i.hasNext(); ) {
                String k = i.next();
                r.put(k, abs(o.get(k)));
            }
            return r;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, r = new JSONArray();
            for (int i = 0; i < a.length(); i++) r.put(abs(a.get(i)));
            return r;
        }
        return v instanceof String && ((String) v).startsWith("/") ? base + ((String) v).substring(1) : v;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            if (!p[0].isEmpty()) f.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        return f;
    }

    private static String str(Map<String, String> f, String k) {
        return f.containsKey(k) ? f.get(k) : "";
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }

    private static String time(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String s : l) b.append(b.length() > 0 ? "," : "").append(s);
        return b.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toUpperCase(Locale.US);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
