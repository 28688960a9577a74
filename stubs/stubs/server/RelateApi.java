package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the HTTP API stand-in (ApiServer): related circles, on the circles of {@link Circles}
 * and their owners/managers in {@link CirclesApi}. A relation is asked for by the owner of one circle
 * (circle_id) towards another (relate_circle_id); the other circle's managers agree or refuse it. A circle's
 * relate price (per month, set by its managers, 0 by default) makes the request an order of the applicant
 * to pay from the wallet first (state -9 until paid, then 0 pending; 1 agreed, -1 refused).
 * <ul>
 * <li>/Hyhh/RelateCircle/GetRelateCircleList (circle_id): circle_pic, price, manager (1 for its managers),
 * relate_circles (agreed), send_circles (its requests), apply_circles (requests to it).</li>
 * <li>/Hyhh/RelateCircle/SelectCirclesToRelate (circle_id): relate_circle_info {circle_name, circle_pic, price}
 * and the caller's own circles that may ask it (circles).</li>
 * <li>/Hyhh/RelateCircle/ApplyRelate and /Hyhh/CirclesInCircles/ApplyRelateCircle (circle_id, relate_circle_id):
 * a request; data is the order number when it costs.</li>
 * <li>/Hyhh/RelateCircle/PayByWallet (order_number, psw), AgreeToBeRelateCircle (id),
 * RefuseToBeRelateCircle (id, reason), GetRelateDetail (id).</li>
 * <li>/Hyhh/RelateCircle/GetRelatePriceInfo, SetRelatePrice (price), RevertRelatePrice (circle_id).</li>
 * <li>/Hyhh/CirclesInCircles/GetHotRelatedCircles: circles by number of relations.</li>
 * </ul>
 * Codes: 2426 no such circle or request, 2460 not allowed, 2608 already related or asked.
 */
public final class RelateApi implements ApiServer.Module {

    private static final String DEFAULT_PRICE = "0";
    private static final List<JSONObject> relations = new ArrayList<JSONObject>();
    private static final Map<String, String> prices = new LinkedHashMap<String, String>();
    private static int nextId = 1;

    @Override
    public synchronized void reset() {
        relations.clear();
        prices.clear();
        nextId = 1;
    }

    /** The circles related to the circle (agreed requests either way), as ids. */
    public static synchronized List<String> relatedTo(String circleId) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject rel : relations) {
            if (rel.getIntValue("state") == 1 && (circleId.equals(rel.getString("from")) || circleId.equals(rel.getString("to")))) {
                ids.add(circleId.equals(rel.getString("from")) ? rel.getString("to") : rel.getString("from"));
            }
        }
        return ids;
    }

    private static String price(String circleId) {
        return prices.containsKey(circleId) ? prices.get(circleId) : DEFAULT_PRICE;
    }

    private static boolean manages(String circleId, String userId) {
        int level = CirclesApi.level(circleId, userId);
        return level == 1 || level == 2;
    }

    private static JSONObject find(String id) {
        for (JSONObject rel : relations) {
            if (rel.getString("id").equals(id)) {
                return rel;
            }
        }
        return null;
    }

    /** The other circle of a relation, as the list's CircleInfo rows read it. */
    private static JSONObject row(JSONObject c, JSONObject rel, String viewer) {
        JSONObject j = new JSONObject(true);
        j.putAll(c);
        j.put("auth", "0");
        j.put("is_in_circle", Circles.isMember(c.getString("circle_id"), viewer) ? 1 : 2);
        if (rel != null) {
            j.put("id", rel.getIntValue("id"));
            j.put("state", rel.getIntValue("state"));
            j.put("add_time", rel.getLongValue("add_time"));
            j.put("price", rel.getDoubleValue("price"));
            j.put("orderno", rel.getString("orderno"));
            j.put("refuse_reason", rel.getString("refuse_reason"));
            j.put("expired", rel.getString("expire"));
        }
        return j;
    }

    private static String lang(ApiRequest r, String en, String zh) {
        return "en".equals(r.lang()) ? en : zh;
    }

    private static ApiReply noCircle(ApiRequest r) {
        return ApiReply.fail(2426, lang(r, "no such circle", "圈子不存在"));
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/RelateCircle/GetRelateCircleList", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    String id = r.param("circle_id");
                    JSONObject c = Circles.get(id);
                    if (c == null) {
                        return noCircle(r);
                    }
                    String viewer = r.user().id;
                    JSONArray related = new JSONArray();
                    JSONArray sent = new JSONArray();
                    JSONArray received = new JSONArray();
                    for (JSONObject rel : relations) {
                        boolean mine = id.equals(rel.getString("from"));
                        if (!mine && !id.equals(rel.getString("to"))) {
                            continue;
                        }
                        JSONObject other = Circles.get(rel.getString(mine ? "to" : "from"));
                        if (rel.getIntValue("state") == 1) {
                            related.add(row(other, null, viewer));
                        }
                        (mine ? sent : received).add(row(other, rel, viewer));
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("circle_pic", c.getString("circle_pic"));
                    data.put("price", Double.parseDouble(price(id)));
                    data.put("manager", manages(id, viewer) ? 1 : 2);
                    data.put("relate_from", 1);
                    data.put("relate_circles", related);
                    data.put("send_circles", sent);
                    data.put("apply_circles", received);
                    return ApiReply.ok(data);
                }
            }
        });
        server.userRoute("/Hyhh/RelateCircle/SelectCirclesToRelate", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    String id = r.param("circle_id");
                    JSONObject c = Circles.get(id);
                    if (c == null) {
                        return noCircle(r);
                    }
                    JSONArray mine = new JSONArray();
                    for (JSONObject own : Circles.all()) {
                        String ownId = own.getString("circle_id");
                        if (!ownId.equals(id) && CirclesApi.level(ownId, r.user().id) == 1 && pending(ownId, id) == null) {
                            JSONObject j = new JSONObject(true);
                            j.putAll(own);
                            j.put("circle_key", CirclesApi.key(own));
                            mine.add(j);
                        }
                    }
                    JSONObject info = new JSONObject(true);
                    info.put("circle_name", c.getString("circle_name"));
                    info.put("circle_pic", c.getString("circle_pic"));
                    info.put("price", price(id));
                    JSONObject data = new JSONObject(true);
                    data.put("relate_circle_info", info);
                    data.put("circles", mine);
                    return ApiReply.ok(data);
                }
            }
        });
        ApiServer.Endpoint apply = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    String from = r.param("circle_id");
                    String to = r.param("relate_circle_id");
                    if (Circles.get(from) == null || Circles.get(to) == null) {
                        return noCircle(r);
                    }
                    if (CirclesApi.level(from, r.user().id) != 1 || from.equals(to)) {
                        return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
                    }
                    if (pending(from, to) != null) {
                        return ApiReply.fail(2608, lang(r, "already related or asked", "已关联或已申请"));
                    }
                    double fee = Double.parseDouble(price(to));
                    JSONObject rel = new JSONObject(true);
                    rel.put("id", String.valueOf(nextId++));
                    rel.put("from", from);
                    rel.put("to", to);
                    rel.put("state", fee > 0 ? -9 : 0);
                    rel.put("price", fee);
                    rel.put("add_time", System.currentTimeMillis() / 1000);
                    rel.put("deal_time", 0L);
                    rel.put("refuse_reason", "");
                    rel.put("expire", "");
                    rel.put("orderno", fee > 0 ? WalletApi.addOrder(r.user().id, 5,
                            lang(r, "Relate to ", "关联") + Circles.get(to).getString("circle_name"), fee).orderno : "");
                    relations.add(rel);
                    return ApiReply.ok(rel.getString("orderno"), lang(r, "request to relate sent", "关联申请已发送"));
                }
            }
        };
        server.userRoute("/Hyhh/RelateCircle/ApplyRelate", apply);
        server.userRoute("/Hyhh/CirclesInCircles/ApplyRelateCircle", apply);
        server.userRoute("/Hyhh/RelateCircle/PayByWallet", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    WalletApi.Order o = WalletApi.order(r.param("order_number"));
                    if (o == null || !o.userId.equals(r.user().id)) {
                        return ApiReply.fail(WalletApi.NO_ORDER, lang(r, "no such order", "订单不存在"));
                    }
                    synchronized (WalletApi.class) {
                        WalletApi.Wallet w = WalletApi.wallet(o.userId);
                        if (w.psw == null) {
                            return ApiReply.fail(WalletApi.NO_PSW, lang(r, "set a payment password first", "请先设置支付密码"));
                        }
                        if (!w.psw.equals(r.param("psw"))) {
                            return ApiReply.fail(WalletApi.WRONG_PSW, lang(r, "wrong payment password", "支付密码错误"));
                        }
                        if (!o.paid && w.balance < o.fee) {
                            return ApiReply.fail(WalletApi.LOW_BALANCE, lang(r, "not enough balance", "余额不足"));
                        }
                        if (!o.paid) {
                            w.balance = WalletApi.cents(w.balance - o.fee);
                            o.paid = true;
                            WalletApi.note(w, -o.fee, WalletApi.PAYMENT, o.title);
                        }
                    }
                    for (JSONObject rel : relations) {
                        if (o.orderno.equals(rel.getString("orderno")) && rel.getIntValue("state") == -9) {
                            rel.put("state", 0);
                        }
                    }
                    return ApiReply.ok("", lang(r, "paid", "支付成功"));
                }
            }
        });
        ApiServer.Endpoint decide = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    JSONObject rel = find(r.param("id"));
                    if (rel == null) {
                        return ApiReply.fail(2426, lang(r, "no such request to relate", "关联申请不存在"));
                    }
                    if (!manages(rel.getString("to"), r.user().id) || rel.getIntValue("state") != 0) {
                        return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
                    }
                    boolean agree = r.path.endsWith("AgreeToBeRelateCircle");
                    long now = System.currentTimeMillis() / 1000;
                    rel.put("state", agree ? 1 : -1);
                    rel.put("deal_time", now);
                    rel.put("refuse_reason", agree ? "" : r.param("reason"));
                    rel.put("expire", agree ? new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + 30 * 86400L) * 1000)) : "");
                    return ApiReply.ok("");
                }
            }
        };
        server.userRoute("/Hyhh/RelateCircle/AgreeToBeRelateCircle", decide);
        server.userRoute("/Hyhh/RelateCircle/RefuseToBeRelateCircle", decide);
        server.userRoute("/Hyhh/RelateCircle/GetRelateDetail", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    JSONObject rel = find(r.param("id"));
                    if (rel == null) {
                        return ApiReply.fail(2426, lang(r, "no such request to relate", "关联申请不存在"));
                    }
                    JSONObject from = Circles.get(rel.getString("from"));
                    JSONObject to = Circles.get(rel.getString("to"));
                    JSONObject d = new JSONObject(true);
                    d.put("circle_id", from.getString("circle_id"));
                    d.put("circle_name", from.getString("circle_name"));
                    d.put("circle_pic", from.getString("circle_pic"));
                    d.put("relate_circle_id", to.getString("circle_id"));
                    d.put("relate_circle_name", to.getString("circle_name"));
                    d.put("relate_circle_pic", to.getString("circle_pic"));
                    d.put("expire", rel.getString("expire"));
                    d.put("price", rel.getDoubleValue("price"));
                    d.put("apply_time", rel.getLongValue("add_time"));
                    d.put("deal_time", rel.getLongValue("deal_time"));
                    d.put("status", rel.getIntValue("state"));
                    d.put("refuse_reason", rel.getString("refuse_reason"));
                    d.put("can_agree", rel.getIntValue("state") == 0 && manages(rel.getString("to"), r.user().id) ? 1 : 2);
                    return ApiReply.ok(d);
                }
            }
        });
        ApiServer.Endpoint priceInfo = new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                synchronized (RelateApi.class) {
                    String id = r.param("circle_id");
                    if (Circles.get(id) == null) {
                        return noCircle(r);
                    }
                    if (!r.path.endsWith("GetRelatePriceInfo")) {
                        if (!manages(id, r.user().id)) {
                            return ApiReply.fail(2460, lang(r, "not allowed", "没有权限"));
                        }
                        if (r.path.endsWith("RevertRelatePrice")) {
                            prices.remove(id);
                        } else {
                            double p = Double.parseDouble(r.has("price") ? r.param("price") : "-1");
                            if (p < 0) {
                                return ApiReply.fail(2605, lang(r, "bad price", "价格不正确"));
                            }
                            prices.put(id, String.valueOf(p));
                        }
                        return ApiReply.ok("");
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("default_price", DEFAULT_PRICE);
                    d.put("relate_price", price(id));
                    return ApiReply.ok(d);
                }
            }
        };
        server.userRoute("/Hyhh/RelateCircle/GetRelatePriceInfo", priceInfo);
        server.userRoute("/Hyhh/RelateCircle/SetRelatePrice", priceInfo);
        server.userRoute("/Hyhh/RelateCircle/RevertRelatePrice", priceInfo);
        server.userRoute("/Hyhh/CirclesInCircles/GetHotRelatedCircles", new ApiServer.Endpoint() {
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> all = Circles.all();
                final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (JSONObject c : all) {
                    counts.put(c.getString("circle_id"), relatedTo(c.getString("circle_id")).size());
                }
                Collections.sort(all, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return counts.get(b.getString("circle_id")) - counts.get(a.getString("circle_id"));
                    }
                });
                JSONArray list = new JSONArray();
                for (JSONObject c : all) {
                    JSONObject j = new JSONObject(true);
                    j.put("circle_id", c.getString("circle_id"));
                    j.put("circle_name", c.getString("circle_name"));
                    j.put("circle_description", c.getString("circle_description"));
                    j.put("circle_permission", c.getString("circle_permission"));
                    j.put("pic", c.getString("pic"));
                    j.put("member_num", c.getIntValue("member_count"));
                    j.put("auth", 0);
                    j.put("is_in_circle", Circles.isMember(c.getString("circle_id"), r.user().id) ? 1 : 2);
                    list.add(j);
                }
                return ApiReply.ok(list);
            }
        });
    }

    /** A request from one circle to another that is pending, unpaid or agreed (either way round), or null. */
    private static JSONObject pending(String a, String b) {
        for (JSONObject rel : relations) {
            boolean pair = (a.equals(rel.getString("from")) && b.equals(rel.getString("to")))
                    || (b.equals(rel.getString("from")) && a.equals(rel.getString("to")));
            if (pair && rel.getIntValue("state") != -1) {
                return rel;
            }
        }
        return null;
    }
}
