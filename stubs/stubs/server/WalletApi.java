package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the HTTP API stand-in (ApiServer): the wallet and paying orders, with the
 * billing stand-in for Alipay and WeChat Pay, which can't be had here.
 * <ul>
 * <li>/Hyhh/Wallet/MyWallet: is_bindmobile, is_setpsw, is_bindzfb, detail_url, balances, zfbaccount.</li>
 * <li>/Hyhh/Wallet/SetPsw (psw), CheckWalletPsw (psw), ModifyPsw (old_psw, new_psw), ResetPsw (psw; the
 * bound phone must have passed an SMS check of type 3): the six-digit pay password.</li>
 * <li>/Hyhh/Wallet/BindZFB (zfb), CancelZFBBind: the Alipay account cash goes to.</li>
 * <li>/Hyhh/Wallet/Charge (money): a top-up order {id, url of its Alipay page}; CashOut (money, psw).</li>
 * <li>/Hyhh/Wallet/Journal (page, pagesize): the transactions, newest first.</li>
 * <li>/Hyhh/Wallet/GetOrdersWaitingForPay: the unpaid orders (2500 when none).</li>
 * <li>Paying an order (orderno): .../SelectRedPacketsPayWay and .../SelectPayWay answer the order with the
 * balance and its Alipay page; .../PayForRedPackets and .../PayByWallet (psw) pay from the balance;
 * .../PayForRedPacketsByWX and .../PayByWX answer a WeChat prepay order; .../Check*WxPayResult answers 0
 * only for a paid order. A red packet's order, once paid, publishes its post (NewsApi).</li>
 * </ul>
 * Billing: Alipay and WeChat never report a payment here; a charge or an order counts as paid (by Alipay
 * or WeChat) only when a test calls {@link #setPaid(String)}. Error codes: 2500 nothing found, 2601 wrong
 * pay password, 2602 no pay password set, 2603 balance too low, 2604 no Alipay account, 2605 bad amount
 * or password, 2606 no such order, 2607 not paid, 2421 phone not verified.
 */
public final class WalletApi implements ApiServer.Module {

    static final int NONE = 2500;
    static final int WRONG_PSW = 2601;
    static final int NO_PSW = 2602;
    static final int LOW_BALANCE = 2603;
    static final int NO_ZFB = 2604;
    static final int BAD_VALUE = 2605;
    static final int NO_ORDER = 2606;
    static final int UNPAID = 2607;

    /** One user's wallet. */
    public static final class Wallet {
        public double balance;
        public String psw;
        public String zfb;
        public final List<JSONObject> journal = new ArrayList<JSONObject>();
    }

    /** An order to pay (type 1 red packet, 2 dee, 3 vote, 4 questionnaire) or a top-up (type 0). */
    public static final class Order {
        public final String orderno;
        public final String userId;
        public final int type;
        public final String title;
        public final double fee;
        public boolean paid;
        final long addTime = System.currentTimeMillis() / 1000;

        Order(String orderno, String userId, int type, String title, double fee) {
            this.orderno = orderno;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.fee = fee;
        }
    }

    /** The journal's type names, English and Chinese; a row's name is answered in the Journal request's language. */
    static final String[] TOP_UP = {"Top-up", "充值"}, CASH_OUT = {"Cash-out", "提现"}, PAYMENT = {"Payment", "支付"},
            RED_PACKET = {"Red packet", "红包"};

    private static final Map<String, Wallet> wallets = new ConcurrentHashMap<String, Wallet>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    @Override
    public void reset() {
        wallets.clear();
        orders.clear();
        nextOrder.set(1);
    }

    public static synchronized Wallet wallet(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    /** Adds an unpaid order for the user (as publishing a red packet, vote or questionnaire does). */
    public static synchronized Order addOrder(String userId, int type, String title, double fee) {
        Order o = new Order("NO" + (10000 + nextOrder.getAndIncrement()), userId, type, title, fee);
        orders.put(o.orderno, o);
        return o;
    }

    public static Order order(String orderno) {
        return orderno == null ? null : orders.get(orderno);
    }

    /** The billing stand-in's only way to pay: a test's call marks the charge or order as paid by Alipay/WeChat. */
    public static synchronized void setPaid(String orderno) {
        Order o = orders.get(orderno);
        if (o != null && !o.paid) {
            o.paid = true;
            if (o.type == 0) {
                Wallet w = wallet(o.userId);
                w.balance = cents(w.balance + o.fee);
                note(w, o.fee, TOP_UP, o.title);
            }
            NewsApi.publishPacket(orderno);
        }
    }

    /** Adds money taken (a red packet's share) to the user's balance and journal. */
    public static synchronized void credit(String userId, double money, String[] typeName, String remark) {
        Wallet w = wallet(userId);
        w.balance = cents(w.balance + money);
        note(w, money, typeName, remark);
    }

    /** The balance is kept to cents: 12.00 less 3.40 twice is 5.20, not 5.199999999999999. */
    static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    static void note(Wallet w, double money, String[] typeName, String remark) {
        JSONObject d = new JSONObject(true);
        d.put("money", money);
        d.put("type_name", typeName);
        d.put("state", "1");
        d.put("remark", remark);
        d.put("add_time", System.currentTimeMillis() / 1000);
        w.journal.add(0, d);
    }

    private static double amount(String s) {
        try {
            return s == null ? -1 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String lang(ApiRequest r, String en, String zh) {
        return "en".equals(r.lang()) ? en : zh;
    }

    /** null when the password is right, else the failure. */
    private static ApiReply checkPsw(ApiRequest r, Wallet w, String psw) {
        if (w.psw == null) {
            return ApiReply.fail(NO_PSW, lang(r, "set a payment password first", "请先设置支付密码"));
        }
        return w.psw.equals(psw) ? null : ApiReply.fail(WRONG_PSW, lang(r, "wrong payment password", "支付密码错误"));
    }

    private static boolean sixDigits(String psw) {
        return psw != null && psw.matches("\\d{6}");
    }

    private static String pageUrl(String path, String id) {
        return ApiServer.instance().baseUrl() + path + "?id=" + id;
    }

    @Override
    public void register(ApiServer server) {
        server.userRoute("/Hyhh/Wallet/MyWallet", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                Wallet w = wallet(u.id);
                JSONObject d = new JSONObject(true);
                d.put("is_bindmobile", u.mobile != null && u.mobile.length() > 0 ? 1 : 0);
                d.put("is_setpsw", w.psw != null ? 1 : 0);
                d.put("is_bindzfb", w.zfb != null ? 1 : 0);
                d.put("detail_url", pageUrl("/Wallet/detail", u.id));
                d.put("balances", w.balance);
                d.put("zfbaccount", w.zfb == null ? "" : w.zfb);
                return ApiReply.ok(d);
            }
        });
        server.userRoute("/Hyhh/Wallet/SetPsw", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                if (!sixDigits(r.param("psw"))) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "the payment password is six digits", "支付密码为6位数字"));
                }
                wallet(r.user().id).psw = r.param("psw");
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/CheckWalletPsw", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                ApiReply fail = checkPsw(r, wallet(r.user().id), r.param("psw"));
                return fail != null ? fail : ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/ModifyPsw", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Wallet w = wallet(r.user().id);
                ApiReply fail = checkPsw(r, w, r.param("old_psw"));
                if (fail != null) {
                    return fail;
                }
                if (!sixDigits(r.param("new_psw"))) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "the payment password is six digits", "支付密码为6位数字"));
                }
                w.psw = r.param("new_psw");
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/ResetPsw", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Accounts.User u = r.user();
                if (u.mobile == null || !SignInApi.verified(u.mobile, "3", null)) {
                    return ApiReply.fail(SignInApi.NOT_VERIFIED, lang(r, "verify your phone first", "请先验证手机"));
                }
                if (!sixDigits(r.param("psw"))) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "the payment password is six digits", "支付密码为6位数字"));
                }
                wallet(u.id).psw = r.param("psw");
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/BindZFB", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                String zfb = r.param("zfb");
                if (zfb == null || zfb.trim().length() == 0) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "enter an Alipay account", "请输入支付宝账号"));
                }
                wallet(r.user().id).zfb = zfb.trim();
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/CancelZFBBind", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                wallet(r.user().id).zfb = null;
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/Charge", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                double money = amount(r.param("money"));
                if (money < 0.01) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "wrong amount", "金额不正确"));
                }
                Order o = addOrder(r.user().id, 0, lang(r, "Alipay top-up", "支付宝充值"), money);
                JSONObject d = new JSONObject(true);
                d.put("id", o.orderno);
                d.put("url", pageUrl("/Alipay/pay", o.orderno));
                return ApiReply.ok(d);
            }
        });
        server.userRoute("/Hyhh/Wallet/CashOut", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Wallet w = wallet(r.user().id);
                ApiReply fail = checkPsw(r, w, r.param("psw"));
                if (fail != null) {
                    return fail;
                }
                double money = amount(r.param("money"));
                if (w.zfb == null) {
                    return ApiReply.fail(NO_ZFB, lang(r, "bind an Alipay account first", "请先绑定支付宝账号"));
                }
                if (money < 0.01) {
                    return ApiReply.fail(BAD_VALUE, lang(r, "wrong amount", "金额不正确"));
                }
                if (money > w.balance) {
                    return ApiReply.fail(LOW_BALANCE, lang(r, "not enough balance", "余额不足"));
                }
                w.balance = cents(w.balance - money);
                note(w, -money, CASH_OUT, w.zfb);
                return ApiReply.ok("");
            }
        });
        server.userRoute("/Hyhh/Wallet/Journal", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                List<JSONObject> all = wallet(r.user().id).journal;
                int size = Math.max(1, r.intParam("pagesize", 20));
                int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
                JSONArray page = new JSONArray();
                for (int i = from; i < all.size() && i < from + size; i++) {
                    JSONObject d = (JSONObject) all.get(i).clone();
                    String[] name = (String[]) d.get("type_name");
                    d.put("type_name", lang(r, name[0], name[1]));
                    page.add(d);
                }
                return ApiReply.ok(page);
            }
        });
        server.userRoute("/Hyhh/Wallet/GetOrdersWaitingForPay", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                JSONArray list = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.userId.equals(r.user().id) && o.type > 0 && !o.paid) {
                        JSONObject d = new JSONObject(true);
                        d.put("id", o.orderno);
                        d.put("type", o.type);
                        d.put("title", o.title);
                        d.put("cost", o.fee);
                        d.put("orderno", o.orderno);
                        d.put("addtime", o.addTime);
                        list.add(d);
                    }
                }
                return list.isEmpty() ? ApiReply.fail(NONE, lang(r, "no orders waiting", "没有待处理的订单")) : ApiReply.ok(list);
            }
        });
        ApiServer.Endpoint select = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Order o = order(r.param("orderno"));
                if (o == null || !o.userId.equals(r.user().id)) {
                    return ApiReply.fail(NO_ORDER, lang(r, "no such order", "订单不存在"));
                }
                Wallet w = wallet(o.userId);
                JSONObject d = new JSONObject(true);
                d.put("alipay_url", pageUrl("/Alipay/pay", o.orderno));
                d.put("title", o.title);
                d.put("totalfee", String.format("%.2f", o.fee));
                d.put("balance", String.format("%.2f", w.balance));
                d.put("show_wxpay", 1);
                d.put("is_setpsw", w.psw != null ? 1 : 2);
                return ApiReply.ok(d);
            }
        };
        ApiServer.Endpoint payByWallet = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                synchronized (WalletApi.class) {
                    Order o = order(r.param("orderno"));
                    if (o == null || !o.userId.equals(r.user().id)) {
                        return ApiReply.fail(NO_ORDER, lang(r, "no such order", "订单不存在"));
                    }
                    if (o.paid) {
                        return ApiReply.ok("");
                    }
                    Wallet w = wallet(o.userId);
                    ApiReply fail = checkPsw(r, w, r.param("psw"));
                    if (fail != null) {
                        return fail;
                    }
                    if (w.balance < o.fee) {
                        return ApiReply.fail(LOW_BALANCE, lang(r, "not enough balance", "余额不足"));
                    }
                    w.balance = cents(w.balance - o.fee);
                    o.paid = true;
                    note(w, -o.fee, PAYMENT, o.title);
                    NewsApi.publishPacket(o.orderno);
                    return ApiReply.ok("");
                }
            }
        };
        ApiServer.Endpoint payByWx = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Order o = order(r.param("orderno"));
                if (o == null || !o.userId.equals(r.user().id)) {
                    return ApiReply.fail(NO_ORDER, lang(r, "no such order", "订单不存在"));
                }
                JSONObject d = new JSONObject(true);
                d.put("appid", "YOUR_WECHAT_APP_ID");
                d.put("mch_id", "stand-in");
                d.put("prepay_id", "prepay-" + o.orderno);
                d.put("nonce_str", Long.toHexString(System.nanoTime()));
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                d.put("package", "Sign=WXPay");
                d.put("sign", "unsigned");
                return ApiReply.ok(d);
            }
        };
        ApiServer.Endpoint checkWx = new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Order o = order(r.param("orderno"));
                if (o == null) {
                    return ApiReply.fail(NO_ORDER, lang(r, "no such order", "订单不存在"));
                }
                return o.paid ? ApiReply.ok("", lang(r, "paid", "支付成功")) : ApiReply.fail(UNPAID, lang(r, "not paid", "未支付"));
            }
        };
        server.userRoute("/Hyhh/Wallet/SelectRedPacketsPayWay", select);
        server.userRoute("/Hyhh/Vote/SelectPayWay", select);
        server.userRoute("/Hyhh/Questionnaire/SelectPayWay", select);
        server.userRoute("/Hyhh/Wallet/PayForRedPackets", payByWallet);
        server.userRoute("/Hyhh/Vote/PayByWallet", payByWallet);
        server.userRoute("/Hyhh/Questionnaire/PayByWallet", payByWallet);
        server.userRoute("/Hyhh/Wallet/PayForRedPacketsByWX", payByWx);
        server.userRoute("/Hyhh/Vote/PayByWX", payByWx);
        server.userRoute("/Hyhh/Questionnaire/PayByWX", payByWx);
        server.userRoute("/Hyhh/Wallet/CheckRedPacketWxPayResult", checkWx);
        server.userRoute("/Hyhh/Vote/CheckVoteWxPayResult", checkWx);
        server.userRoute("/Hyhh/Questionnaire/CheckQuestionnaireWxPayResult", checkWx);
        server.route("/Alipay/pay", new ApiServer.Endpoint() {
            @Override
            public ApiReply answer(ApiRequest r) {
                Order o = order(r.has("id") ? r.param("id") : r.param("orderno"));
                if (o == null) {
                    return ApiReply.fail(NO_ORDER, lang(r, "no such order", "订单不存在"));
                }
                return o.paid ? ApiReply.ok("", lang(r, "paid", "支付成功")) : ApiReply.fail(UNPAID, lang(r, "not paid", "未支付"));
            }
        });
    }
}
