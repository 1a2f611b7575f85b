/*
 * Part of the backend stand-in (see Backend): areas, the home page, news, travel notes with their
 * comments, favourites and picture uploads.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend.Failure;
import backend.Backend.Reply;
import backend.Backend.Req;

class Pub {

    private final Backend b;

    Pub(Backend b) {
        this.b = b;
    }

    Reply serve(String path, Req q) throws IOException {
        switch (path) {
            case "/area/getAreaList": {
                JSONArray hot = new JSONArray(), all = new JSONArray();
                for (JSONObject c : b.t("cities")) {
                    JSONObject city = Backend.copy(c, "id", "cityName", "firstName", "shortName");
                    all.put(city);
                    if (c.optBoolean("hot")) {
                        hot.put(city);
                    }
                }
                return Backend.ok(Backend.obj("list", Backend.obj("hotList", hot, "cityList", all)));
            }
            case "/pub/getIndex": {
                JSONArray ads = new JSONArray(), news = new JSONArray();
                for (JSONObject a : b.t("adverts")) {
                    ads.put(Backend.put(Backend.copy(a, "id", "url", "title"), "img", Backend.pic(a.optString("img"))));
                }
                for (JSONObject n : Backend.page(b.t("news"), "id", q, 0).subList(0, Math.min(5, b.t("news").size()))) {
                    news.put(news(n));
                }
                return Backend.ok(Backend.obj("list", Backend.obj("adList", ads, "newsList", news)));
            }
            case "/newsAPI/getNewsCataList": {
                JSONArray list = new JSONArray();
                for (JSONObject c : b.t("newsCatas")) {
                    list.put(Backend.copy(c, "id", "cataName"));
                }
                return Backend.ok(Backend.obj("list", list));
            }
            case "/newsAPI/getNewsList":
                return Backend.listPage(b.where("news", "cataId", q.l("cataId")), "id", q, 0, this::news);
            case "/newsAPI/newsDetailById": {
                JSONObject n = b.need("news", "id", q.l("id"), "资讯不存在");
                return Backend.html(n.optString("title"), b.ymd(n.optLong("time")) + " " + n.optString("subtitle"), n.optString("content"), n.optString("img"));
            }
            case "/travelsAPI/getMemberTravelsList": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : b.t("travels")) {
                    if (q.i("recommend", 0) != 1 || t.optInt("recommend") == 1) {
                        rows.add(t);
                    }
                }
                return travelsPage(rows, q);
            }
            case "/memberAPI/getMemberTravelsList":
                return travelsPage(b.where("travels", "memberid", b.member(q.l("memberid")).optLong("id")), q);
            case "/travelsAPI/travelsDetail": {
                JSONObject t = b.need("travels", "id", q.l("id"), "游记不存在");
                Backend.put(t, "browsingnumber", t.optInt("browsingnumber") + 1);
                JSONObject m = b.find("members", "id", t.optLong("memberid"));
                String by = (m == null ? "" : m.optString("name") + " ") + b.ymd(t.optLong("time")) + " " + t.optString("positionDescription");
                return Backend.html(t.optString("title"), by, t.optString("contentBytes"), t.optString("images"));
            }
            case "/memberAPI/addMemberTravels": {
                JSONObject m = b.member(q.l("memberid"));
                if (q.s("title").isEmpty() && q.s("contentBytes").isEmpty()) {
                    throw new Failure("请填写游记内容");
                }
                String images = Backend.paths(q.s("images")), thumbs = Backend.paths(q.s("imagesThum"));
                b.insert("travels", "id", Backend.obj("memberid", m.optLong("id"), "title", q.s("title"), "contentBytes", q.s("contentBytes"),
                        "images", images, "imagesThum", thumbs.isEmpty() ? images : thumbs, "positionDescription", q.s("positionDescription"),
                        "longitude", q.d("longitude"), "latitude", q.d("latitude"), "recommend", 0, "browsingnumber", 0, "praisenumber", 0,
                        "time", System.currentTimeMillis()));
                return Backend.ok(Backend.obj(), "发布成功");
            }
            case "/memberAPI/deleteMemberTravelsList": {
                JSONObject t = b.need("travels", "id", q.l("id"), "游记不存在");
                b.t("travels").remove(t);
                b.t("travelComments").removeAll(b.where("travelComments", "travelsId", t.optLong("id")));
                b.t("collects").removeIf(c -> c.optInt("itemType") == 3 && c.optLong("itemId") == t.optLong("id"));
                return Backend.ok(Backend.obj());
            }
            case "/travelsAPI/isTravelCollect":
                return Backend.ok(Backend.obj("list", Backend.obj("result", collected(q.l("memberid"), 3, q.l("travelsId")))));
            case "/travelsAPI/getTravelsListBytravelsID":
                return Backend.listPage(b.where("travelComments", "travelsId", q.l("travelsId")), "id", q, 0, c -> {
                    JSONObject m = b.find("members", "id", c.optLong("memberid"));
                    return b.memberComment(c.optLong("id"), "", c.optString("content"), c.optLong("time"), 0,
                            m == null ? "" : Backend.pic(m.optString("photo")), c.optLong("memberid"));
                });
            case "/memberAPI/addTravelsComment": {
                JSONObject m = b.member(q.l("memberid"));
                b.need("travels", "id", q.l("travelsId"), "游记不存在");
                if (q.s("content").isEmpty()) {
                    throw new Failure("评论内容不能为空");
                }
                b.insert("travelComments", "id", Backend.obj("travelsId", q.l("travelsId"), "memberid", m.optLong("id"),
                        "content", q.s("content"), "time", System.currentTimeMillis()));
                return Backend.ok(Backend.obj());
            }
            case "/memberAPI/getTravelsCommentList":
                return b.myComments("travelComments", "id", "memberid", q, c -> {
                    JSONObject t = b.find("travels", "id", c.optLong("travelsId"));
                    return b.memberComment(c.optLong("id"), t == null ? "" : t.optString("title"), c.optString("content"),
                            c.optLong("time"), 0, "", c.optLong("memberid"));
                });
            case "/pub/modifyCollect": {
                long member = b.member(q.l("memberId")).optLong("id");
                int type = q.i("itemType", 0);
                long item = q.l("itemId");
                if (item(type, item) == null) {
                    throw new Failure("收藏的内容不存在");
                }
                boolean has = collected(member, type, item);
                if (q.i("flag", 0) == 1 && !has) {
                    b.insert("collects", "id", Backend.obj("memberId", member, "itemType", type, "itemId", item));
                } else if (q.i("flag", 0) == -1) {
                    b.t("collects").removeIf(c -> c.optLong("memberId") == member && c.optInt("itemType") == type && c.optLong("itemId") == item);
                } else if (q.i("flag", 0) != 1) {
                    throw new Failure("参数错误");
                }
                return Backend.ok(Backend.obj(), q.i("flag", 0) == 1 ? "收藏成功" : "取消收藏成功");
            }
            case "/pub/getCollectList": {
                long member = b.member(q.l("memberId")).optLong("id");
                int type = q.i("itemType", 0);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : b.where("collects", "memberId", member)) {
                    if (c.optInt("itemType") == type && item(type, c.optLong("itemId")) != null) {
                        rows.add(c);
                    }
                }
                return Backend.listPage(rows, "id", q, 0, c -> Backend.put(item(type, c.optLong("itemId")), "id", c.optLong("id"), "itemId", c.optLong("itemId")));
            }
            case "/pub/uploadFile":
                return upload(q);
            default:
                return null;
        }
    }

    private JSONObject news(JSONObject n) {
        JSONObject cata = b.find("newsCatas", "id", n.optLong("cataId"));
        return Backend.put(Backend.copy(n, "id", "title", "subtitle"), "creatime", b.ymd(n.optLong("time")), "img", Backend.pic(n.optString("img")),
                "imgthum", Backend.pic(n.optString("img")), "cataName", cata == null ? "" : cata.optString("cataName"));
    }

    private Reply travelsPage(List<JSONObject> rows, Req q) {
        return Backend.listPage(rows, "id", q, 0, t -> {
            JSONObject m = b.find("members", "id", t.optLong("memberid"));
            return Backend.put(Backend.copy(t, "id", "memberid", "title", "contentBytes", "positionDescription", "recommend", "browsingnumber", "praisenumber"),
                    "creatime", t.optLong("time"), "images", Backend.pic(t.optString("images")),
                    "imagesThum", Backend.pic(Backend.first(t.optString("imagesThum"))),
                    "photo", m == null ? "" : Backend.pic(m.optString("photo")), "name", m == null ? "" : m.optString("name"),
                    "commentnumber", b.where("travelComments", "travelsId", t.optLong("id")).size());
        });
    }

    private boolean collected(long member, int type, long item) {
        for (JSONObject c : b.where("collects", "memberId", member)) {
            if (c.optInt("itemType") == type && c.optLong("itemId") == item) {
                return true;
            }
        }
        return false;
    }

    /** A favourite's target as a MemberCollect row (title, img, price, origin): 1 route, 2 spot, 3 note. */
    private JSONObject item(int type, long id) {
        JSONObject row = b.find(type == 1 ? "routes" : type == 2 ? "spots" : type == 3 ? "travels" : "", "id", id);
        if (row == null) {
            return null;
        } else if (type == 1) {
            return Backend.obj("title", row.optString("title"), "img", Backend.pic(Backend.first(row.optString("cover"))),
                    "price", row.optJSONObject("dates").optDouble("discountPrice"), "origin", row.optString("origin"));
        } else if (type == 2) {
            return Backend.obj("title", row.optString("name"), "img", Backend.pic(Backend.first(row.optString("img"))),
                    "price", row.optDouble("price"), "origin", row.optString("zone"));
        }
        return Backend.obj("title", row.optString("title"), "img", Backend.pic(Backend.first(row.optString("imagesThum"))), "price", 0, "origin", "");
    }

    /**
     * pub/uploadFile: one picture, a multipart part (any name) or the raw body, saved and served
     * back from the picture host; the reply gives its path and a thumbnail's, relative to it.
     */
    private Reply upload(Req q) throws IOException {
        byte[] data = q.body;
        String name = "";
        if (q.contentType.startsWith("multipart/")) {
            String boundary = "--" + q.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            data = null;
            for (String part : new String(q.body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || (data != null && !part.substring(0, head).contains("filename="))) {
                    continue;
                }
                String content = part.substring(head + 4);
                data = content.substring(0, Math.max(0, content.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                name = part.substring(0, head).replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                if (part.substring(0, head).contains("filename=")) {
                    break;
                }
            }
        }
        if (data == null || data.length == 0) {
            throw new Failure("没有上传文件");
        }
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
        String ext = png ? ".png" : name.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
        int n = 1;
        while (new File(b.uploads, n + ext).exists()) {
            n++;
        }
        Files.write(new File(b.uploads, n + ext).toPath(), data);
        byte[] thumb = Backend.scaled(data, 200);
        String thumbName = n + "-s" + (thumb == data ? ext : ".png");
        Files.write(new File(b.uploads, thumbName).toPath(), thumb);
        return Backend.ok(Backend.obj("path", "upload/" + n + ext, "thumb", "upload/" + thumbName));
    }
}
