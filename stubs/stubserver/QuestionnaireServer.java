package stubserver;

import com.fenredor.data.client.utils.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Stand-in for the questionnaire server (not rebuilt here), on 127.0.0.1:18602. It keeps a product key
 * and at most one questionnaire per product, and the roles (serverId/roleId) that finished it.
 * POST /questionnaireservice/fresh.do?pid=P with the request of QuestionnaireServiceImpl (JSON encrypted
 * with the product key, gzip-encoded): action "fresh" answers {"code":0, "questionnaire":{id, name,
 * giftInfo, url, callbackUrl, finished}} (no "questionnaire" when the product has none), action
 * "finish" marks the questionnaire finished for the role. Refusals answer a code other than 0.
 */
public class QuestionnaireServer {
	public static final int PORT = 18602;
	public static final String PATH = "/questionnaireservice/fresh.do";

	private static class Product {
		String pkey;
		JSONObject questionnaire;
		final Set<String> finishedRoles = new HashSet<String>();
	}

	private final Map<String, Product> products = new HashMap<String, Product>();
	private final HttpServer server;

	private QuestionnaireServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext(PATH, this::handle);
	}

	public static QuestionnaireServer start() throws IOException {
		QuestionnaireServer s = new QuestionnaireServer();
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addProduct(String pid, String pkey) {
		Product p = new Product();
		p.pkey = pkey;
		products.put(pid, p);
	}

	public synchronized void putQuestionnaire(String pid, String id, String name, String giftInfo, String url,
			String callbackUrl) throws Exception {
		Product p = products.get(pid);
		p.questionnaire = new JSONObject().put("id", id).put("name", name).put("giftInfo", giftInfo)
				.put("url", url).put("callbackUrl", callbackUrl);
		p.finishedRoles.clear();
	}

	public synchronized boolean isFinished(String pid, String serverId, String roleId) {
		Product p = products.get(pid);
		return p != null && p.finishedRoles.contains(serverId + "/" + roleId);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(exchange).toString();
		} catch (Exception e) {
			answer = "{\"code\":-9,\"msg\":\"" + e + "\"}";
		}
		byte[] bytes = answer.getBytes("utf-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized JSONObject answer(HttpExchange exchange) throws Exception {
		String pid = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("pid=")) {
				pid = URLDecoder.decode(pair.substring(4), "utf-8");
			}
		}
		Product p = products.get(pid);
		if (!"POST".equals(exchange.getRequestMethod()) || p == null) {
			return new JSONObject().put("code", -1).put("msg", "unknown product " + pid);
		}
		InputStream in = exchange.getRequestBody();
		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		JSONObject request;
		try {
			request = new JSONObject(new String(EncryptUtil.decrypt(readAll(in), p.pkey), "utf-8"));
		} catch (Exception e) {
			return new JSONObject().put("code", -2).put("msg", "request not readable with the product key");
		}
		String role = request.optString("serverId") + "/" + request.optString("roleId");
		String action = request.optString("action");
		if ("fresh".equals(action)) {
			JSONObject ret = new JSONObject().put("code", 0);
			if (p.questionnaire != null) {
				JSONObject qn = new JSONObject(p.questionnaire.toString());
				ret.put("questionnaire", qn.put("finished", p.finishedRoles.contains(role)));
			}
			return ret;
		}
		if ("finish".equals(action) && p.questionnaire != null
				&& p.questionnaire.getString("id").equals(request.optString("questionnaireId"))) {
			p.finishedRoles.add(role);
			return new JSONObject().put("code", 0);
		}
		return new JSONObject().put("code", -3).put("msg", "no such questionnaire for " + action);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
