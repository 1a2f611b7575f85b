/*
 * Part of the backend stand-in (see Backend): scenic spots, their tickets and sale periods, ticket
 * orders and spot reviews.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Failure;
import backend.Backend.Reply;
import backend.Backend.Req;

class Tickets {

    private static final String[] SCORES = {"sceneryScore", "accommodationScore", "trafficScore", "culturalScore"};

    private final Backend b;

    Tickets(Backend b) {
        this.b = b;
    }

    /** Tickets go on sale today for their valid days; a spot's price is its cheapest ticket's. */
    void seed() {
        for (JSONObject s : b.t("spots")) {
            double min = Double.MAX_VALUE;
            for (int i = 0; i < s.optJSONArray("tickets").length(); i++) {
                JSONObject t = s.optJSONArray("tickets").optJSONObject(i);
                b.t("tickets").add(Backend.put(t, "attractionsId", s.optLong("id"), "startDate", b.today,
                        "endDate", b.today + t.optInt("validDays") * Backend.DAY - 1));
                min = Math.min(min, t.optDouble("originalPrice"));
            }
            Backend.put(s, "price", min == Double.MAX_VALUE ? 0 : min, "updateTime", b.today);
        }
        for (JSONObject o : b.t("ticketOrders")) {
            JSONObject t = b.need("tickets", "id", o.optLong("ticketId"), "");
            Backend.put(o, "attractionsId", t.optLong("attractionsId"), "visit", b.midnight(o.optLong("time")),
                    "price", t.optDouble("originalPrice") * o.optInt("num"));
            Backend.serial("P", o);
        }
    }

    Reply serve(String path, Req q) {
        switch (path) {
            case "/ticket/attractionsList": {
                String k = q.s("keyword");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject s : b.t("spots")) {
                    if ((s.optString("name") + " " + s.optString("zone") + " " + s.optString("address") + " " + s.optString("type")).contains(k)) {
                        rows.add(s);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject s : Backend.page(rows, "id", q, 0)) {
                    list.put(spot(s, 0));
                }
                return Backend.ok(list);
            }
            case "/ticket/attractionsDetail":
                return Backend.ok(spot(b.need("spots", "id", q.l("id"), "景点不存在"), q.l("memberId")));
            case "/ticket/ticketList": {
                JSONArray list = new JSONArray();
                for (JSONObject t : b.where("tickets", "attractionsId", q.l("attractionsId"))) {
                    if (t.optLong("endDate") >= System.currentTimeMillis()) {
                        list.put(ticket(t));
                    }
                }
                return Backend.ok(list);
            }
            case "/ticket/ticketDetail":
                return Backend.ok(ticket(b.need("tickets", "id", q.l("id"), "门票不存在")));
            case "/ticket/commentList": {
                List<JSONObject> all = b.where("spotComments", "attractionsId", q.l("attractionsId")), good = new ArrayList<>(), bad = new ArrayList<>();
                List<Double> scores = new ArrayList<>();
                for (JSONObject c : all) {
                    (score(c) >= 4 ? good : bad).add(c);
                    scores.add(score(c));
                }
                int type = q.i("type", 0);
                JSONArray list = new JSONArray();
                for (JSONObject c : Backend.page(type == 1 ? good : type == 2 ? bad : all, "id", q, 0)) {
                    list.put(comment(c));
                }
                JSONObject data = Backend.obj("score", Backend.avg(scores));
                for (String k : SCORES) {
                    List<Double> v = new ArrayList<>();
                    for (JSONObject c : all) {
                        v.add(c.optDouble(k));
                    }
                    Backend.put(data, k, Backend.avg(v));
                }
                return Backend.ok(Backend.put(data, "goodNum", good.size(), "neutralNum", bad.size(), "totalNum", all.size(), "list", list));
            }
            case "/ticket/addOrder":
                return order(q);
            case "/ticket/orderDetail":
            case "/memberAPI/getTicketOrderDetail": {
                JSONObject o = null;
                for (JSONObject row : b.t("ticketOrders")) {
                    boolean match = path.startsWith("/ticket/") ? row.optString("serialNumber").equals(q.s("serialNumber")) : row.optLong("id") == q.l("ticketId");
                    o = match ? row : o;
                }
                if (o == null) {
                    throw new Failure("订单不存在");
                }
                JSONObject t = b.find("tickets", "id", o.optLong("ticketId")), s = b.find("spots", "id", o.optLong("attractionsId"));
                return Backend.ok(Backend.orderDetail(o, "title", s.optString("name") + " " + t.optString("title"), "city", s.optString("zone"),
                        "startTime", o.optLong("visit"), "endTime", o.optLong("visit"), "number", o.optInt("num"), "ticketAddress", s.optString("address"),
                        "unitPrice", t.optDouble("originalPrice"), "contactName", o.optString("name"), "mobile", o.optString("mobile")));
            }
            case "/memberAPI/getTicketOrderList":
                return b.orderList("ticketOrders", q, o -> {
                    JSONObject t = b.find("tickets", "id", o.optLong("ticketId")), s = b.find("spots", "id", o.optLong("attractionsId"));
                    return Backend.memberOrder(o, o.optLong("attractionsId"), Backend.first(s.optString("img")),
                            s.optString("name") + " " + t.optString("title"), o.optLong("visit"));
                });
            case "/memberAPI/addTicketComment": {
                JSONObject o = b.reviewed("ticketOrders", q.l("serialNum"), q.l("memberid"), "attractionsId", q.l("attractionsId"));
                if (!o.optString("serialNumber").equals(q.s("serialNumber"))) {
                    throw new Failure("订单号不符");
                }
                JSONObject c = Backend.obj("attractionsId", o.optLong("attractionsId"), "memberId", o.optLong("memberId"), "orderId", o.optLong("id"),
                        "content", q.s("content"), "commentImgs", Backend.paths(q.s("commentImgs")), "commentImgThum", Backend.paths(q.s("commentImgThum")),
                        "time", System.currentTimeMillis());
                for (String k : SCORES) {
                    Backend.put(c, k, q.i(k, 0));
                }
                b.insert("spotComments", "id", c);
                return Backend.ok(Backend.obj(), "评价成功");
            }
            case "/memberAPI/getTicketCommentList":
                return b.myComments("spotComments", "id", "memberId", q, c -> b.memberComment(c.optLong("id"),
                        b.find("spots", "id", c.optLong("attractionsId")).optString("name"), c.optString("content"), c.optLong("time"), score(c),
                        Backend.pic(c.optString("commentImgs")), c.optLong("memberId")));
            case "/memberAPI/refundTicketOrder":
                return b.refund("ticketOrders", q.l("ticketOrderId"), q.s("refundReason"));
            default:
                return null;
        }
    }

    /** A Spot; collected tells whether this member keeps it among the favourites. */
    private JSONObject spot(JSONObject s, long member) {
        List<JSONObject> cs = b.where("spotComments", "attractionsId", s.optLong("id"));
        List<Double> scores = new ArrayList<>();
        for (JSONObject c : cs) {
            scores.add(score(c));
        }
        boolean collected = false;
        for (JSONObject c : b.where("collects", "memberId", member)) {
            collected |= c.optInt("itemType") == 2 && c.optLong("itemId") == s.optLong("id");
        }
        return Backend.put(Backend.copy(s, "id", "name", "zone", "address", "level", "price", "toursId", "openTime", "description", "merchantId",
                "updateTime", "type", "state", "expand_description", "appropriateCrowd", "expandDescription"),
                "img", Backend.pic(s.optString("img")), "score", Backend.avg(scores), "scoreNum", cs.size(), "collected", collected);
    }

    private static JSONObject ticket(JSONObject t) {
        return Backend.copy(t, "id", "title", "originalPrice", "startDate", "endDate");
    }

    private static double score(JSONObject c) {
        return Backend.avg(Arrays.asList(c.optDouble(SCORES[0]), c.optDouble(SCORES[1]), c.optDouble(SCORES[2]), c.optDouble(SCORES[3])));
    }

    private JSONObject comment(JSONObject c) {
        JSONObject m = b.find("members", "id", c.optLong("memberId"));
        JSONObject s = b.find("spots", "id", c.optLong("attractionsId"));
        return Backend.put(Backend.copy(c, "id", "attractionsId", "content", "memberId", SCORES[0], SCORES[1], SCORES[2], SCORES[3]),
                "attractionsName", s.optString("name"), "createTime", c.optLong("time"), "status", 1, "merchantId", s.optInt("merchantId"),
                "commentImgs", Backend.pic(c.optString("commentImgs")), "commentImgThum", Backend.pic(c.optString("commentImgThum")),
                "memberName", m == null ? "" : m.optString("name"), "memberPhoto", m == null ? "" : Backend.pic(m.optString("photo")), "score", score(c));
    }

    /** The visit day (from date) must lie in the ticket's sale period; total = price × count. */
    private Reply order(Req q) {
        JSONObject m = b.member(q.l("memberId"));
        JSONObject t = b.need("tickets", "id", q.l("ticketId"), "门票不存在");
        int num = q.i("num", 0);
        if (num < 1) {
            throw new Failure("请选择购买数量");
        }
        if (q.s("name").isEmpty() || q.s("mobile").isEmpty()) {
            throw new Failure("请填写取票人姓名和电话");
        }
        long visit = b.midnight(q.l("date"));
        if (visit < b.midnight(t.optLong("startDate")) || visit > t.optLong("endDate")) {
            throw new Failure("所选日期不在售票期内");
        }
        JSONObject o = b.addOrder("ticketOrders", "P", Backend.obj("memberId", m.optLong("id"), "ticketId", t.optLong("id"),
                "attractionsId", t.optLong("attractionsId"), "visit", visit, "num", num, "name", q.s("name"), "mobile", q.s("mobile"),
                "price", t.optDouble("originalPrice") * num));
        return Backend.ok(Backend.obj("id", o.optLong("id"), "serialNumber", o.optString("serialNumber"), "price", o.optDouble("price")), "下单成功");
    }
}
