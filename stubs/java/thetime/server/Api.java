// Part of the stand-in API server (see ApiServer): the in-memory state and the /time-interface/ endpoints of the app's HttpService.
package thetime.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixrovik.thetime.constants.Constants;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Api {
    /** Thrown by a handler: answered as {"status":"0","msg":...}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    private final ApiServer server;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> userId
    private final Map<String, String> codes = new HashMap<>();    // phone -> SMS code
    private final Random random = new Random();
    private int nextId = 5000;

    // the current call
    private Map<String, String> p;
    private JsonObject me;
    private String msg;

    Api(ApiServer server) {
        this.server = server;
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                Api.class.getResourceAsStream("/thetime/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) list.add(x.getAsJsonObject());
            db.put(e.getKey(), list);
        }
    }

    void keep(String table, String field, String regex) {
        db.get(table).removeIf(o -> !s(o, field).matches(regex));
    }

    JsonObject call(String path, Map<String, String> params, String token) {
        p = params;
        msg = "操作成功";
        me = token == null || !tokens.containsKey(token) ? null : find("users", "userId", tokens.get(token));
        try {
            if (me == null && !path.startsWith("home/")) throw new Fail("请先登录");
            JsonElement data = route(path, token);
            return answer("1", msg, data);
        } catch (Fail f) {
            return answer("0", f.getMessage(), null);
        }
    }

    private JsonElement route(String path, String token) {
        switch (path) {
            // ---- login, SMS, profile
            case "home/getCheckcode": {
                String phone = phone(p("userMobile"));
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code only reaches the server log; no text message goes to the phone, so the
                // code has to be read from the log to log in.
                ApiServer.log("SMS code for " + phone + ": " + code);
                return done("验证码已发送", new JsonObject());
            }
            case "home/login": {
                String phone = phone(p("userMobile"));
                checkCode(phone, p("sysCheckcode"));
                codes.remove(phone);
                JsonObject u = find("users", "userMobile", phone);
                if (u == null) {
                    u = obj("userId", id(), "userMobile", phone, "userType", "0", "userNickname", "用户" + phone.substring(7),
                            "userRealname", "", "userName", phone, "userHeadimg", "", "isAuth", false, "authStatus", "0",
                            "walletBalance", "0.00", "payPassword", "");
                    u.add("holdings", new JsonArray());
                    u.add("follows", new JsonArray());
                    db.get("users").add(u);
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, s(u, "userId"));
                JsonObject v = user(u);
                v.addProperty("token", encrypt(t));
                return done("登录成功", v);
            }
            case "home/validateCheckcode": {
                checkCode(phone(p("userMobile")), p("checkcode"));
                return obj("passed", true);
            }
            case "home/logout":
                tokens.remove(token);
                return done("退出成功", null);
            case "user/info":
                return user(me);
            case "user/edit":
                if (!p("userNickname").isEmpty()) me.addProperty("userNickname", p("userNickname"));
                if (!p("userHeadimg").isEmpty()) {
                    me.addProperty("userHeadimg", p("userHeadimg"));
                    if (myTime() != null) myTime().addProperty("userHeadimg", p("userHeadimg"));
                }
                return done("保存成功", user(me));
            case "user/getUserRealname":
                return pick(me, "userRealname");
            case "user/getUserMobile":
                return pick(me, "userMobile");
            case "user/isAuth":
                return pick(me, "isAuth", "authStatus");
            case "user/identityAuth": {
                String name = p("userRealname"), num = p("userIdentityNum");
                if (name.isEmpty()) return obj("code", "0", "reason", "姓名不能为空");
                if (!num.matches("\\d{17}[\\dXx]")) return obj("code", "0", "reason", "身份证号码不正确");
                me.addProperty("userRealname", name);
                me.addProperty("identityNum", num);
                me.addProperty("isAuth", true);
                return obj("code", "1", "isAuth", true);
            }
            case "user/location":
                me.addProperty("userLat", p("userLat"));
                me.addProperty("userLng", p("userLng"));
                return null;
            case "celeb/auth": {
                if (!me.get("isAuth").getAsBoolean()) throw new Fail("请先完成实名认证");
                me.add("authApply", obj("authFacadeImg", p("authFacadeImg"), "authBacksideImg", p("authBacksideImg"),
                        "authProofImg", p("authProofImg"), "authMobile", p("authMobile"), "authEmail", p("authEmail"), "createTime", now()));
                me.addProperty("authStatus", "1");
                return done("提交成功，等待审核", pick(me, "authStatus"));
            }
            case "celeb/info": {
                celeb();
                JsonObject v = user(me);
                v.add("list", arr(mine("exercises", "celebUserId")));
                return v;
            }
            case "celeb/edit":
                celeb();
                for (String k : new String[]{"celebExperience", "celebAchievement"})
                    if (p.containsKey(k)) me.addProperty(k, p(k));
                return done("保存成功", user(me));
            case "home/doFeedback":
                if (p("feedbackInformation").isEmpty()) throw new Fail("建议内容不能为空");
                db.get("feedback").add(0, obj("userId", me == null ? "" : s(me, "userId"), "feedbackInformation", p("feedbackInformation"), "createTime", now()));
                ApiServer.log("Feedback from " + (me == null ? "-" : s(me, "userId")) + ": " + p("feedbackInformation"));
                return done("意见反馈成功", null);
            case "token/getUpToken":
                return obj("token", server.upToken());

            // ---- home: banners, news, ranking, celebrities
            case "home/banner":
                return obj("list", arr(db.get("banners")));
            case "home/news":
                return obj("list", page(filter("news", n -> p("celebUserId").isEmpty() || p("celebUserId").equals(s(n, "celebUserId")))));
            case "home/income": {
                String k = "1".equals(p("type")) ? "incomeTotal" : "incomeYesterday";
                List<JsonObject> l = new ArrayList<>(db.get("times"));
                l.sort(Comparator.comparingDouble(t -> -d(t, k)));
                return obj("list", arr(l.stream().map(t -> obj("userHeadimg", s(t, "userHeadimg"), "userRealname", s(t, "userRealname"), "income", s(t, k))).collect(Collectors.toList())));
            }
            case "home/totalValue": {
                List<JsonObject> l = db.get("times").stream().map(this::market).collect(Collectors.toList());
                l.sort(Comparator.comparingDouble(m -> -d(m, "totalValue")));
                return obj("list", page(l));
            }
            case "home/celebInfo": {
                JsonObject u = find("users", "userId", p("celebUserId"));
                if (u == null || !u.has("intro")) throw new Fail("名人不存在");
                JsonObject v = copy(u.getAsJsonObject("intro"));
                JsonObject t = find("times", "userId", s(u, "userId"));
                v.addProperty("userRealname", s(u, "userRealname"));
                v.addProperty("celebType", s(t, "celebType"));
                v.addProperty("celebExperience", s(u, "celebExperience"));
                v.addProperty("celebAchievement", s(u, "celebAchievement"));
                v.addProperty("hasVideo", false);
                v.add("exerciseTypeList", arr(filter("exercises", e -> s(e, "celebUserId").equals(s(u, "userId"))).stream()
                        .map(e -> s(e, "typeName") + "：" + s(e, "secondsNum") + "秒").collect(Collectors.toList())));
                return v;
            }
            case "home/exerciseList":
                return obj("list", arr(filter("exercises", e -> s(e, "celebUserId").equals(p("celebUserId")))));
            case "home/notice":
                return obj("list", page(filter("notices", n -> s(n, "celebUserId").equals(p("celebUserId")))));
            case "home/forumList":
                return obj("list", page(filter("forums", f -> s(f, "celebUserId").equals(p("celebUserId")))));

            // ---- market
            case "home/market": {
                String type = p("celebType"), kw = p("keyword");
                List<JsonObject> l = db.get("times").stream().filter(t -> !kw.isEmpty()
                        ? s(t, "userRealname").contains(kw) || s(t, "timeCode").contains(kw)
                        : type.equals("0") ? me != null && follows().contains(s(t, "timeId"))
                        : type.matches("[1-9]") ? type.equals(s(t, "celebType")) : true).map(this::market).collect(Collectors.toList());
                // sortBy=market orders by the change the list shows (currentPrice against openPrice)
                String by = p("sortBy").isEmpty() && type.equals("-2") ? "distance" : "currentPrice";
                Comparator<JsonObject> c = "market".equals(p("sortBy")) ? Comparator.comparingDouble(m -> d(m, "currentPrice") / d(m, "openPrice"))
                        : Comparator.comparingDouble(m -> d(m, by));
                l.sort("desc".equals(p("sortDir")) ? c.reversed() : c);
                return obj("list", page(l));
            }
            case "home/market/info":
                return market(time(p("timeId")));
            case "home/market/day": {
                JsonObject t = time(p("timeId"));
                JsonArray l = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("dayK")) {
                    JsonArray k = e.getAsJsonArray();
                    l.add(obj("day", k.get(0).getAsString(), "openPrice", k.get(1).getAsString(), "closePrice", k.get(2).getAsString(),
                            "highPrice", k.get(3).getAsString(), "lowPrice", k.get(4).getAsString(), "totalNum", k.get(5).getAsString(), "timeCode", s(t, "timeCode")));
                }
                return obj("list", l);
            }
            case "home/market/minutes": {
                JsonObject t = time(p("timeId"));
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                JsonArray l = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("minutes")) {
                    JsonArray m = e.getAsJsonArray();
                    String price = m.get(1).getAsString(), num = m.get(2).getAsString();
                    l.add(obj("minute", m.get(0).getAsString(), "recordPrice", price, "recordNum", num, "openPrice", price, "closePrice", price,
                            "highPrice", price, "lowPrice", price, "totalNum", num, "recordAmount", f2(Double.parseDouble(price) * Double.parseDouble(num)),
                            "day", day, "timeCode", s(t, "timeCode")));
                }
                return obj("info", obj("day", day + " 00:00:00", "openTime", day + " 11:30:00", "closeTime", day + " 23:30:00",
                        "timeCode", s(t, "timeCode"), "openPrice", s(t, "openPrice")), "list", l);
            }
            case "home/market/record": {
                JsonObject t = time(p("timeId"));
                JsonArray l = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("deals")) {
                    JsonArray r = e.getAsJsonArray();
                    l.add(obj("createTime", r.get(0).getAsString(), "recordPrice", r.get(1).getAsString(), "recordNum", r.get(2).getAsString(),
                            "price", r.get(1).getAsString(), "timeCode", s(t, "timeCode"), "userRealname", s(t, "userRealname"), "isDetail", true));
                }
                return obj("list", l);
            }
            case "home/market/five": {
                JsonObject t = time(p("timeId"));
                JsonObject v = obj("price", s(t, "currentPrice"), "timeCode", s(t, "timeCode"), "userRealname", s(t, "userRealname"), "isDetail", false);
                for (String k : new String[]{"sellerFive", "buyFive"}) {
                    JsonArray l = new JsonArray();
                    for (JsonElement e : t.getAsJsonArray(k))
                        l.add(obj("proxyPrice", e.getAsJsonArray().get(0).getAsString(), "proxyNum", e.getAsJsonArray().get(1).getAsString()));
                    v.add(k, l);
                }
                return v;
            }
            case "time/doFollow": {
                time(p("timeId"));
                JsonArray f = me.getAsJsonArray("follows");
                boolean had = f.remove(new JsonPrimitive(p("timeId")));
                if (!had) f.add(p("timeId"));
                return done(had ? "取消关注成功" : "添加关注成功", null);
            }
            case "time/doBuy": {
                JsonObject t = time(p("timeId"));
                JsonObject h = holding(me, s(t, "timeId"));
                return obj("userId", s(t, "userId"), "timeId", s(t, "timeId"), "timeCode", s(t, "timeCode"), "userRealname", s(t, "userRealname"),
                        "currentPrice", s(t, "currentPrice"), "holdTimeNum", h == null ? "0" : s(h, "timeNum"));
            }
            case "time/doTransfer": {
                String kw = p("nameCode");
                List<JsonObject> l = db.get("times").stream().filter(t -> s(t, "userRealname").contains(kw) || s(t, "timeCode").contains(kw))
                        .map(t -> pick(t, "userId", "timeId", "timeCode", "userRealname", "userHeadimg", "currentPrice")).collect(Collectors.toList());
                // no match: the answer carries no list
                return l.isEmpty() ? new JsonObject() : obj("list", arr(l));
            }
            case "time/info": {
                JsonObject t = celeb();
                return obj("info", timeInfo(t), "list", arr(filter("increases", i -> s(i, "timeId").equals(s(t, "timeId")))));
            }
            case "time/increase": {
                JsonObject t = celeb();
                int n = intParam("increaseApplyNum", "请输入增发数量");
                if (n > d(t, "canIncreaseNum")) throw new Fail("超出可增发数量");
                JsonObject i = obj("increaseId", id(), "timeId", s(t, "timeId"), "increaseNum", String.valueOf(n), "status", "0", "createTime", now());
                db.get("increases").add(0, i);
                return done("增发申请成功", i);
            }

            // ---- forum
            case "forum/doForum": {
                if (p("forumNews").isEmpty()) throw new Fail("内容不能为空");
                JsonObject f = obj("forumId", id(), "celebUserId", p("celebUserId"), "userId", s(me, "userId"), "userNickname", s(me, "userNickname"),
                        "userHeadimg", s(me, "userHeadimg"), "forumNews", p("forumNews"), "createTime", now());
                f.add("list", new JsonArray());
                db.get("forums").add(0, f);
                return done("发布成功", null);
            }
            case "forum/ForumComm": {
                JsonObject f = find("forums", "forumId", p("forumId"));
                if (f == null) throw new Fail("帖子不存在");
                if (p("comment").isEmpty()) throw new Fail("评论不能为空");
                String re = p("reCommentId").isEmpty() ? "0" : p("reCommentId");
                String reName = "";
                for (JsonElement c : f.getAsJsonArray("list"))
                    if (s(c.getAsJsonObject(), "commentId").equals(re)) reName = s(c.getAsJsonObject(), "commUserNickname");
                JsonObject c = obj("commentId", id(), "forumId", s(f, "forumId"), "commUserId", s(me, "userId"), "commUserNickname", s(me, "userNickname"),
                        "comment", p("comment"), "reCommentId", re, "rcommUserNickname", reName);
                f.getAsJsonArray("list").add(c);
                if (!s(f, "userId").equals(s(me, "userId")))
                    message(s(f, "userId"), "2", "评论消息", s(me, "userNickname") + "评论了你的帖子：" + p("comment"), "");
                return done("评论成功", c);
            }

            // ---- messages
            case "msg/all":
                return obj("list", page(mine("messages", "userId")));
            case "msg/sys":
            case "msg/deal":
            case "msg/forum": {
                String type = path.equals("msg/sys") ? "0" : path.equals("msg/deal") ? "1" : "2";
                return obj("list", page(mine("messages", "userId").stream().filter(m -> s(m, "type").equals(type)).collect(Collectors.toList())));
            }
            case "msg/del":
                db.get("messages").removeIf(m -> s(m, "userId").equals(s(me, "userId")) && (p("type").isEmpty() || p("type").equals(s(m, "type"))));
                return done("消息清除成功", null);

            // ---- goods
            case "home/goodsList": {
                String type = p("goodsType"), name = p("userRealname");
                return obj("list", page(filter("goods", g -> (!type.matches("[01]") || type.equals(s(g, "goodsType")))
                        && (name.isEmpty() || s(good(g), "userRealname").contains(name))).stream().map(this::good).collect(Collectors.toList())));
            }
            case "home/goodsDetails":
                return good(goods(p("goodsId")));
            case "home/goodsRecommend":
                return obj("list", page(filter("goods", g -> !s(g, "goodsId").equals(p("goodsId"))).stream().map(this::good).collect(Collectors.toList())));
            case "goods/list":
                return obj("list", page(mine("goods", "userId").stream().map(this::good).collect(Collectors.toList())));
            case "goods/add": {
                if ("0".equals(s(me, "userType"))) throw new Fail("只有名人可以发布商品");
                for (String k : new String[]{"goodsName", "goodsPrice", "goodsTotalNum", "goodsCoverImg", "goodsType"})
                    if (p(k).isEmpty()) throw new Fail("请完善商品信息");
                double price = num("goodsPrice", "价格不正确");
                int n = intParam("goodsTotalNum", "数量不正确");
                JsonObject g = obj("goodsId", id(), "userId", s(me, "userId"), "goodsType", p("goodsType"), "goodsName", p("goodsName"),
                        "goodsPrice", f2(price), "goodsTotalNum", String.valueOf(n), "goodsNum", String.valueOf(n), "goodsCoverImg", p("goodsCoverImg"),
                        "goodsDetails", p("goodsDetails"), "createTime", now());
                g.add("goodsImg", arr(Arrays.stream(p("imgUrl").split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList())));
                db.get("goods").add(0, g);
                return done("添加成功", obj("list", arr(Arrays.asList(good(g)))));
            }
            case "goods/del": {
                JsonObject g = goods(p("goodsId"));
                if (!s(g, "userId").equals(s(me, "userId"))) throw new Fail("无权删除该商品");
                db.get("goods").remove(g);
                return done("删除成功", null);
            }
            case "goods/createOrder": {
                JsonObject g = goods(p("goodsId"));
                int q = p("orderQuantity").isEmpty() ? 1 : intParam("orderQuantity", "数量不正确");
                if (q > d(g, "goodsNum")) throw new Fail("库存不足");
                JsonObject o = order("G", s(g, "goodsType"), s(g, "userId"), s(g, "goodsName"), s(g, "goodsName"), d(g, "goodsPrice") * q, q);
                o.addProperty("goodsId", s(g, "goodsId"));
                return obj("orderNum", s(o, "orderNum"));
            }
            case "goods/p": {
                JsonObject o = unpaid();
                JsonObject g = goods(s(o, "goodsId"));
                double price = d(o, "orderPrice");
                if (price > d(me, "walletBalance")) throw new Fail("余额不足");
                if (d(o, "orderQuantity") > d(g, "goodsNum")) throw new Fail("库存不足");
                add(me, "walletBalance", -price);
                g.addProperty("goodsNum", String.valueOf((int) (d(g, "goodsNum") - d(o, "orderQuantity"))));
                record(s(me, "userId"), "goods", "1", "购买" + s(g, "goodsName"), price, s(o, "orderQuantity"), "dealId", s(o, "dealId"));
                step(o, "4", "买家已付款", "等待卖家确认");
                return done("购买成功", obj("orderNum", s(o, "orderNum")));
            }

            // ---- exercises and their orders
            case "exercise/add": {
                celeb();
                if (p("typeName").isEmpty()) throw new Fail("请输入行权内容");
                int n = intParam("secondsNum", "请输入行权秒数");
                JsonObject e = obj("exerciseId", id(), "celebUserId", s(me, "userId"), "typeName", p("typeName"), "secondsNum", String.valueOf(n));
                db.get("exercises").add(e);
                return done("添加成功", e);
            }
            case "exercise/del": {
                JsonObject e = find("exercises", "exerciseId", p("exerciseId"));
                if (e == null || !s(e, "celebUserId").equals(s(me, "userId"))) throw new Fail("行权不存在");
                if (mine("exercises", "celebUserId").size() == 1) throw new Fail("行权至少保存一个");
                db.get("exercises").remove(e);
                return done("删除成功", null);
            }
            case "exercise/createOrder": {
                JsonObject e = find("exercises", "exerciseId", p("exerciseId"));
                if (e == null) throw new Fail("请选择行权");
                JsonObject t = find("times", "userId", s(e, "celebUserId"));
                int q = p("orderQuantity").isEmpty() ? 1 : intParam("orderQuantity", "数量不正确");
                JsonObject o = order("E", "2", s(e, "celebUserId"), s(t, "userRealname") + "·" + s(e, "typeName"), s(e, "typeName"),
                        d(e, "secondsNum") * q * d(t, "currentPrice"), q);
                o.addProperty("timeId", s(t, "timeId"));
                o.addProperty("seconds", String.valueOf((int) d(e, "secondsNum") * q));
                return pick(o, "orderNum", "dealId", "orderPrice", "orderType", "titleName");
            }
            case "exercise/p": {
                JsonObject o = unpaid();
                JsonObject t = time(s(o, "timeId"));
                JsonObject h = holding(me, s(t, "timeId"));
                double secs = d(o, "seconds");
                if (h == null || d(h, "timeNum") < secs) throw new Fail("持有时间不足");
                add(h, "timeNum", -secs);
                record(s(me, "userId"), "time", "2", "行权 " + s(o, "titleName"), d(o, "orderPrice"), null, "recordNum", s(o, "seconds"), "dealId", s(o, "dealId"));
                db.get("notices").add(0, obj("celebUserId", s(o, "sellerId"), "userRealName", name(me), "celebUserRealName", s(t, "userRealname"),
                        "secondsNum", s(o, "seconds"), "noticeType", "0", "noticeMsg", name(me) + "预约了" + s(o, "typeName") + "（" + s(o, "seconds") + "秒）", "createTime", now()));
                step(o, "4", "买家已支付", "等待名人确认");
                return done("预约成功", pick(o, "orderNum", "dealId"));
            }
            case "goods/sure":
            case "goods/agree":
            case "goods/refuse":
            case "goods/refund":
            case "goods/complaint":
            case "exercise/sure":
            case "exercise/agree":
            case "exercise/refuse":
            case "exercise/refund":
            case "exercise/complaint":
                return orderAction(path.substring(path.indexOf('/') + 1));

            // ---- orders
            case "order/orderList": {
                String type = p("type");
                List<String> st = type.equals("1") ? Arrays.asList("4") : type.equals("2") ? Arrays.asList("6", "8", "11")
                        : type.equals("3") ? Arrays.asList("5", "7", "9", "10", "12", "13") : null;
                return obj("list", page(filter("orders", o -> !s(o, "statusId").equals("0") && (s(o, "buyerId").equals(s(me, "userId")) || s(o, "sellerId").equals(s(me, "userId")))
                        && (st == null || st.contains(s(o, "statusId")))).stream().map(this::orderView).collect(Collectors.toList())));
            }
            case "order/orderInfo":
                return orderView(myOrder());
            case "order/orderRecord":
                return obj("list", myOrder().getAsJsonArray("records"));

            // ---- entrusts (no matching engine: they stay pending until revoked)
            case "proxy/createOrder": {
                JsonObject t = time(p("timeId"));
                double price = num("proxyPrice", "请输入正确的价格");
                int n = intParam("proxyNum", "请输入正确的时间");
                double fee = Math.round(price * n * 0.5) / 100.0;   // 0.5 %
                String type = "1".equals(p("proxyType")) ? "1" : "0";
                JsonObject h = holding(me, s(t, "timeId"));
                boolean own = s(t, "userId").equals(s(me, "userId"));
                boolean enough = type.equals("0") ? price * n + fee <= d(me, "walletBalance")
                        : own ? n <= d(t, "timeNum") : h != null && n <= d(h, "timeNum");
                JsonObject e = obj("proxyId", id(), "userId", s(me, "userId"), "timeId", s(t, "timeId"), "timeCode", s(t, "timeCode"),
                        "userRealname", s(t, "userRealname"), "proxyType", type, "proxyPrice", f2(price), "proxyNum", String.valueOf(n),
                        "proxyFee", f2(fee), "proxyAmount", f2(price * n + fee), "proxyDoneNum", "0", "averagePrice", "0.00",
                        "proxyStatus", "0", "createTime", now(), "own", own);
                e.addProperty("orderNum", "P" + s(e, "proxyId"));
                e.add("list", new JsonArray());
                db.get("entrusts").add(0, e);
                JsonObject v = pick(e, "orderNum", "userRealname", "timeCode", "proxyPrice", "proxyNum", "proxyFee", "proxyAmount", "createTime");
                v.addProperty("isEnough", enough);
                return v;
            }
            case "proxy/p":
            case "proxy/sellerSure": {
                JsonObject e = find("entrusts", "orderNum", p("orderNum"));
                if (e == null || !s(e, "userId").equals(s(me, "userId")) || !s(e, "proxyStatus").equals("0")) throw new Fail("委托不存在");
                boolean buy = path.equals("proxy/p");
                if (buy != s(e, "proxyType").equals("0")) throw new Fail("委托类型不正确");
                checkPassword();
                JsonObject t = time(s(e, "timeId"));
                double n = d(e, "proxyNum");
                if (buy) {
                    if (d(e, "proxyAmount") > d(me, "walletBalance")) throw new Fail("余额不足");
                    add(me, "walletBalance", -d(e, "proxyAmount"));
                    record(s(me, "userId"), "time", "1", "买入委托 " + s(t, "userRealname"), d(e, "proxyAmount"), null, "recordNum", s(e, "proxyNum"), "proxyId", s(e, "proxyId"));
                } else if (e.get("own").getAsBoolean()) {
                    if (n > d(t, "timeNum")) throw new Fail("时间不足");
                    add(t, "timeNum", -n);
                } else {
                    JsonObject h = holding(me, s(t, "timeId"));
                    if (h == null || n > d(h, "timeNum")) throw new Fail("时间不足");
                    add(h, "timeNum", -n);
                    add(h, "frozenNum", n);
                }
                e.addProperty("proxyStatus", "1");
                return done("委托提交成功", pick(e, "orderNum", "proxyPrice", "proxyNum", "proxyAmount"));
            }
            case "proxy/myProxy":
                return obj("list", page(mine("entrusts", "userId").stream().filter(e -> !s(e, "proxyStatus").equals("0"))
                        .map(e -> without(e, "list", "trRevoke", "own")).collect(Collectors.toList())));
            case "proxy/proxyDetails":
                return proxyDetail(myEntrust());
            case "proxy/proxyRevoke": {
                JsonObject e = myEntrust();
                if (!s(e, "proxyStatus").equals("1")) throw new Fail("该委托不能撤单");
                JsonObject t = time(s(e, "timeId"));
                double left = d(e, "proxyNum") - d(e, "proxyDoneNum");
                if (s(e, "proxyType").equals("0")) {
                    double back = d(e, "proxyAmount") * left / d(e, "proxyNum");
                    add(me, "walletBalance", back);
                    record(s(me, "userId"), "time", "3", "撤单退回 " + s(t, "userRealname"), back, null, "proxyId", s(e, "proxyId"));
                } else if (e.get("own").getAsBoolean()) add(t, "timeNum", left);
                else {
                    JsonObject h = holding(me, s(t, "timeId"));
                    add(h, "timeNum", left);
                    add(h, "frozenNum", -left);
                }
                e.addProperty("proxyStatus", "3");
                e.add("trRevoke", obj("recordId", id(), "proxyId", s(e, "proxyId"), "revokeNum", String.valueOf((int) left), "createTime", now()));
                return done("撤单成功", proxyDetail(e));
            }
            case "assets/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement h : me.getAsJsonArray("holdings"))
                    if (d(h.getAsJsonObject(), "timeNum") + d(h.getAsJsonObject(), "frozenNum") > 0) l.add(stock(h.getAsJsonObject()));
                return obj("info", wallet(), "list", arr(l));
            }

            // ---- wallet, pay password, bank cards, records
            case "wallet/myWallet":
                return wallet();
            case "wallet/isSetWalletPassword":
                return obj("isSetPayPassword", !s(me, "payPassword").isEmpty());
            case "wallet/setWalletPassword": {
                if (!s(me, "payPassword").isEmpty()) throw new Fail("已设置支付密码");
                me.addProperty("payPassword", newPassword());
                return done("支付密码设置成功", obj("isSetPayPassword", true));
            }
            case "wallet/changeWalletPassword": {
                String phone = s(me, "userMobile");
                checkCode(phone, p("sysCheckcode").isEmpty() ? p("checkcode") : p("sysCheckcode"));
                String wp = newPassword();
                codes.remove(phone);
                me.addProperty("payPassword", wp);
                return done("支付密码修改成功", obj("isSetPayPassword", true));
            }
            case "wallet/cwp":
                checkPassword();
                return obj("isSetPayPassword", true);
            case "wallet/bc/list":
                return obj("list", arr(mine("bankCards", "userId").stream().map(b -> without(b, "userId")).collect(Collectors.toList())));
            case "wallet/bc/default": {
                JsonObject b = mine("bankCards", "userId").stream().filter(x -> s(x, "isDefault").equals("Y")).findFirst().orElse(null);
                return b == null ? new JsonObject() : without(b, "userId");
            }
            case "wallet/bc/setDefault": {
                JsonObject b = find("bankCards", "bankId", p("bankId"));
                if (b == null || !s(b, "userId").equals(s(me, "userId"))) throw new Fail("银行卡不存在");
                for (JsonObject x : mine("bankCards", "userId")) x.addProperty("isDefault", x == b ? "Y" : "N");
                return done("设置成功", without(b, "userId"));
            }
            case "wallet/bind": {
                if (!me.get("isAuth").getAsBoolean()) throw new Fail("请先完成实名认证");
                String num = decrypt(p("bcn"));
                if (num == null || !num.matches("\\d{12,19}")) throw new Fail("银行卡号不正确");
                if (!p("bcm").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
                String[] banks = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};
                JsonObject b = obj("bankId", id(), "userId", s(me, "userId"), "bankName", banks[num.charAt(num.length() - 1) % banks.length],
                        "bankCardNum", "****" + num.substring(num.length() - 4), "bankMobile", p("bcm"), "isDefault", mine("bankCards", "userId").isEmpty() ? "Y" : "N");
                db.get("bankCards").add(b);
                return done("银行卡绑定成功", without(b, "userId"));
            }
            case "wallet/cashing": {
                double amount = num("cashingAmount", "请输入提现金额");
                if (amount <= 0) throw new Fail("请输入提现金额");
                checkPassword();
                JsonObject b = mine("bankCards", "userId").stream().filter(x -> s(x, "isDefault").equals("Y")).findFirst().orElse(null);
                if (b == null) throw new Fail("请先绑定银行卡");
                if (amount > d(me, "walletBalance")) throw new Fail("余额不足");
                add(me, "walletBalance", -amount);
                String cid = id();
                record(s(me, "userId"), "cashing", null, "提现到" + s(b, "bankName") + "(" + s(b, "bankCardNum") + ")", 0, null,
                        "cashingId", cid, "cashingAmount", f2(amount), "cashingStatus", "0");
                message(s(me, "userId"), "0", "提现申请", "您的" + f2(amount) + "元提现申请已提交", "");
                return done("提现申请已提交", obj("cashingId", cid, "cashingStatus", "0", "walletBalance", s(me, "walletBalance")));
            }
            case "wallet/cashing/record": {
                JsonObject r = mine("records", "userId").stream().filter(x -> s(x, "cashingId").equals(p("cashingId"))).findFirst().orElse(null);
                if (r == null) throw new Fail("提现记录不存在");
                String st = s(r, "cashingStatus");
                JsonArray l = new JsonArray();
                l.add(obj("recordTitle", "提交申请", "recordMsg", "提现" + s(r, "cashingAmount") + "元，" + s(r, "recordTitle"), "recordStatus", "0", "createTime", s(r, "createTime")));
                l.add(obj("recordTitle", st.equals("2") ? "提现失败" : "到账成功", "recordMsg", st.equals("2") ? "款项已退回钱包" : "预计1-3个工作日到账",
                        "recordStatus", st.equals("2") ? "2" : "1", "createTime", st.equals("0") ? "" : s(r, "doneTime")));
                return obj("cashingId", s(r, "cashingId"), "cashingStatus", st, "list", l);
            }
            case "wallet/record/recharge":
            case "wallet/record/cashing":
            case "wallet/record/time":
            case "wallet/record/goods": {
                String kind = path.substring(path.lastIndexOf('/') + 1);
                return obj("list", page(mine("records", "userId").stream().filter(r -> s(r, "kind").equals(kind))
                        .map(r -> without(r, "userId", "kind")).collect(Collectors.toList())));
            }
            case "alipay/createOrder": {
                double amount = num("totalAmount", "请输入充值金额");
                if (amount <= 0) throw new Fail("请输入充值金额");
                String orderNum = "R" + id();
                record(s(me, "userId"), "recharge", null, null, amount, null, "title", "支付宝充值（待支付）", "orderNum", orderNum, "paid", "N");
                // This orderString carries no sign or sign_type and a fixed app_id, so the Alipay
                // SDK cannot start a real payment with it; the recharge record stays at paid "N".
                return obj("orderNum", orderNum, "orderPrice", f2(amount),
                        "orderString", "app_id=thetime-stand-in&out_trade_no=" + orderNum + "&total_amount=" + f2(amount) + "&subject=时间充值");
            }
            default:
                throw new Fail("接口不存在: " + path);
        }
    }

    /** A success answer with its own msg. */
    private JsonElement done(String msg, JsonElement data) {
        this.msg = msg;
        return data;
    }

    private static JsonObject answer(String status, String msg, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        a.addProperty("msg", msg);
        a.add("data", data);
        return a;
    }

    // ---- views

    private JsonObject user(JsonObject u) {
        JsonObject v = pick(u, "userId", "userType", "userNickname", "userRealname", "userName", "userHeadimg", "userMobile",
                "timeId", "timeCode", "celebExperience", "celebAchievement", "isAuth", "authStatus");
        JsonObject t = find("times", "userId", s(u, "userId"));
        if (t != null) v.add("currentPrice", t.get("currentPrice"));
        return v;
    }

    private JsonObject market(JsonObject t) {
        JsonObject m = pick(t, "timeId", "timeCode", "userId", "userRealname", "userHeadimg", "celebType", "openPrice", "currentPrice",
                "highPrice", "lowPrice", "totalNum", "timeCirculationNum", "timeExerciseNum", "dealTotalAmount", "dealTotalNum");
        String value = f2(d(t, "currentPrice") * d(t, "timeCirculationNum"));
        m.addProperty("totalMarketValue", value);
        m.addProperty("totalValue", value);
        m.addProperty("isFollow", me != null && follows().contains(s(t, "timeId")) ? "Y" : "N");
        m.addProperty("distance", String.valueOf(distance(t)));
        return m;
    }

    /** Metres between the caller's userLat/userLng and the celebrity (0 without a location). */
    private long distance(JsonObject t) {
        if (p("userLat").isEmpty() || p("userLng").isEmpty()) return 0;
        double la1 = Math.toRadians(Double.parseDouble(p("userLat"))), la2 = Math.toRadians(d(t, "lat"));
        double dl = Math.toRadians(d(t, "lng") - Double.parseDouble(p("userLng")));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    private JsonObject timeInfo(JsonObject t) {
        double pending = filter("increases", i -> s(i, "timeId").equals(s(t, "timeId")) && s(i, "status").equals("0")).stream().mapToDouble(i -> d(i, "increaseNum")).sum();
        return obj("timeId", s(t, "timeId"), "totalNum", s(t, "totalNum"), "timeCirculationNum", s(t, "timeCirculationNum"), "timeNum", s(t, "timeNum"),
                "timeExercise", s(t, "timeExerciseNum"), "canIncreaseNum", s(t, "canIncreaseNum"), "increaseNum", String.valueOf((long) pending),
                "status", "1", "createTime", s(t, "createTime"));
    }

    private JsonObject good(JsonObject g) {
        JsonObject v = without(g);
        JsonObject seller = find("users", "userId", s(g, "userId"));
        v.addProperty("userRealname", name(seller));
        v.addProperty("userHeadimg", s(seller, "userHeadimg"));
        v.addProperty("celebExperience", s(seller, "celebExperience"));
        return v;
    }

    private JsonObject stock(JsonObject h) {
        JsonObject t = time(s(h, "timeId"));
        double total = d(h, "timeNum") + d(h, "frozenNum"), cost = d(h, "costPrice"), cur = d(t, "currentPrice");
        return obj("timeId", s(t, "timeId"), "timeCode", s(t, "timeCode"), "userRealname", s(t, "userRealname"),
                "totalTimeNum", String.valueOf((long) total), "timeNum", String.valueOf((long) d(h, "timeNum")), "costPrice", f2(cost), "currentPrice", f2(cur),
                "totalValue", f2(total * cur), "profitAndLoss", f2((cur - cost) * total), "profitAndLossRate", String.format(Locale.US, "%.4f", cost == 0 ? 0 : (cur - cost) / cost));
    }

    private JsonObject wallet() {
        double value = 0, profit = 0;
        for (JsonElement h : me.getAsJsonArray("holdings")) {
            JsonObject st = stock(h.getAsJsonObject());
            value += d(st, "totalValue");
            profit += d(st, "profitAndLoss");
        }
        return obj("walletBalance", f2(d(me, "walletBalance")), "totalValue", f2(d(me, "walletBalance") + value), "totalAmount", f2(profit),
                "isSetPayPassword", !s(me, "payPassword").isEmpty());
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = without(o, "records", "buyerId", "sellerId", "seconds");
        v.addProperty("recordType", s(o, "buyerId").equals(s(me, "userId")) ? "1" : "0");
        v.addProperty("countDownTime", s(o, "statusId").equals("8") ? "604800" : "0");
        return v;
    }

    private JsonObject proxyDetail(JsonObject e) {
        String st = s(e, "proxyStatus");
        JsonObject v = new JsonObject();
        v.addProperty("proxyStatus", Integer.parseInt(st));
        v.add("list", e.getAsJsonArray("list"));
        if (e.has("trRevoke")) v.add("trRevoke", e.get("trRevoke"));
        return v;
    }

    // ---- orders

    private JsonObject order(String prefix, String type, String sellerId, String title, String typeName, double price, int q) {
        String id = id();
        JsonObject o = obj("dealId", id, "orderNum", prefix + id, "orderType", type, "buyerId", s(me, "userId"), "sellerId", sellerId,
                "titleName", title, "typeName", typeName, "orderPrice", f2(price), "orderQuantity", String.valueOf(q), "orderName", p("orderName"),
                "orderMobile", p("orderMobile"), "orderRemarks", p("orderRemarks"), "createTime", now() + ".0", "statusId", "0", "typeMsg", "");
        o.add("records", new JsonArray());
        db.get("orders").add(0, o);
        return o;
    }

    private JsonObject unpaid() {
        JsonObject o = find("orders", "orderNum", p("orderNum"));
        if (o == null || !s(o, "buyerId").equals(s(me, "userId")) || !s(o, "statusId").equals("0")) throw new Fail("订单不存在");
        checkPassword();
        return o;
    }

    private JsonObject myOrder() {
        JsonObject o = find("orders", "dealId", p("dealId"));
        if (o == null) o = find("orders", "orderNum", p("dealId"));
        if (o == null || !(s(o, "buyerId").equals(s(me, "userId")) || s(o, "sellerId").equals(s(me, "userId")))) throw new Fail("订单不存在");
        return o;
    }

    /** Moves an order to a state, adds the step to its timeline and an order message to both sides. */
    private void step(JsonObject o, String status, String title, String msg) {
        o.addProperty("statusId", status);
        o.addProperty("typeMsg", msg);
        o.getAsJsonArray("records").add(obj("createTime", now() + ".0", "typeName", title, "typeMsg", msg, "statusId", status));
        for (String uid : new String[]{s(o, "buyerId"), s(o, "sellerId")})
            message(uid, "1", "订单消息：" + title, s(o, "titleName") + "，" + msg, s(o, "orderNum"));
    }

    private JsonElement orderAction(String action) {
        JsonObject o = myOrder();
        boolean buyer = s(o, "buyerId").equals(s(me, "userId")), goodsOrder = !s(o, "orderType").equals("2");
        String st = s(o, "statusId");
        switch (action) {
            case "agree":   // the seller accepts the order: waiting for the buyer's confirmation
                if (buyer || !st.equals("4")) throw new Fail("订单状态不允许该操作");
                step(o, "8", "卖家已确认", "等待买家确认，7天后自动确认");
                break;
            case "refuse":  // the seller refuses: the buyer is refunded
                if (buyer || !st.equals("4")) throw new Fail("订单状态不允许该操作");
                refund(o);
                step(o, goodsOrder ? "7" : "12", "卖家已拒绝", "款项已退回买家");
                break;
            case "refund":  // the buyer takes the order back before the seller accepts it
                if (!buyer || !st.equals("4")) throw new Fail("订单状态不允许该操作");
                refund(o);
                step(o, "5", "已退款", "买家已取消订单，款项已退回");
                break;
            case "sure":
                if (!(st.equals("6") || st.equals("8") && buyer)) throw new Fail("订单状态不允许该操作");
                if (goodsOrder) {
                    add(find("users", "userId", s(o, "sellerId")), "walletBalance", d(o, "orderPrice"));
                    record(s(o, "sellerId"), "goods", "2", "出售" + s(o, "titleName"), d(o, "orderPrice"), s(o, "orderQuantity"), "dealId", s(o, "dealId"));
                } else add(time(s(o, "timeId")), "timeExerciseNum", d(o, "seconds"));
                step(o, st.equals("6") ? "10" : goodsOrder ? "9" : "13", "交易完成", "买家已确认");
                break;
            default:        // complaint
                if (!buyer || !st.equals("8")) throw new Fail("订单状态不允许该操作");
                String why = p.entrySet().stream().filter(e -> !e.getKey().equals("dealId")).map(Map.Entry::getValue).collect(Collectors.joining(" "));
                o.addProperty("complaint", why);
                step(o, "11", "投诉中", "投诉内容：" + why);
        }
        return done("操作成功", orderView(o));
    }

    private void refund(JsonObject o) {
        JsonObject buyer = find("users", "userId", s(o, "buyerId"));
        if (s(o, "orderType").equals("2")) add(holding(buyer, s(o, "timeId")), "timeNum", d(o, "seconds"));
        else {
            add(buyer, "walletBalance", d(o, "orderPrice"));
            JsonObject g = find("goods", "goodsId", s(o, "goodsId"));
            if (g != null) g.addProperty("goodsNum", String.valueOf((int) (d(g, "goodsNum") + d(o, "orderQuantity"))));
            record(s(buyer, "userId"), "goods", "5", "退款 " + s(o, "titleName"), d(o, "orderPrice"), s(o, "orderQuantity"), "dealId", s(o, "dealId"));
        }
    }

    // ---- helpers on state

    private void record(String userId, String kind, String type, String title, double price, String goodsNum, String... more) {
        JsonObject r = obj("recordId", id(), "userId", userId, "kind", kind, "createTime", now());
        if (type != null) r.addProperty("recordType", type);
        if (title != null) r.addProperty("recordTitle", title);
        if (!kind.equals("cashing")) r.addProperty("currentPrice", f2(price));
        if (goodsNum != null) r.addProperty("goodsNum", goodsNum);
        for (int i = 0; i < more.length; i += 2) r.addProperty(more[i], more[i + 1]);
        db.get("records").add(0, r);
    }

    private void message(String userId, String type, String title, String msg, String orderNum) {
        db.get("messages").add(0, obj("messageId", id(), "userId", userId, "type", type, "messageTitle", title, "messageMsg", msg,
                "messageImg", "", "orderNum", orderNum, "createTime", now()));
    }

    private JsonObject holding(JsonObject u, String timeId) {
        for (JsonElement h : u.getAsJsonArray("holdings"))
            if (s(h.getAsJsonObject(), "timeId").equals(timeId)) return h.getAsJsonObject();
        return null;
    }

    private List<String> follows() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : me.getAsJsonArray("follows")) l.add(e.getAsString());
        return l;
    }

    private JsonObject myTime() {
        return find("times", "userId", s(me, "userId"));
    }

    /** The caller's time, for calls that only a celebrity may make. */
    private JsonObject celeb() {
        JsonObject t = myTime();
        if (!"2".equals(s(me, "userType")) || t == null) throw new Fail("您还不是名人");
        return t;
    }

    private JsonObject time(String timeId) {
        JsonObject t = find("times", "timeId", timeId);
        if (t == null) throw new Fail("行情不存在");
        return t;
    }

    private JsonObject goods(String goodsId) {
        JsonObject g = find("goods", "goodsId", goodsId);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private JsonObject myEntrust() {
        JsonObject e = find("entrusts", "proxyId", p("proxyId"));
        if (e == null || !s(e, "userId").equals(s(me, "userId"))) throw new Fail("委托不存在");
        return e;
    }

    private String name(JsonObject u) {
        return s(u, "userRealname").isEmpty() ? s(u, "userNickname") : s(u, "userRealname");
    }

    private String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    /** The SMS code (sent plain, or AES-encrypted as CheckPhoneActivity does) must match the last one sent to the phone. */
    private void checkCode(String phone, String code) {
        String plain = decrypt(code);
        if (!codes.containsKey(phone) || !(codes.get(phone).equals(code) || codes.get(phone).equals(plain)))
            throw new Fail("验证码不正确或已过期");
    }

    private void checkPassword() {
        if (s(me, "payPassword").isEmpty()) throw new Fail("请先设置支付密码");
        if (!s(me, "payPassword").equals(decrypt(p("wp")))) throw new Fail("支付密码错误");
    }

    /** The new pay password: wp, AES-encrypted (a plain 6-digit wp is taken too). */
    private String newPassword() {
        String wp = decrypt(p("wp"));
        if (wp == null) wp = p("wp");
        if (!wp.matches("\\d{6}")) throw new Fail("支付密码须为6位数字");
        return wp;
    }

    /** The app's AesUtils scheme: AES/ECB/PKCS5Padding with Constants.AES_KEY, then Base64. */
    private static String encrypt(String s) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String decrypt(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Constants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    private String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private double num(String k, String msg) {
        try {
            return Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            throw new Fail(msg);
        }
    }

    private int intParam(String k, String msg) {
        double v = num(k, msg);
        if (v <= 0 || v != Math.floor(v)) throw new Fail(msg);
        return (int) v;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static void add(JsonObject o, String k, double delta) {
        double v = d(o, k) + delta;
        o.addProperty(k, k.equals("walletBalance") ? f2(v) : String.valueOf(Math.round(v)));
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : db.get(table)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private List<JsonObject> filter(String table, Predicate<JsonObject> f) {
        return db.get(table).stream().filter(f).collect(Collectors.toList());
    }

    private List<JsonObject> mine(String table, String key) {
        return filter(table, o -> s(o, key).equals(s(me, "userId")));
    }

    /** One page of a list: page is 1-based; without rows the whole list. */
    private JsonArray page(List<JsonObject> l) {
        int page = p("page").isEmpty() ? 1 : Integer.parseInt(p("page"));
        int rows = p("rows").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(p("rows"));
        long from = (long) (page - 1) * rows;
        return arr(l.subList((int) Math.min(from, l.size()), (int) Math.min(from + rows, l.size())));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, copy(src.get(k)));
        return o;
    }

    /** A deep copy (JsonElement.deepCopy is not public in every Gson version). */
    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T copy(T e) {
        return (T) new JsonParser().parse(e.toString());
    }

    static JsonObject without(JsonObject src, String... keys) {
        JsonObject o = copy(src);
        for (String k : keys) o.remove(k);
        return o;
    }

    static JsonArray arr(List<?> l) {
        JsonArray a = new JsonArray();
        for (Object x : l) {
            if (x instanceof JsonObject) a.add(copy((JsonObject) x));
            else a.add(x.toString());
        }
        return a;
    }

    void setTime(String timeId, String field, String value) {
        time(timeId).addProperty(field, value);
    }
}
