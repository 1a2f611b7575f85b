/*
 * Stand-in for the travel app's HTTP backend, which can't be had. One server answers both of the
 * app's hosts, app.tour-service.example (InterfaceURL, MemberCenterHandler, LoginHandler and
 * pub/uploadFile) and pic.tour-service.example (pictures), as an HTTP proxy: the app keeps its
 * production host names and -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT points them here.
 * Its data lives in memory, seeded at start from stubs/backend/data.json and the placeholder
 * pictures in stubs/backend/pic (property backend.dir names another folder); uploads go to a temp
 * folder. The SMS and picture codes it would send are printed on the console and kept for tests.
 * Alone: Backend.main(PORT); in a test JVM: Backend.start(0) ... Backend.stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {

    public static final String APP_HOST = "app.tour-service.example";
    public static final String PIC_HOST = "pic.tour-service.example";
    static final String PIC = "http://" + PIC_HOST + "/";
    static final long DAY = 24L * 3600 * 1000;
    static final long SMS_VALID = 10 * 60 * 1000;

    private static Backend running;

    private final HttpServer server;
    final File dir;
    final File uploads;
    final long today;
    final SecureRandom random = new SecureRandom();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** mobile -> {code, expiry ms}; the last code sent to each mobile. */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    /** imei (or user name) -> the code of the last picture fetched for it. */
    final Map<String, String> pictureCodes = new HashMap<>();
    private final Members members = new Members(this);
    private final Hotels hotels = new Hotels(this);
    private final Tours tours = new Tours(this);
    private final Tickets tickets = new Tickets(this);
    private final Pub pub = new Pub(this);

    private Backend(int port) throws IOException {
        dir = new File(System.getProperty("backend.dir", "stubs/backend"));
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        today = midnight(System.currentTimeMillis());
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the stand-in on the port (0: a free one) unless it runs already; returns it. */
    public static synchronized Backend start(int port) {
        if (running == null) {
            try {
                running = new Backend(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on 127.0.0.1:" + b.getPort() + " (proxy for " + APP_HOST + " and " + PIC_HOST + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String getSmsCode(String mobile) {
        Object[] c = smsCodes.get(mobile);
        return c == null ? null : (String) c[0];
    }

    /** The code shown on the last picture fetched for this imei (or user name), or null. */
    public synchronized String getPictureCode(String imei) {
        return pictureCodes.get(imei);
    }

    /** The stored rows of a table (members, hotelOrders, tourOrders, ticketOrders, travels...). */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(t(table));
    }

    // ---------------------------------------------------------------- data

    private void seed() {
        try {
            JSONObject d = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray a = d.optJSONArray(name);
                List<JSONObject> rows = t(name);
                for (int i = 0; a != null && i < a.length(); i++) {
                    JSONObject row = a.getJSONObject(i);
                    if (row.has("day")) {
                        row.put("time", today + row.getLong("day") * DAY + 10 * 3600 * 1000);
                    }
                    rows.add(row);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend data " + dir, e);
        }
        for (JSONObject m : t("members")) {
            put(m, "mobile", m.optString("username"), "apiCode", token());
        }
        tours.seed();
        hotels.seed();
        tickets.seed();
    }

    List<JSONObject> t(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    JSONObject find(String table, String key, long id) {
        for (JSONObject row : t(table)) {
            if (row.optLong(key) == id) {
                return row;
            }
        }
        return null;
    }

    JSONObject need(String table, String key, long id, String msg) {
        JSONObject row = find(table, key, id);
        if (row == null) {
            throw new Failure(msg);
        }
        return row;
    }

    List<JSONObject> where(String table, String key, long id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : t(table)) {
            if (row.optLong(key) == id) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row under the next free id of the table. */
    JSONObject insert(String table, String key, JSONObject row) {
        long max = 0;
        for (JSONObject r : t(table)) {
            max = Math.max(max, r.optLong(key));
        }
        put(row, key, max + 1);
        t(table).add(row);
        return row;
    }

    JSONObject member(long id) {
        return need("members", "id", id, "请先登录");
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /**
     * One page of rows, newest (highest id) first. direct -1, or no lastID, gives the first page;
     * the caller's "next page" value gives the rows after lastID, the other value the rows before
     * it (the closest num of them). Page size is num or pageSize; a call that does not page gets all.
     */
    static List<JSONObject> page(List<JSONObject> rows, String idKey, Req q, int nextDirect) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.optLong(idKey), a.optLong(idKey)));
        int direct = q.i("direct", -1);
        long last = q.l("lastID");
        int num = q.i("num", q.i("pageSize", q.s("direct").isEmpty() ? Integer.MAX_VALUE : 20));
        if (num <= 0) {
            num = 20;
        }
        List<JSONObject> out = new ArrayList<>();
        if (direct == -1 || last <= 0) {
            out.addAll(sorted.subList(0, Math.min(num, sorted.size())));
        } else if (direct == nextDirect) {
            for (JSONObject r : sorted) {
                if (r.optLong(idKey) < last && out.size() < num) {
                    out.add(r);
                }
            }
        } else {
            for (JSONObject r : sorted) {
                if (r.optLong(idKey) > last) {
                    out.add(r);
                }
            }
            out = out.subList(Math.max(0, out.size() - num), out.size());
        }
        return out;
    }

    /** A page of the rows (see page), each as the view gives it, answered as {"list": [...]}. */
    static Reply listPage(List<JSONObject> rows, String idKey, Req q, int nextDirect, Function<JSONObject, JSONObject> view) {
        JSONArray list = new JSONArray();
        for (JSONObject r : page(rows, idKey, q, nextDirect)) {
            list.put(view.apply(r));
        }
        return ok(obj("list", list));
    }

    // ---------------------------------------------------------------- orders and reviews of the three kinds

    private static final String[] STATUS = {"退款成功", "退款处理中", "待付款", "待使用", "待评价", "已评价"};

    /** Order status -2 refunded, -1 refunding, 0 unpaid, 1 paid (to use), 2 to review, 3 reviewed. */
    static String statusText(int status) {
        return status >= -2 && status <= 3 ? STATUS[status + 2] : "";
    }

    /** Stores a new order, unpaid, under its serial number (prefix, day, id). */
    JSONObject addOrder(String table, String prefix, JSONObject row) {
        put(row, "status", 0, "time", System.currentTimeMillis());
        return serial(prefix, insert(table, "id", row));
    }

    static JSONObject serial(String prefix, JSONObject row) {
        String day = new SimpleDateFormat("yyyyMMdd").format(row.optLong("time"));
        return put(row, "serialNumber", prefix + day + String.format("%04d", row.optLong("id")));
    }

    /** memberAPI/get...OrderList: the member's orders, all (isrefund 0) or refundable and refunds (1). */
    Reply orderList(String table, Req q, Function<JSONObject, JSONObject> view) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : where(table, "memberId", member(q.l("memberid")).optLong("id"))) {
            int s = o.optInt("status");
            if (q.i("isrefund", 0) != 1 || s == 1 || s < 0) {
                mine.add(o);
            }
        }
        return listPage(mine, "id", q, 0, view);
    }

    /** A MemberOrder row. */
    static JSONObject memberOrder(JSONObject o, long itemId, String logo, String title, long startTime) {
        return obj("id", o.optLong("id"), "itemId", itemId, "status", o.optInt("status"), "serialNumber", o.optString("serialNumber"),
                "logo", pic(logo), "title", title, "price", o.optDouble("price"), "startTime", startTime);
    }

    /** The OrderDetail keys every kind shares, then the kind's own. */
    static JSONObject orderDetail(JSONObject o, Object... more) {
        return put(obj("orderId", o.optString("serialNumber"), "status", statusText(o.optInt("status")), "price", o.optDouble("price"),
                "insurancePrice", 0, "ticketAddress", ""), more);
    }

    /** memberAPI/refund...: a paid order that is not used yet moves to refunding. */
    Reply refund(String table, long id, String reason) {
        JSONObject o = need(table, "id", id, "订单不存在");
        if (o.optInt("status") != 1) {
            throw new Failure("该订单不能退款");
        }
        put(o, "status", -1, "refundReason", reason, "refundTime", System.currentTimeMillis());
        return ok(obj());
    }

    /** The member's order of the item, waiting for a review; it is marked reviewed. */
    JSONObject reviewed(String table, long orderId, long memberId, String itemKey, long itemId) {
        JSONObject o = find(table, "id", orderId);
        if (o == null || o.optLong("memberId") != member(memberId).optLong("id") || o.optLong(itemKey) != itemId) {
            throw new Failure("订单不存在");
        }
        if (o.optInt("status") != 2) {
            throw new Failure("该订单暂不能评价");
        }
        return put(o, "status", 3);
    }

    /** memberAPI/get...CommentList: the member's reviews, newest first. */
    Reply myComments(String table, String idKey, String memberKey, Req q, Function<JSONObject, JSONObject> view) {
        return listPage(where(table, memberKey, member(q.l("memberid")).optLong("id")), idKey, q, 0, view);
    }

    /** A MemberComment row. */
    JSONObject memberComment(long id, String title, String content, long time, double score, String imgPath, long memberId) {
        JSONObject m = find("members", "id", memberId);
        return obj("id", id, "title", title, "content", content, "createtime", time, "score", score, "imgPath", imgPath,
                "name", m == null ? "" : m.optString("name"));
    }

    // ---------------------------------------------------------------- small helpers

    /** A picture value as the app reads it: comma list of http:// URLs on the picture host. */
    static String pic(String paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths == null ? new String[0] : paths.split(",")) {
            p = p.trim();
            if (p.isEmpty()) {
                continue;
            }
            sb.append(sb.length() > 0 ? "," : "").append(p.startsWith("http") ? p : PIC + p);
        }
        return sb.toString();
    }

    static String first(String commaList) {
        String s = commaList == null ? "" : commaList;
        int i = s.indexOf(',');
        return i < 0 ? s : s.substring(0, i);
    }

    /** Picture paths sent by the app: a comma list, or JSON array text, or both run together. */
    static String paths(String value) {
        return value.replaceAll("[\\[\\]\"\\\\]", ",").replaceAll(",+", ",").replaceAll("^,|,$", "");
    }

    static JSONObject put(JSONObject o, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject obj(Object... keyValues) {
        return put(new JSONObject(), keyValues);
    }

    static JSONObject copy(JSONObject from, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            put(o, k, from.opt(k));
        }
        return o;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double avg(List<Double> values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return values.isEmpty() ? 0 : round1(sum / values.size());
    }

    String ymd(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(ms);
    }

    long parseYmd(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime();
        } catch (Exception e) {
            throw new Failure("日期格式不正确");
        }
    }

    long midnight(long ms) {
        return parseYmd(ymd(ms));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** A detail page: title, byline, text and pictures. */
    static Reply html(String title, String byline, String text, String pictures) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h2>").append(esc(title))
                .append("</h2><p><small>").append(esc(byline)).append("</small></p><p>").append(esc(text)).append("</p>");
        for (String p : pic(pictures).split(",")) {
            if (!p.isEmpty()) {
                sb.append("<p><img style=\"max-width:100%\" src=\"").append(p).append("\"></p>");
            }
        }
        return new Reply("text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- pictures

    /** A PNG showing the digits of the code, drawn as seven-segment figures. */
    static byte[] codePicture(String code) {
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 240, 228));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(30, 60, 150));
        for (int i = 0; i < code.length(); i++) {
            int s = segs[code.charAt(i) - '0'], x = 8 + 24 * i;
            int[][] r = {{x, 4, 14, 3}, {x + 13, 4, 3, 16}, {x + 13, 19, 3, 17}, {x, 33, 16, 3}, {x, 19, 3, 17}, {x, 4, 3, 16}, {x, 18, 16, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s >> k & 1) == 1) {
                    g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The picture scaled to the width (never wider than it is); the bytes unchanged if not one. */
    static byte[] scaled(byte[] bytes, int width) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            if (src == null || width <= 0 || width >= src.getWidth()) {
                return bytes;
            }
            int h = Math.max(1, src.getHeight() * width / src.getWidth());
            BufferedImage img = new BufferedImage(width, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.drawImage(src.getScaledInstance(width, h, Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            return png(img);
        } catch (IOException e) {
            return bytes;
        }
    }

    /** A seeded picture (pic/) or an upload (upload/...), by its path on the picture host. */
    File pictureFile(String path) {
        path = path.replaceFirst("^/+", "");
        if (path.isEmpty() || path.contains("..")) {
            return null;
        }
        File f = path.startsWith("upload/") ? new File(uploads, path.substring(7)) : new File(new File(dir, "pic"), path);
        return f.isFile() ? f : null;
    }

    Reply picture(String path, int width) throws IOException {
        File f = pictureFile(path);
        if (f == null) {
            return new Reply(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = scaled(Files.readAllBytes(f.toPath()), width);
        String type = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png" : "image/jpeg";
        return new Reply(type, bytes);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? APP_HOST : host.replaceFirst(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
            Req q = new Req(ex);
            synchronized (this) {
                if (PIC_HOST.equals(host)) {
                    r = picture(path, 0);
                } else if (APP_HOST.equals(host) || "127.0.0.1".equals(host) || "localhost".equals(host)) {
                    r = route(path, q);
                } else {
                    r = new Reply(404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = r.body;
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (enc != null && enc.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                z.write(body);
            }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply route(String path, Req q) throws IOException {
        try {
            Reply r = members.serve(path, q);
            if (r == null) {
                r = pub.serve(path, q);
            }
            if (r == null) {
                r = hotels.serve(path, q);
            }
            if (r == null) {
                r = tours.serve(path, q);
            }
            if (r == null) {
                r = tickets.serve(path, q);
            }
            if (r == null && path.equals("/image/showImageBySize.jsp")) {
                String url = q.raw("url", Charset.forName("GBK"));
                r = picture(url.startsWith(PIC) ? url.substring(PIC.length()) : url.replaceFirst("^opt/", ""), q.i("width", 0));
            }
            return r != null ? r : new Reply(404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Failure f) {
            return Members.BOOLEAN_OK.contains(path) ? no(f.getMessage()) : fail(f.getMessage());
        }
    }

    /** Success: {"ok":1,"code":200,"msg":"","data":data}; ok, code and msg come before data. */
    static Reply ok(Object data) {
        return ok(data, "");
    }

    static Reply ok(Object data, String msg) {
        return json("{\"ok\":1,\"code\":200,\"msg\":" + JSONObject.quote(msg) + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    /** A logical error: {"ok":0,"code":400,"msg":msg}, still HTTP 200. */
    static Reply fail(String msg) {
        return json("{\"ok\":0,\"code\":400,\"msg\":" + JSONObject.quote(msg) + "}");
    }

    /** The boolean form read by the code, SMS-code, password-reset and oauth screens. */
    static Reply yes(JSONObject data) {
        return json("{\"ok\":true,\"code\":200,\"msg\":\"\",\"msgs\":\"\",\"data\":" + (data == null ? "{}" : data) + "}");
    }

    static Reply no(String msg) {
        String m = JSONObject.quote(msg);
        return json("{\"ok\":false,\"code\":400,\"msg\":" + m + ",\"msgs\":" + m + ",\"data\":{}}");
    }

    static Reply json(String s) {
        return new Reply("application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this(200, type, body);
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A logical error, answered with the error envelope. */
    static final class Failure extends RuntimeException {
        Failure(String msg) {
            super(msg);
        }
    }

    /** The parameters of a request, from its query and its form body, and the raw body. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final String rawQuery;
        final String contentType;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            rawQuery = ex.getRequestURI().getRawQuery();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = ex.getRequestBody().readAllBytes();
            parse(rawQuery, StandardCharsets.UTF_8);
            if (!contentType.startsWith("multipart/") && body.length > 0) {
                parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }

        private void parse(String s, Charset cs) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), cs), URLDecoder.decode(pair.substring(i + 1), cs));
                }
            }
        }

        String raw(String key, Charset cs) {
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), cs);
                }
            }
            return "";
        }

        String s(String key) {
            String v = p.get(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        long l(String key) {
            return (long) d(key);
        }

        int i(String key, int def) {
            return s(key).isEmpty() ? def : (int) d(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The first number of the keys that is sent (the app names a member id several ways). */
        long l(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return l(k);
                }
            }
            return 0;
        }

        static List<Long> ids(String commaList) {
            List<Long> out = new ArrayList<>();
            for (String s : commaList.split(",")) {
                try {
                    out.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
            return out;
        }
    }

}
