package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the billing (pay) server. submitOrder.do makes an order from the request, with what
 * its channel reads (QR text, SDK pay info); it is paid at once from the diamond bag (result 1001)
 * only when the order spends diamonds and they cover it. getMyPacket.do gives the user's bag, with
 * no diamonds unless a test puts some in. clientCheckOrder.do answers unpaid for every order (status
 * 0); only a 1001 order, or one a test marks, reads as paid (status 2).
 */
class BillingRoutes {
    private static final String HOST = "pay.sdk.example";
    private static final int PRODUCT_DIAMOND = 100;
    private static final AtomicLong sNextOrder = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    /** Diamond cents by user id; only tests put any in. */
    static final Map<String, Integer> diamondCents = new HashMap<String, Integer>();
    /** Paid order ids: 1001 orders here, others only when a test adds them. */
    static final Set<String> paidOrders = new HashSet<String>();
    private static final Map<String, JSONObject> sOrders = new HashMap<String, JSONObject>();

    static void register(StubServer server) {
        server.route(HOST + "/wc3/submitOrder.do", BillingRoutes::submitOrder);
        server.route(HOST + "/wc4/getMyPacket.do", BillingRoutes::getMyPacket);
        server.route(HOST + "/wc3/clientCheckOrder.do", BillingRoutes::checkOrder);
    }

    private static Object submitOrder(Map<String, String> p) throws Exception {
        int amount = Integer.parseInt(p.getOrDefault("amount", "0"));
        if (amount <= 0) {
            throw new StubServer.Failure(1002, "金额不合法");
        }
        String userID = p.getOrDefault("userID", "0");
        int payType = Integer.parseInt(p.getOrDefault("payType", "0"));
        String orderID = String.valueOf(sNextOrder.incrementAndGet());
        boolean spend = "1".equals(p.get("needSpend"));
        int result = 0;
        int realAmount = amount;
        synchronized (BillingRoutes.class) {
            int diamonds = diamondCents.getOrDefault(userID, 0);
            if (spend && diamonds >= amount) {
                diamondCents.put(userID, diamonds - amount);
                paidOrders.add(orderID);
                result = 1001;
                realAmount = 0;
            } else if (spend) {
                realAmount = amount - diamonds;
            }
        }
        JSONObject order = new JSONObject()
                .put("result", result)
                .put("orderID", orderID)
                .put("openOrderID", p.getOrDefault("openOrderID", ""))
                .put("userID", Integer.parseInt(userID))
                .put("gameID", Integer.parseInt(p.getOrDefault("gameID", "0")))
                .put("payType", payType)
                .put("amount", amount)
                .put("realAmount", realAmount)
                .put("extInfo_1", p.getOrDefault("extent_1", ""))
                .put("extInfo_2", p.getOrDefault("extent_2", ""))
                .put("extInfo_3", "stub-app-" + p.getOrDefault("gameID", "0"))
                .put("extInfo_4", "stub-secret")
                .put("callbackInfo", orderID)
                .put("payURL", "http://" + HOST + "/qr/" + orderID);
        switch (payType) {
            case 4: // Baidu: numeric app id, the app key in payURL
                order.put("payInfo", "1001").put("payURL", "stub-app-key");
                break;
            case 7:
            case 12: // Tianyi: numeric channel id in payURL, the charge id in payInfo
                order.put("payInfo", "charge-" + amount).put("payURL", "1001");
                break;
            case 8: // WeChat app pay
                order.put("payInfo", new JSONObject().put("appid", "stub-wx").put("partnerid", "1001")
                        .put("prepayid", orderID).put("noncestr", orderID).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", "stub").toString());
                break;
            default:
                order.put("payInfo", "orderID=" + orderID + "&amount=" + realAmount);
        }
        synchronized (BillingRoutes.class) {
            sOrders.put(orderID, order);
        }
        return order;
    }

    private static Object getMyPacket(Map<String, String> p) throws Exception {
        int cents;
        synchronized (BillingRoutes.class) {
            cents = diamondCents.getOrDefault(p.getOrDefault("userID", "0"), 0);
        }
        JSONArray products = new JSONArray();
        if (cents > 0) {
            products.put(new JSONObject().put("productID", PRODUCT_DIAMOND).put("count", cents / 100).put("diamondCent", cents));
        }
        return new JSONObject().put("products", products);
    }

    private static Object checkOrder(Map<String, String> p) throws Exception {
        String orderID = p.getOrDefault("orderID", "");
        JSONObject order;
        boolean paid;
        synchronized (BillingRoutes.class) {
            order = sOrders.get(orderID);
            paid = paidOrders.contains(orderID);
        }
        if (order == null) {
            throw new StubServer.Failure(1003, "订单不存在");
        }
        return new JSONObject().put("orderID", orderID).put("openOrderID", order.getString("openOrderID"))
                .put("amount", order.getInt("amount")).put("status", paid ? 2 : 0);
    }
}
