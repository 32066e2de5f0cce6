/*
 * Stand-in for the SYVERIO update server and its Tako file/stat server (update plug-in
 * com.syverio.update), on 127.0.0.1:18603. Its caller gives it the new version (type, flags, APK
 * file; its release date is the day it was given) and patch files made from older APKs; it answers
 * the signed version check POST /version/download from them (the patch is the one made from the
 * APK whose MD5 the client sends as currentMd5; a bad sign is refused with 401), serves the files
 * with Range at /apk/<versionId>.apk and /patch/<baseVersionId>_<versionId>.patch, and takes the
 * download stats at POST /openapi/downloadlog, answering {"code":"0"}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UpdateServer {

	public static final int PORT = 18603;
	public static final String BASE_URL = "http://127.0.0.1:" + PORT;

	private static UpdateServer instance;

	private final HttpServer server;
	private final String appKey;
	private String updateType = "-1";
	private boolean preDownload;
	private boolean forceUpdate;
	private String versionCode = "";
	private String versionName = "";
	private String updateLog = "";
	private String versionCreateTime = "";
	private File apk;
	/** MD5 of the APK a patch starts from -> the patch file */
	private final Map<String, File> patches = new HashMap<>();
	private final List<String> checks = new ArrayList<>();
	private final List<JsonObject> stats = new ArrayList<>();
	private final List<String> ranges = new ArrayList<>();

	/** Starts the server (or gives the running one), checking request signs with appKey. */
	public static synchronized UpdateServer start(String appKey) throws IOException {
		if (instance == null) {
			instance = new UpdateServer(appKey);
		}
		instance.reset();
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	private UpdateServer(String appKey) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/version/download", this::versionCheck);
		server.createContext("/apk/", this::serveFile);
		server.createContext("/patch/", this::serveFile);
		server.createContext("/openapi/downloadlog", this::stat);
		server.start();
	}

	private synchronized void reset() {
		updateType = "-1";
		apk = null;
		patches.clear();
		checks.clear();
		stats.clear();
		ranges.clear();
	}

	/** The version the check offers; updateType "0"/"1" is an update, anything else none. */
	public synchronized void setNewVersion(String updateType, boolean forceUpdate, boolean preDownload,
			String versionCode, String versionName, String updateLog, File apk) {
		this.updateType = updateType;
		this.forceUpdate = forceUpdate;
		this.preDownload = preDownload;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.updateLog = updateLog;
		this.apk = apk;
		this.versionCreateTime = LocalDate.now().toString();
	}

	/** A patch from baseApk to the new version's APK. */
	public synchronized void addPatch(File baseApk, File patch) throws IOException {
		patches.put(md5(baseApk), patch);
	}

	/** Bodies of the version checks received. */
	public synchronized List<String> checks() {
		return new ArrayList<>(checks);
	}

	/** Download stats received. */
	public synchronized List<JsonObject> stats() {
		return new ArrayList<>(stats);
	}

	/** Range headers of the file downloads received ("" for none). */
	public synchronized List<String> ranges() {
		return new ArrayList<>(ranges);
	}

	private String newVersionId() {
		return "v" + versionCode;
	}

	private void versionCheck(HttpExchange exchange) throws IOException {
		String body = readBody(exchange);
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		if (!sign(request).equals(request.has("sign") ? request.get("sign").getAsString() : "")) {
			send(exchange, 401, "{\"code\":\"sign\"}");
			return;
		}
		JsonObject answer = new JsonObject();
		synchronized (this) {
			checks.add(body);
			String currentMd5 = request.has("currentMd5") ? request.get("currentMd5").getAsString() : "";
			File patch = patches.get(currentMd5);
			JsonObject information = new JsonObject();
			information.addProperty("xgAppId", request.has("xgAppId") ? request.get("xgAppId").getAsString() : "");
			information.addProperty("versionCode", versionCode);
			information.addProperty("versionName", versionName);
			information.addProperty("updateLog", updateLog);
			information.addProperty("apkPatchSize", patch == null ? 0 : patch.length());
			information.addProperty("forceUpdate", forceUpdate);
			information.addProperty("hasPatchFile", patch != null);
			information.addProperty("newVersionMd5", apk == null ? "" : md5(apk));
			information.addProperty("newApkSize", apk == null ? 0 : apk.length());
			information.addProperty("takoUrl", BASE_URL);
			information.addProperty("versionCreateTime", versionCreateTime);
			information.addProperty("versionId", newVersionId());
			information.addProperty("baseVersionId", currentMd5);
			answer.addProperty("updateType", updateType);
			answer.addProperty("preDownload", String.valueOf(preDownload));
			answer.add("patchInformation", information);
		}
		send(exchange, 200, answer.toString());
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath();
		File file;
		synchronized (this) {
			file = null;
			if (name.equals("/apk/" + newVersionId() + ".apk")) {
				file = apk;
			}
			for (Map.Entry<String, File> patch : patches.entrySet()) {
				if (name.equals("/patch/" + patch.getKey() + "_" + newVersionId() + ".patch")) {
					file = patch.getValue();
				}
			}
		}
		if (file == null) {
			send(exchange, 404, "");
			return;
		}
		long length = file.length();
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		synchronized (this) {
			ranges.add(range == null ? "" : range);
		}
		long start = 0;
		if (range != null && range.startsWith("bytes=")) {
			start = Long.parseLong(range.substring(6, range.indexOf('-')));
		}
		if (start > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		}
	}

	private void stat(HttpExchange exchange) throws IOException {
		JsonElement stat = JsonParser.parseString(readBody(exchange));
		synchronized (this) {
			stats.add(stat.getAsJsonObject());
		}
		send(exchange, 200, "{\"code\":\"0\"}");
	}

	/** HMAC-SHA1 (hex) of the name-sorted name=value pairs other than sign, joined with "&". */
	private String sign(JsonObject request) throws IOException {
		Map<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
			if (!"sign".equals(entry.getKey())) {
				sorted.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return hex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static String md5(File file) throws IOException {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
		}
		return body.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
