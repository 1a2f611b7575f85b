/*
 * Part of the backend stand-in (see Backend): hotels, room stock by night, guests, hotel orders and
 * hotel reviews.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Failure;
import backend.Backend.Reply;
import backend.Backend.Req;

class Hotels {

    /** Facility icons (pictures.py) by the facility names the data's "service" lists. */
    private static final Map<String, String> ICONS = Map.of("WiFi", "facility-wifi.png", "停车场", "facility-parking.png",
            "餐厅", "facility-restaurant.png", "健身房", "facility-gym.png", "游泳池", "facility-pool.png", "沙滩", "facility-beach.png");

    private final Backend b;

    Hotels(Backend b) {
        this.b = b;
    }

    /** Rooms get their booked-nights map; seeded orders get their dates, price and number. */
    void seed() {
        for (JSONObject h : b.t("hotels")) {
            for (JSONObject r : rooms(h)) {
                Backend.put(r, "booked", new JSONObject());
            }
        }
        for (JSONObject o : b.t("hotelOrders")) {
            long start = b.midnight(o.optLong("time"));
            JSONObject room = room(b.need("hotels", "hotelID", o.optLong("hotelID"), ""), o.optLong("houseTypeID"));
            Backend.put(o, "start", b.ymd(start), "end", b.ymd(start + o.optInt("nights") * Backend.DAY + 3600 * 1000),
                    "price", room.optDouble("houseTypePrice") * o.optInt("num") * o.optInt("nights"));
            Backend.serial("H", o);
        }
    }

    Reply serve(String path, Req q) {
        switch (path) {
            case "/hotelAPI/getHotelList":
                return list(q);
            case "/hotelAPI/getHotelByhotelID": {
                JSONObject h = hotel(q.l("hotelID"));
                String[] dates = dates(q);
                JSONArray have = new JSONArray(), not = new JSONArray();
                for (JSONObject r : rooms(h)) {
                    (stock(r, dates[0], dates[1]) > 0 ? have : not).put(Backend.put(Backend.copy(r, "houseTypeID", "houseTypeName",
                            "houseTypeVipPrice", "houseTypePrice", "houseTypeFood", "houseTypeNetWork", "houseTypeBed"),
                            "houseTypeCover", Backend.pic(r.optString("houseTypeCover")), "houseTypeImg", Backend.pic(r.optString("houseTypeImg"))));
                }
                JSONObject list = Backend.put(Backend.copy(h, "hotelName", "hotelSite", "expandDataHotelStrategy", "latitude", "longitude"),
                        "cover", Backend.pic(h.optString("cover")), "score", score(h), "countCommentView", comments(h).size(),
                        "hotelImg", Backend.pic(h.optString("hotelImg")), "iconList", icons(h.optString("service")),
                        "isHave", have, "isNot", not);
                return Backend.ok(Backend.obj("list", list));
            }
            case "/hotelAPI/getHotelMsgByhotelID": {
                JSONObject h = hotel(q.l("hotelID"));
                return Backend.ok(Backend.obj("list", Backend.obj("useCardType", h.optString("useCardType"),
                        "service", h.optString("service"), "hotelIntroduction", h.optString("hotelIntroduction"))));
            }
            case "/hotelAPI/getHotelStock": {
                String[] dates = dates(q);
                return Backend.ok(Backend.obj("list", Backend.obj("stock", stock(room(hotel(q.l("hotelID")), q.l("hotelHouseTypeID")), dates[0], dates[1]))));
            }
            case "/hotelAPI/addHotelOrder":
                return order(q);
            case "/hotelAPI/getHotelScore": {
                JSONObject h = hotel(q.l("hotelID"));
                JSONObject list = Backend.obj("countScore", score(h));
                for (String k : new String[] {"health", "site", "costPerformance", "facility"}) {
                    List<Double> v = new ArrayList<>();
                    for (JSONObject c : comments(h)) {
                        v.add(c.optDouble(k));
                    }
                    Backend.put(list, k, Backend.avg(v));
                }
                return Backend.ok(Backend.obj("list", list));
            }
            case "/hotelAPI/getHotelComment": {
                List<JSONObject> all = comments(hotel(q.l("hotelID"))), good = new ArrayList<>(), medium = new ArrayList<>();
                for (JSONObject c : all) {
                    (countScore(c) >= 4 ? good : medium).add(c);
                }
                int type = q.i("type", -1);
                JSONArray rows = new JSONArray();
                for (JSONObject c : Backend.page(type == 1 ? good : type == 2 ? medium : all, "commentID", q, 0)) {
                    JSONObject m = b.find("members", "id", c.optLong("memberId"));
                    rows.put(Backend.put(Backend.copy(c, "commentID", "content"), "memberName", m == null ? "" : m.optString("name"),
                            "memberLogo", m == null ? "" : Backend.pic(m.optString("photo")), "commentTime", b.ymd(c.optLong("time")),
                            "countScore", countScore(c), "commentThumb", Backend.pic(c.optString("commentThumb")),
                            "commentImg", Backend.pic(c.optString("commentImg"))));
                }
                JSONArray counts = new JSONArray().put(Backend.obj("type", -1, "countNum", all.size()))
                        .put(Backend.obj("type", 1, "countNum", good.size())).put(Backend.obj("type", 2, "countNum", medium.size()));
                return Backend.ok(Backend.obj("list", Backend.obj("hotelComment", rows, "commentCount", counts)));
            }
            case "/memberAPI/getHotelContacts":
                return Backend.listPage(b.where("hotelContacts", "memberId", b.member(q.l("memberid")).optLong("id")), "id", q, 0,
                        c -> Backend.obj("id", c.optLong("id"), "contactsname", c.optString("contactsName")));
            case "/memberAPI/addHotelContacts":
                b.insert("hotelContacts", "id", Backend.obj("memberId", b.member(q.l("memberid")).optLong("id"), "contactsName", name(q)));
                return Backend.ok(Backend.obj());
            case "/memberAPI/updateHotelContacts":
                Backend.put(b.need("hotelContacts", "id", q.l("contactsid"), "入住人不存在"), "contactsName", name(q));
                return Backend.ok(Backend.obj());
            case "/memberAPI/deleteHotelContacts":
                b.t("hotelContacts").remove(b.need("hotelContacts", "id", q.l("contactsid", "id"), "入住人不存在"));
                return Backend.ok(Backend.obj());
            case "/memberAPI/getHotelOrderList":
                return b.orderList("hotelOrders", q, o -> {
                    JSONObject h = b.find("hotels", "hotelID", o.optLong("hotelID"));
                    return Backend.memberOrder(o, o.optLong("hotelID"), h.optString("cover"),
                            h.optString("hotelName") + " " + room(h, o.optLong("houseTypeID")).optString("houseTypeName"), b.parseYmd(o.optString("start")));
                });
            case "/memberAPI/getHotelOrderDetail": {
                JSONObject o = b.need("hotelOrders", "id", q.l("hotelOrderID"), "订单不存在");
                JSONObject h = b.find("hotels", "hotelID", o.optLong("hotelID"));
                JSONObject city = b.find("cities", "id", h.optLong("cityID"));
                JSONArray guests = new JSONArray();
                for (int i = 0; i < o.optJSONArray("guests").length(); i++) {
                    guests.put(Backend.obj("contactsName", o.optJSONArray("guests").optString(i), "phone", ""));
                }
                return Backend.ok(Backend.orderDetail(o, "title", h.optString("hotelName") + " " + room(h, o.optLong("houseTypeID")).optString("houseTypeName"),
                        "city", city == null ? "" : city.optString("cityName"), "startTime", b.parseYmd(o.optString("start")),
                        "endTime", b.parseYmd(o.optString("end")), "number", o.optInt("nights"), "roomNum", o.optInt("num"), "unitPrice", room(h, o.optLong("houseTypeID")).optDouble("houseTypePrice"),
                        "contactName", guests.length() > 0 ? guests.optJSONObject(0).optString("contactsName") : "", "mobile", o.optString("phone"),
                        "contactList", guests));
            }
            case "/memberAPI/addHotelComment": {
                JSONObject o = b.reviewed("hotelOrders", q.l("hotelOrderID"), q.l("memberid"), "hotelID", q.l("hotelid"));
                b.insert("hotelComments", "commentID", Backend.obj("hotelID", o.optLong("hotelID"), "memberId", o.optLong("memberId"), "orderId", o.optLong("id"),
                        "facility", q.i("facility", 0), "site", q.i("site", 0), "health", q.i("health", 0), "costPerformance", q.i("costPerformance", 0),
                        "content", q.s("content"), "commentImg", Backend.paths(q.s("commentImg")), "commentThumb", Backend.paths(q.s("commentThumb")),
                        "time", System.currentTimeMillis()));
                return Backend.ok(Backend.obj(), "评价成功");
            }
            case "/memberAPI/getHotelCommentList":
                return b.myComments("hotelComments", "commentID", "memberId", q, c -> b.memberComment(c.optLong("commentID"),
                        b.find("hotels", "hotelID", c.optLong("hotelID")).optString("hotelName"), c.optString("content"), c.optLong("time"),
                        countScore(c), Backend.pic(c.optString("commentImg")), c.optLong("memberId")));
            case "/memberAPI/refundHotelOrder":
                return b.refund("hotelOrders", q.l("hotelOrderId"), q.s("refundReason"));
            default:
                return null;
        }
    }

    private JSONObject hotel(long id) {
        return b.need("hotels", "hotelID", id, "酒店不存在");
    }

    /** The facility strip's pictures: an icon path for each facility the hotel lists. */
    private static String icons(String service) {
        StringBuilder sb = new StringBuilder();
        for (String s : service.split(",")) {
            sb.append(ICONS.getOrDefault(s.trim(), "")).append(',');
        }
        return Backend.pic(sb.toString());
    }

    private static List<JSONObject> rooms(JSONObject h) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < h.optJSONArray("rooms").length(); i++) {
            out.add(h.optJSONArray("rooms").optJSONObject(i));
        }
        return out;
    }

    private static JSONObject room(JSONObject h, long id) {
        for (JSONObject r : rooms(h)) {
            if (r.optLong("houseTypeID") == id) {
                return r;
            }
        }
        throw new Failure("房型不存在");
    }

    private List<JSONObject> comments(JSONObject h) {
        return b.where("hotelComments", "hotelID", h.optLong("hotelID"));
    }

    private static double countScore(JSONObject c) {
        return Backend.avg(Arrays.asList(c.optDouble("facility"), c.optDouble("site"), c.optDouble("health"), c.optDouble("costPerformance")));
    }

    private double score(JSONObject h) {
        List<Double> v = new ArrayList<>();
        for (JSONObject c : comments(h)) {
            v.add(countScore(c));
        }
        return Backend.avg(v);
    }

    private static String name(Req q) {
        if (q.s("contactsName").isEmpty()) {
            throw new Failure("请填写入住人姓名");
        }
        return q.s("contactsName");
    }

    /** startTime and endTime (yyyy-MM-dd); today and tomorrow when not sent. */
    private String[] dates(Req q) {
        String in = q.s("startTime").isEmpty() ? b.ymd(b.today) : b.ymd(b.parseYmd(q.s("startTime")));
        String out = q.s("endTime").isEmpty() ? b.ymd(b.parseYmd(in) + Backend.DAY + 3600 * 1000) : b.ymd(b.parseYmd(q.s("endTime")));
        if (b.parseYmd(out) <= b.parseYmd(in)) {
            throw new Failure("离店日期须晚于入住日期");
        }
        return new String[] {in, out};
    }

    /** The nights (yyyy-MM-dd) from the first day up to (not including) the last. */
    private List<String> nights(String in, String out) {
        List<String> nights = new ArrayList<>();
        for (long d = b.parseYmd(in); d < b.parseYmd(out); d = b.parseYmd(b.ymd(d + Backend.DAY + 3600 * 1000))) {
            nights.add(b.ymd(d));
        }
        return nights;
    }

    /** Rooms left on every night from the first day up to (not including) the last. */
    private int stock(JSONObject room, String in, String out) {
        int left = Integer.MAX_VALUE;
        for (String night : nights(in, out)) {
            left = Math.min(left, room.optInt("stock") - room.optJSONObject("booked").optInt(night));
        }
        return Math.max(0, left);
    }

    private Reply list(Req q) {
        String name = q.s("hotelName");
        double min = q.d("minPrice"), max = q.d("maxPrice");
        long cityID = q.l("cityID");
        double lat = q.d("latitude"), lon = q.d("longitude");
        String stars = q.s("beStart");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : b.t("hotels")) {
            JSONObject city = b.find("cities", "id", h.optLong("cityID"));
            double price = minPrice(h);
            boolean place = cityID > 0 ? h.optLong("cityID") == cityID
                    : (city == null || city.optInt("type") == q.i("cityType", 1)) && (lat == 0 && lon == 0 || km(lat, lon, h) <= 50);
            boolean star = stars.isEmpty() || stars.equals("-1") || Req.ids(stars).contains((long) Math.max(2, h.optInt("beStart")));
            if (place && star && price >= min && (max <= 0 || price <= max)
                    && (name.isEmpty() || h.optString("hotelName").contains(name) || h.optString("hotelSite").contains(name))) {
                rows.add(h);
            }
        }
        return Backend.listPage(rows, "hotelID", q, 1, h -> Backend.put(Backend.copy(h, "hotelID", "hotelName", "beStart", "expandDataPositional"),
                "cover", Backend.pic(h.optString("cover")), "score", score(h), "countComment", comments(h).size(), "minPrice", minPrice(h)));
    }

    private static double minPrice(JSONObject h) {
        double min = Double.MAX_VALUE;
        for (JSONObject r : rooms(h)) {
            min = Math.min(min, r.optDouble("houseTypePrice"));
        }
        return min;
    }

    private static double km(double lat, double lon, JSONObject h) {
        double dLat = Math.toRadians(h.optDouble("latitude") - lat), dLon = Math.toRadians(h.optDouble("longitude") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(h.optDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** One room a guest (the member's own guests); stock for every night is taken; total = price × rooms × nights. */
    private Reply order(Req q) {
        JSONObject m = b.member(q.l("memberID"));
        JSONObject h = hotel(q.l("hotelID"));
        JSONObject room = room(h, q.l("hotelHouseTypeID"));
        String[] dates = dates(q);
        int num = q.i("num", 0);
        List<Long> ids = Req.ids(q.s("linkManIDs"));
        JSONArray guests = new JSONArray();
        for (long id : ids) {
            JSONObject g = b.find("hotelContacts", "id", id);
            if (g == null || g.optLong("memberId") != m.optLong("id")) {
                throw new Failure("入住人不存在");
            }
            guests.put(g.optString("contactsName"));
        }
        if (num < 1 || ids.size() != num) {
            throw new Failure("每间房需要一位入住人");
        }
        if (stock(room, dates[0], dates[1]) < num) {
            return Backend.ok(Backend.obj("list", Backend.obj("result", false)), "房间库存不足");
        }
        JSONObject booked = room.optJSONObject("booked");
        List<String> nights = nights(dates[0], dates[1]);
        for (String night : nights) {
            Backend.put(booked, night, booked.optInt(night) + num);
        }
        JSONObject o = b.addOrder("hotelOrders", "H", Backend.obj("memberId", m.optLong("id"), "hotelID", h.optLong("hotelID"),
                "houseTypeID", room.optLong("houseTypeID"), "start", dates[0], "end", dates[1], "nights", nights.size(), "num", num,
                "phone", q.s("phone"), "guests", guests, "latArriveTime", q.l("latArriveTime"),
                "price", room.optDouble("houseTypePrice") * num * nights.size()));
        return Backend.ok(Backend.obj("list", Backend.obj("result", true, "orderId", o.optLong("id"), "price", o.optDouble("price"))));
    }
}
