/*
 * Stand-in for the BS API server of the BS SDK (com.evredex.bluestack): a plain sign-in service kept
 * in memory (SMS codes, register, login by account or mobile + code, token check, forgot password,
 * logout), the SW gateway's log upload, and the emulator check. It listens on 127.0.0.1:18601; the
 * billing paths are added by BSPayApi. Answers use the shapes the SDK parses: BaseInfo
 * {success, error_code, message, result} with UserInfo {bs_guid, bs_token, bs_uname}.
 * No SMS is sent: the code issued for a mobile is logged and readable through smsCode(mobile).
 */
package stubserver;

import com.evredex.bluestack.config.Config;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BSApiServer {

	public static final int PORT = 18601;

	private static BSApiServer instance;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accountsByName = new HashMap<>();
	private final Map<String, Account> accountsByGuid = new HashMap<>();
	/** "type|mobile" -> code */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final List<String> logs = new ArrayList<>();
	private int nextGuid = 100001;
	private volatile boolean emulator;

	static final class Account {
		final String guid;
		final String name;
		String password;
		String mobile;
		String token;

		Account(String guid, String name, String password, String mobile) {
			this.guid = guid;
			this.name = name;
			this.password = password;
			this.mobile = mobile;
		}
	}

	/** Starts the one server on 127.0.0.1:18601, or returns it when it runs already. */
	public static synchronized BSApiServer start() {
		if (instance == null) {
			try {
				instance = new BSApiServer();
			} catch (IOException e) {
				throw new IllegalStateException("BS API stand-in cannot listen on " + PORT, e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("BS API stand-in listening on http://127.0.0.1:" + PORT);
	}

	private BSApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		handle("/bs_api/sms_send", this::smsSend);
		handle("/bs_api/register", this::register);
		handle("/bs_api/login", this::login);
		handle("/bs_api/token_check", this::tokenCheck);
		handle("/bs_api/password_forget", this::passwordForget);
		handle("/bs_api/logout", this::logout);
		server.createContext("/front/systemLog/saveImportantLog.htm", this::logSubmit);
		server.createContext("/sdk_specialcheck", ex -> answer(ex, 200,
				"{\"result\":\"" + (emulator ? "ok" : "no") + "\"}"));
		BSPayApi.register(server, this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** What the emulator check answers: "ok" (a BlueStacks emulator) when true. */
	public void setEmulator(boolean emulator) {
		this.emulator = emulator;
	}

	/** The last SMS code issued to this mobile (what the phone would show), or null. */
	public synchronized String smsCode(String mobile) {
		for (String type : new String[] {"register", "fastlogin", "find_pwd"}) {
			String code = smsCodes.get(type + "|" + mobile);
			if (code != null) {
				return code;
			}
		}
		return null;
	}

	/** The log entries the SDK submitted (each the form it posted). */
	public synchronized List<String> logs() {
		return new ArrayList<>(logs);
	}

	/** Registers an account as the register path would (the password as the SDK sends it: its MD5); the guid. */
	public synchronized String addAccount(String name, String password, String mobile) {
		return newAccount(name, md5(password), mobile).guid;
	}

	/** The guid whose current token this is, or null. */
	synchronized String guidOfToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (Account account : accountsByGuid.values()) {
			if (token.equals(account.token)) {
				return account.guid;
			}
		}
		return null;
	}

	/** Whether this guid is known. */
	synchronized boolean hasGuid(String guid) {
		return guid != null && accountsByGuid.containsKey(guid);
	}

	// ---------------------------------------------------------------- sign-in service

	private interface JsonHandler {
		String handle(Map<String, String> request);
	}

	/** A BS API path: JSON body signed as BSDataProcessUtil signs it, BaseInfo answer. */
	private void handle(String path, JsonHandler handler) {
		server.createContext(path, ex -> {
			Map<String, String> request = jsonParams(ex);
			String reply;
			if (request == null) {
				reply = error("400", "bad request");
			} else if (!bsSigned(request)) {
				reply = error("401", "signature mismatch");
			} else {
				synchronized (this) {
					reply = handler.handle(request);
				}
			}
			answer(ex, 200, reply);
		});
	}

	private String smsSend(Map<String, String> r) {
		String mobile = r.get("mobile");
		String type = r.get("sms_type");
		if (!isMobile(mobile)) {
			return error("1001", "mobile number invalid");
		}
		if (!"register".equals(type) && !"fastlogin".equals(type) && !"find_pwd".equals(type)) {
			return error("1002", "sms type invalid");
		}
		if ("register".equals(type) && byMobile(mobile) != null) {
			return error("1003", "mobile already registered");
		}
		if ("find_pwd".equals(type) && byMobile(mobile) == null) {
			return error("1004", "mobile not registered");
		}
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(type + "|" + mobile, code);
		System.out.println("[BSApiServer] sms " + type + " to " + mobile + ": " + code);
		return ok(null);
	}

	private boolean takeCode(String type, String mobile, String code) {
		String key = type + "|" + mobile;
		if (code != null && code.equals(smsCodes.get(key))) {
			smsCodes.remove(key);
			return true;
		}
		return false;
	}

	private String register(Map<String, String> r) {
		String name = r.get("user_name");
		String mobile = r.get("mobile");
		if (isEmpty(name) || isEmpty(r.get("user_pwd"))) {
			return error("1101", "user name and password required");
		}
		if (accountsByName.containsKey(name)) {
			return error("1102", "user name already used");
		}
		if (!isEmpty(mobile) && !takeCode("register", mobile, r.get("sms_yzm"))) {
			return error("1103", "sms code wrong");
		}
		Account account = newAccount(name, r.get("user_pwd"), mobile);
		return ok(userInfo(account, false));
	}

	private String login(Map<String, String> r) {
		Account account;
		if ("2".equals(r.get("login_type"))) {
			String mobile = r.get("mobile");
			if (!takeCode("fastlogin", mobile, r.get("sms_yzm"))) {
				return error("1201", "sms code wrong");
			}
			account = byMobile(mobile);
			if (account == null) {
				account = newAccount(mobile, null, mobile);
			}
		} else {
			account = accountsByName.get(r.get("user_name"));
			if (account == null || account.password == null || !account.password.equals(r.get("user_pwd"))) {
				return error("1202", "user name or password wrong");
			}
		}
		return ok(userInfo(account, true));
	}

	private String tokenCheck(Map<String, String> r) {
		Account account = accountsByGuid.get(r.get("bs_guid"));
		if (account == null || account.token == null || !account.token.equals(r.get("bs_token"))) {
			return error("1301", "token outdated");
		}
		return ok(userInfo(account, false));
	}

	private String passwordForget(Map<String, String> r) {
		String mobile = r.get("mobile");
		Account account = byMobile(mobile);
		if (account == null) {
			return error("1401", "mobile not registered");
		}
		if (isEmpty(r.get("user_pwd")) || !r.get("user_pwd").equals(r.get("again_user_pwd"))) {
			return error("1402", "passwords differ");
		}
		if (!takeCode("find_pwd", mobile, r.get("sms_yzm"))) {
			return error("1403", "sms code wrong");
		}
		account.password = r.get("user_pwd");
		account.token = null;
		return ok(null);
	}

	private String logout(Map<String, String> r) {
		Account account = accountsByGuid.get(r.get("guid"));
		if (account == null) {
			return error("1501", "user unknown");
		}
		account.token = null;
		return ok(null);
	}

	/** The SW gateway's log upload: a form signed as SWDataProcessUtil signs it, "desc" outside it. */
	private void logSubmit(HttpExchange ex) throws IOException {
		String body = body(ex);
		Map<String, String> form = formParams(body);
		boolean signed = swSigned(form, Config.getSWLogMd5Key(), "desc");
		if (signed) {
			synchronized (this) {
				logs.add(body);
			}
		}
		answer(ex, 200, signed ? "success" : "fail");
	}

	private Account newAccount(String name, String password, String mobile) {
		Account account = new Account(String.valueOf(nextGuid++), name, password, isEmpty(mobile) ? null : mobile);
		accountsByName.put(name, account);
		accountsByGuid.put(account.guid, account);
		return account;
	}

	private Account byMobile(String mobile) {
		for (Account account : accountsByGuid.values()) {
			if (mobile != null && mobile.equals(account.mobile)) {
				return account;
			}
		}
		return null;
	}

	private Map<String, String> userInfo(Account account, boolean newToken) {
		if (newToken || account.token == null) {
			account.token = UUID.randomUUID().toString().replace("-", "");
		}
		Map<String, String> user = new LinkedHashMap<>();
		user.put("bs_guid", account.guid);
		user.put("bs_token", account.token);
		user.put("bs_uname", account.name);
		return user;
	}

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	// ---------------------------------------------------------------- shared helpers (also for BSPayApi)

	/** The request body as UTF-8 text. */
	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A JSON object body as name -> text (JSON null -> null), or null when it is no JSON object. */
	static Map<String, String> jsonParams(HttpExchange ex) throws IOException {
		try {
			JsonObject object = JsonParser.parseString(body(ex)).getAsJsonObject();
			Map<String, String> params = new HashMap<>();
			for (Map.Entry<String, JsonElement> e : object.entrySet()) {
				params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
			}
			return params;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "a=1&b=2" as name -> value. The SDK sends the values as they are (not URL-encoded). */
	static Map<String, String> formParams(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	/** Checks "signature" as BSDataProcessUtil makes it: sorted values each + '|', app key, '|', timestamp. */
	static boolean bsSigned(Map<String, String> params) {
		List<String> keys = new ArrayList<>(params.keySet());
		keys.remove("signature");
		keys.remove("timestamp");
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(params.get(key) == null ? "" : params.get(key)).append('|');
		}
		text.append(Config.getBsAppKey()).append('|').append(params.get("timestamp"));
		return md5(text.toString()).equals(params.get("signature"));
	}

	/** Checks "sign" as SWDataProcessUtil makes it: sorted values each + '|', then the key; unsigned names left out. */
	static boolean swSigned(Map<String, String> params, String md5Key, String... unsigned) {
		List<String> keys = new ArrayList<>(params.keySet());
		keys.remove("sign");
		for (String name : unsigned) {
			keys.remove(name);
		}
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(params.get(key) == null ? "" : params.get(key)).append('|');
		}
		text.append(md5Key);
		return md5(text.toString()).equals(params.get("sign"));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A BaseInfo success answer. */
	static String ok(Object result) {
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("success", true);
		info.put("error_code", "0");
		info.put("message", "success");
		info.put("result", result);
		return new Gson().toJson(info);
	}

	/** A BaseInfo error answer. */
	static String error(String code, String message) {
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("success", false);
		info.put("error_code", code);
		info.put("message", message);
		return new Gson().toJson(info);
	}

	/** Writes the answer (JSON or text) and closes the exchange. */
	static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				body.startsWith("{") || body.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
