/*
 * Stand-in for the BS API server's billing paths and the SW pay gateway's pay-type list, added to
 * BSApiServer (127.0.0.1:18601). Kept in memory: each user's coupons, and the orders created at
 * /bs_api/add_order (by the game, or by the channel adapter through the channel framework). Billing
 * is plain: an order stays unpaid (status 1) until a test's own call marks it paid (markPaid, status
 * 5) or failed (markFailed, status 3); a coupon is used up when its order is marked paid. Coupons
 * are only what grantCoupon gave.
 */
package stubserver;

import com.evredex.bluestack.config.Config;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BSPayApi {

	/** The gateway's pay types: key, name, and the one business key the BS server bills with. */
	private static final String[][] PAY_TYPES = {
			{"10010", "支付宝", "alipay_app"},
			{"10022", "微信支付", "wxpay_app"},
			{"10023", "支付宝扫码", "alipay_qrcode"},
			{"10025", "微信扫码", "wxpay_qrcode"}};

	private static final Map<String, List<Map<String, Object>>> couponsByGuid = new HashMap<>();
	private static final Map<String, Order> orders = new HashMap<>();
	private static int nextId = 1;

	private static final class Order {
		final String guid;
		final String couponId;
		String status = "1";

		Order(String guid, String couponId) {
			this.guid = guid;
			this.couponId = couponId;
		}
	}

	private BSPayApi() {
	}

	static void register(HttpServer server, BSApiServer api) {
		server.createContext("/bs_api/get_coupon", ex -> bsCall(ex, r -> coupons(api, r)));
		server.createContext("/bs_api/add_order", ex -> addOrder(ex));
		server.createContext("/bs_api/order_query", ex -> bsCall(ex, BSPayApi::orderQuery));
		server.createContext("/gateway.do", BSPayApi::gateway);
	}

	/** Gives the user a coupon worth value, valid until endTime ("yyyy-MM-dd"); returns its id. */
	public static synchronized String grantCoupon(String guid, double value, String endTime) {
		Map<String, Object> coupon = new LinkedHashMap<>();
		String id = "C" + nextId++;
		coupon.put("id", id);
		coupon.put("name", value + "元代金券");
		coupon.put("end_time", endTime);
		coupon.put("value", value);
		couponsByGuid.computeIfAbsent(guid, g -> new ArrayList<>()).add(coupon);
		return id;
	}

	/** A test's own call: the order was paid (status 5); its coupon is used up. */
	public static synchronized void markPaid(String orderNo) {
		Order order = order(orderNo);
		order.status = "5";
		List<Map<String, Object>> coupons = couponsByGuid.get(order.guid);
		if (coupons != null) {
			coupons.removeIf(c -> c.get("id").equals(order.couponId));
		}
	}

	/** A test's own call: the payment of the order failed (status 3). */
	public static synchronized void markFailed(String orderNo) {
		order(orderNo).status = "3";
	}

	private static Order order(String orderNo) {
		Order order = orders.get(orderNo);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderNo);
		}
		return order;
	}

	private interface Call {
		String handle(Map<String, String> request);
	}

	/** A BS API path: a JSON body signed as BSDataProcessUtil signs it, a BaseInfo answer. */
	private static void bsCall(HttpExchange ex, Call call) throws IOException {
		Map<String, String> request = BSApiServer.jsonParams(ex);
		String reply;
		if (request == null) {
			reply = BSApiServer.error("400", "bad request");
		} else if (!BSApiServer.bsSigned(request)) {
			reply = BSApiServer.error("401", "signature mismatch");
		} else {
			synchronized (BSPayApi.class) {
				reply = call.handle(request);
			}
		}
		BSApiServer.answer(ex, 200, reply);
	}

	private static String coupons(BSApiServer api, Map<String, String> r) {
		if (!api.hasGuid(r.get("guid"))) {
			return BSApiServer.error("1601", "user unknown");
		}
		List<Map<String, Object>> coupons = couponsByGuid.get(r.get("guid"));
		return BSApiServer.ok(coupons == null ? new ArrayList<>() : new ArrayList<>(coupons));
	}

	private static String orderQuery(Map<String, String> r) {
		Order order = orders.get(r.get("bs_order_no"));
		if (order == null) {
			return BSApiServer.error("1701", "order not found");
		}
		Map<String, String> result = new LinkedHashMap<>();
		result.put("bs_order_no", r.get("bs_order_no"));
		result.put("status", order.status);
		return BSApiServer.ok(result);
	}

	/**
	 * Creates an order from a JSON body (signed when it carries a signature) or a form: money (the
	 * amount), partner_pay_type (a business key of the pay-type list; empty when a coupon pays it
	 * all), partner_prop_id and partner_ticket_money (the coupon), partner_uid (the user). The body
	 * is what the pay app or the QR code needs for the amount left to pay.
	 */
	private static void addOrder(HttpExchange ex) throws IOException {
		String text = BSApiServer.body(ex);
		Map<String, String> r;
		if (text.trim().startsWith("{")) {
			r = new HashMap<>();
			for (Map.Entry<String, Object> e : new Gson().<Map<String, Object>>fromJson(text, Map.class).entrySet()) {
				r.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		} else {
			r = BSApiServer.formParams(text);
		}
		String reply;
		if (r.containsKey("signature") && !BSApiServer.bsSigned(r)) {
			reply = BSApiServer.error("401", "signature mismatch");
		} else {
			synchronized (BSPayApi.class) {
				reply = createOrder(r);
			}
		}
		BSApiServer.answer(ex, 200, reply);
	}

	private static String createOrder(Map<String, String> r) {
		BigDecimal money = amount(r.get("money"));
		BigDecimal ticket = amount(r.get("partner_ticket_money"));
		if (money == null || money.signum() <= 0) {
			return BSApiServer.error("1801", "order money invalid");
		}
		String payType = r.get("partner_pay_type");
		boolean couponPays = ticket != null && ticket.compareTo(money) >= 0;
		if (!couponPays && (payType == null || payType.isEmpty() || "null".equals(payType))) {
			return BSApiServer.error("1802", "pay type required");
		}
		String orderNo = "BS" + System.currentTimeMillis() + nextId++;
		BigDecimal due = couponPays ? BigDecimal.ZERO : money.subtract(ticket == null ? BigDecimal.ZERO : ticket);
		String body;
		if (couponPays) {
			body = "";
		} else if ("alipay_app".equals(payType)) {
			body = alipayBody(orderNo, due);
		} else if ("wxpay_app".equals(payType)) {
			body = wxpayBody(orderNo, due);
		} else if ("alipay_qrcode".equals(payType) || "wxpay_qrcode".equals(payType)) {
			Map<String, String> qr = new LinkedHashMap<>();
			qr.put("price", due.setScale(2, RoundingMode.HALF_UP).toPlainString());
			qr.put("qrcode", "http://127.0.0.1:" + BSApiServer.PORT + "/qrpay/" + payType + "/" + orderNo);
			body = new Gson().toJson(qr);
		} else {
			return BSApiServer.error("1803", "pay type unknown: " + payType);
		}
		orders.put(orderNo, new Order(r.get("partner_uid"), r.get("partner_prop_id")));
		Map<String, String> result = new LinkedHashMap<>();
		result.put("body", body);
		result.put("disburseNo", "D" + orderNo);
		result.put("bs_order_no", orderNo);
		return BSApiServer.ok(result);
	}

	/** The Alipay order as the SDK's AliPayImpl reads it. */
	private static String alipayBody(String orderNo, BigDecimal due) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("_input_charset", "utf-8");
		p.put("body", "game recharge");
		p.put("it_b_pay", "30m");
		p.put("notify_url", "http://127.0.0.1:" + BSApiServer.PORT + "/notify/alipay");
		p.put("out_trade_no", orderNo);
		p.put("partner", Config.getBSPartner());
		p.put("payment_type", "1");
		p.put("seller_id", Config.getBSPartner());
		p.put("service", "mobile.securitypay.pay");
		p.put("subject", "game recharge");
		p.put("total_fee", due.setScale(2, RoundingMode.HALF_UP).toPlainString());
		p.put("sign", BSApiServer.md5(orderNo + "|" + p.get("total_fee") + "|" + Config.getBsAppKey()));
		p.put("sign_type", "MD5");
		return new Gson().toJson(p);
	}

	/** The XqtPay order as the SDK's WXPayImpl reads it (amount in fen). */
	private static String wxpayBody(String orderNo, BigDecimal due) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("consumerId", Config.getBSPartner());
		p.put("mhtOrderName", "game recharge");
		p.put("mhtOrderAmt", due.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
		p.put("mhtOrderDetail", "game recharge");
		p.put("notifyUrl", "http://127.0.0.1:" + BSApiServer.PORT + "/notify/xqtpay");
		p.put("superid", Config.getBSPartner());
		p.put("mhtOrderNo", orderNo);
		p.put("payChannelType", "13");
		p.put("sign", BSApiServer.md5(orderNo + "|" + p.get("mhtOrderAmt") + "|" + Config.getBsAppKey()));
		return new Gson().toJson(p);
	}

	private static BigDecimal amount(String text) {
		try {
			return text == null || text.isEmpty() ? null : new BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The SW gateway: service query_pay_mode, a form signed with the pay-type key; answers PayTypeResult. */
	private static void gateway(HttpExchange ex) throws IOException {
		Map<String, String> form = BSApiServer.formParams(BSApiServer.body(ex));
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("result", result);
		if (!BSApiServer.swSigned(form, Config.getSWQueryPayTypeMd5Key())) {
			result.put("code", 1001);
			result.put("msg", "sign error");
		} else if (!"query_pay_mode".equals(form.get("service"))) {
			result.put("code", 1002);
			result.put("msg", "service unknown");
		} else {
			result.put("code", 0);
			result.put("msg", "success");
			List<Map<String, Object>> items = new ArrayList<>();
			for (String[] type : PAY_TYPES) {
				Map<String, Object> buss = new LinkedHashMap<>();
				buss.put("key", type[2]);
				buss.put("name", type[1]);
				List<Object> bussItems = new ArrayList<>();
				bussItems.add(buss);
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("key", type[0]);
				item.put("name", type[1]);
				item.put("bussItem", bussItems);
				items.add(item);
			}
			reply.put("items", items);
		}
		BSApiServer.answer(ex, 200, new Gson().toJson(reply));
	}
}
