/*
 * Part of the backend stand-in (see Backend): routes with their day-by-day plans and dated prices
 * and stock, travellers, route orders and route reviews.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Failure;
import backend.Backend.Reply;
import backend.Backend.Req;

class Tours {

    /** Route kinds by their "way" number, as the app labels them. */
    private static final List<String> WAYS = Arrays.asList("", "参团游", "自由行", "团队游", "自驾游");
    private static final String[] TOURIST = {"id", "name", "mobile", "contactsID", "memberid", "ctype", "sex", "birthday", "idEndTime",
            "issuePlace", "surname", "enName", "nationality"};

    private final Backend b;

    Tours(Backend b) {
        this.b = b;
    }

    /**
     * Each route sells on a date every "every" days from tomorrow for "days" days, at its prices and
     * with its stock; seeded orders get their travel day, price and traveller names.
     */
    void seed() {
        for (JSONObject r : b.t("routes")) {
            JSONObject s = r.optJSONObject("dates");
            for (int k = 1; k <= s.optInt("days"); k += Math.max(1, s.optInt("every"))) {
                b.t("routeDates").add(Backend.put(Backend.copy(s, "price", "discountPrice", "childPrice", "childDiscountPrice", "stock"),
                        "id", r.optLong("id") * 1000 + k, "tourid", r.optLong("id"), "merchentid", r.optLong("merchentid"), "status", 1,
                        "createTime", b.today, "sellDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(b.today + k * Backend.DAY + 3600 * 1000))));
            }
        }
        for (JSONObject o : b.t("tourOrders")) {
            JSONObject s = b.need("routes", "id", o.optLong("tourid"), "").optJSONObject("dates");
            Backend.put(o, "travelTime", b.midnight(o.optLong("time")), "contacts", travellers(o.optLong("memberId"), o.optJSONArray("contacts").toString().replaceAll("[\\[\\]]", "")),
                    "price", o.optInt("number") * s.optDouble("discountPrice") + o.optInt("childNumber") * s.optDouble("childDiscountPrice"));
            Backend.serial("T", o);
        }
    }

    Reply serve(String path, Req q) {
        switch (path) {
            case "/pub/getToursIndex": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : b.t("routes")) {
                    if (q.i("type", -1) == -1 || r.optInt("type") == q.i("type", -1)) {
                        rows.add(r);
                    }
                }
                return Backend.listPage(rows, "id", q, 0, this::tour);
            }
            case "/toursAPI/getToursList":
                return Backend.listPage(filter(q), "id", q, 1, this::tour);
            case "/toursAPI/toursDetail": {
                JSONObject r = b.need("routes", "id", q.l("id"), "线路不存在");
                List<JSONObject> cs = b.where("routeComments", "tourid", r.optLong("id"));
                JSONObject d = Backend.put(tour(r), "sn", r.optString("sn"), "merchentid", r.optLong("merchentid"), "view", r.optString("view"),
                        "deal", r.optInt("deal"), "theme", r.optString("theme"), "creatime", b.today, "status", 1, "info1", r.optString("info1"),
                        "info2", r.optString("info2"), "info3", r.optString("info3"), "info4", r.optString("info4"), "other", Backend.pic(r.optString("other")),
                        "hotel", r.optString("hotel"), "meal", r.optString("meal"), "trip", r.optString("trip"), "commentNum", cs.size(),
                        "guideScore", percent(cs, "guide"), "trafficScore", percent(cs, "traffic"), "hotelScore", percent(cs, "hotel"),
                        "tourScore", percent(cs, "tour"), "avgScore", percent(cs, null), "collected", 0);
                for (JSONObject c : b.where("collects", "memberId", q.l("memberid"))) {
                    if (c.optInt("itemType") == 1 && c.optLong("itemId") == r.optLong("id")) {
                        Backend.put(d, "collected", 1);
                    }
                }
                return Backend.ok(Backend.put(d, "travelList", plans(r)));
            }
            case "/toursAPI/getTourtravel":
                return Backend.ok(Backend.obj("list", plans(b.need("routes", "id", q.l("tourid"), "线路不存在"))));
            case "/toursAPI/getToursDateStockList": {
                JSONArray list = new JSONArray();
                for (JSONObject d : b.where("routeDates", "tourid", q.l("tourid"))) {
                    if (String.valueOf(d.optInt("sellDate")).startsWith(q.s("dateMonth"))) {
                        list.put(Backend.copy(d, "createTime", "price", "tourid", "discountPrice", "merchentid", "sellDate", "id", "stock", "status",
                                "childPrice", "childDiscountPrice"));
                    }
                }
                return Backend.ok(Backend.obj("list", list));
            }
            case "/toursAPI/getTourComment": {
                List<JSONObject> all = b.where("routeComments", "tourid", q.l("tourid")), good = new ArrayList<>(), middle = new ArrayList<>();
                for (JSONObject c : all) {
                    (score(c) >= 4 ? good : middle).add(c);
                }
                int best = q.i("best", 0);
                JSONArray list = new JSONArray();
                for (JSONObject c : Backend.page(best == 1 ? good : best == 2 ? middle : all, "id", q, 1)) {
                    JSONObject m = b.find("members", "id", c.optLong("memberid"));
                    list.put(Backend.put(Backend.copy(c, "id", "orderid", "content", "tour", "hotel", "guide", "traffic", "tourid", "memberid"),
                            "createtime", c.optLong("time"), "score", score(c), "imgPath", Backend.pic(c.optString("imgPath")),
                            "member", Backend.obj("name", m == null ? "" : m.optString("name"), "photo", m == null ? "" : Backend.pic(m.optString("photo")))));
                }
                return Backend.ok(Backend.obj("allNum", all.size(), "bestNum", good.size(), "middleNum", middle.size(), "list", list));
            }
            case "/toursAPI/addOrder":
                return order(q);
            case "/toursAPI/getContactsList":
                return Backend.listPage(b.where("tourContacts", "memberid", b.member(q.l("memberid")).optLong("id")), "id", q, 0,
                        c -> Backend.copy(c, TOURIST));
            case "/toursAPI/addContacts":
                b.insert("tourContacts", "id", tourist(new JSONObject(), q));
                return Backend.ok(Backend.obj());
            case "/toursAPI/updateContacts":
                tourist(b.need("tourContacts", "id", q.l("id"), "出游人不存在"), q);
                return Backend.ok(Backend.obj());
            case "/toursAPI/deleteContacts":
                b.t("tourContacts").remove(b.need("tourContacts", "id", q.l("id"), "出游人不存在"));
                return Backend.ok(Backend.obj());
            case "/memberAPI/getToursOrderList":
                return b.orderList("tourOrders", q, o -> {
                    JSONObject r = b.find("routes", "id", o.optLong("tourid"));
                    return Backend.memberOrder(o, o.optLong("tourid"), Backend.first(r.optString("cover")), r.optString("title"), o.optLong("travelTime"));
                });
            case "/memberAPI/getToursOrderDetail": {
                JSONObject o = b.need("tourOrders", "id", q.l("toursOrderID"), "订单不存在");
                JSONObject r = b.find("routes", "id", o.optLong("tourid"));
                long start = o.optLong("travelTime");
                return Backend.ok(Backend.orderDetail(o, "title", r.optString("title"), "city", r.optString("origin"), "startTime", start,
                        "endTime", start + (Math.max(1, r.optInt("tourday")) - 1) * Backend.DAY, "number", o.optInt("number") + o.optInt("childNumber"),
                        "unitPrice", o.optDouble("price"), "contactName", o.optString("linkman"), "mobile", o.optString("mobile"),
                        "contactList", o.optJSONArray("contacts")));
            }
            case "/memberAPI/addTourComment": {
                JSONObject o = b.reviewed("tourOrders", q.l("orderid"), q.l("memberid"), "tourid", q.l("tourid"));
                b.insert("routeComments", "id", Backend.obj("tourid", o.optLong("tourid"), "orderid", o.optLong("id"), "memberid", o.optLong("memberId"),
                        "guide", q.i("guide", 0), "tour", q.i("tour", 0), "traffic", q.i("traffic", 0), "hotel", q.i("hotel", 0),
                        "content", q.s("contentStr"), "imgPath", Backend.paths(q.s("imgPath")), "imgPathThum", Backend.paths(q.s("imgPathThum")),
                        "time", System.currentTimeMillis()));
                return Backend.ok(Backend.obj(), "评价成功");
            }
            case "/memberAPI/getTourCommentList":
                return b.myComments("routeComments", "id", "memberid", q, c -> b.memberComment(c.optLong("id"),
                        b.find("routes", "id", c.optLong("tourid")).optString("title"), c.optString("content"), c.optLong("time"), score(c),
                        Backend.pic(c.optString("imgPath")), c.optLong("memberid")));
            case "/memberAPI/refundTourOrderOrder":
                return b.refund("tourOrders", q.l("toursOrderId"), q.s("refundReason"));
            default:
                return null;
        }
    }

    /** getToursList: type (-1 all), kind label or name, keyword (places, title), theme. */
    private List<JSONObject> filter(Req q) {
        String name = q.s("name"), keyword = q.s("destination").replaceFirst("市$", ""), theme = q.s("theme");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : b.t("routes")) {
            String text = r.optString("origin") + " " + r.optString("destination") + " " + r.optString("title") + " " + r.optString("name") + " " + r.optString("view");
            if ((q.i("type", -1) == -1 || r.optInt("type") == q.i("type", -1))
                    && (name.isEmpty() || WAYS.indexOf(name) == r.optInt("way") || r.optString("name").contains(name))
                    && (keyword.isEmpty() || text.contains(keyword))
                    && (theme.isEmpty() || Arrays.asList(r.optString("theme").split(",")).contains(theme))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** A Tour row: price is the adult price, schedule the next dates on sale, score the share of good reviews' points. */
    private JSONObject tour(JSONObject r) {
        StringBuilder schedule = new StringBuilder();
        int sold = r.optInt("sellNum"), n = 0;
        for (JSONObject d : b.where("routeDates", "tourid", r.optLong("id"))) {
            if (d.optInt("stock") > 0 && n++ < 4) {
                String day = String.valueOf(d.optInt("sellDate"));
                schedule.append(schedule.length() > 0 ? " " : "").append(day, 4, 6).append('-').append(day, 6, 8);
            }
        }
        for (JSONObject o : b.where("tourOrders", "tourid", r.optLong("id"))) {
            sold += o.optInt("number") + o.optInt("childNumber");
        }
        return Backend.put(Backend.copy(r, "id", "name", "tourday", "describes", "type", "title", "origin", "destination", "traffic", "way"),
                "price", r.optJSONObject("dates").optDouble("discountPrice"), "cover", Backend.pic(r.optString("cover")),
                "schedule", schedule.toString(), "sellNum", sold, "score", percent(b.where("routeComments", "tourid", r.optLong("id")), null) / 100.0);
    }

    private JSONArray plans(JSONObject r) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < r.optJSONArray("plans").length(); i++) {
            JSONObject p = r.optJSONArray("plans").optJSONObject(i);
            out.put(Backend.put(Backend.copy(p, "days", "theme", "trip", "breakfast", "lunch", "supper", "hotel"), "img", Backend.pic(p.optString("img"))));
        }
        return out;
    }

    private static double score(JSONObject c) {
        return Backend.avg(Arrays.asList(c.optDouble("guide"), c.optDouble("tour"), c.optDouble("traffic"), c.optDouble("hotel")));
    }

    /** The reviews' average of the key (or of the whole score) out of 5, in percent. */
    private static int percent(List<JSONObject> comments, String key) {
        List<Double> v = new ArrayList<>();
        for (JSONObject c : comments) {
            v.add(key == null ? score(c) : c.optDouble(key));
        }
        return (int) Math.round(Backend.avg(v) * 20);
    }

    private JSONObject tourist(JSONObject c, Req q) {
        long member = b.member(q.l("memberid")).optLong("id");
        if (q.s("name").isEmpty()) {
            throw new Failure("请填写姓名");
        }
        for (String k : TOURIST) {
            if (!k.equals("id")) {
                Backend.put(c, k, k.equals("ctype") || k.equals("sex") ? q.i(k, 0) : q.s(k));
            }
        }
        return Backend.put(c, "memberid", member);
    }

    /** The member's travellers by id, as {contactsName, phone}. */
    private JSONArray travellers(long member, String ids) {
        JSONArray out = new JSONArray();
        for (long id : Req.ids(ids)) {
            JSONObject c = b.find("tourContacts", "id", id);
            if (c == null || c.optLong("memberid") != member) {
                throw new Failure("出游人不存在");
            }
            out.put(Backend.obj("contactsName", c.optString("name"), "phone", c.optString("mobile")));
        }
        return out;
    }

    /** Priced from the travel day's prices: adults × price + children × child price; stock is taken. */
    private Reply order(Req q) {
        JSONObject m = b.member(q.l("memberid"));
        JSONObject r = b.need("routes", "id", q.l("tourid"), "线路不存在");
        int adults = q.i("number", 0), children = Math.max(0, q.i("childNumber", 0));
        if (adults < 1) {
            throw new Failure("请选择出游人数");
        }
        int day = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(q.l("travelTime")));
        JSONObject date = null;
        for (JSONObject d : b.where("routeDates", "tourid", r.optLong("id"))) {
            date = d.optInt("sellDate") == day ? d : date;
        }
        if (date == null) {
            throw new Failure("该日期不可预订");
        }
        if (date.optInt("stock") < adults + children) {
            throw new Failure("余位不足");
        }
        JSONArray travellers = travellers(m.optLong("id"), q.s("contactsIds"));
        Backend.put(date, "stock", date.optInt("stock") - adults - children);
        JSONObject o = b.addOrder("tourOrders", "T", Backend.obj("memberId", m.optLong("id"), "tourid", r.optLong("id"), "travelTime", q.l("travelTime"),
                "number", adults, "childNumber", children, "linkman", q.s("linkman"), "mobile", q.s("mobile"), "email", q.s("email"),
                "contacts", travellers, "price", adults * date.optDouble("discountPrice") + children * date.optDouble("childDiscountPrice")));
        return Backend.ok(Backend.obj("id", o.optLong("id"), "serialNumber", o.optString("serialNumber"), "price", o.optDouble("price")), "订单提交成功");
    }
}
