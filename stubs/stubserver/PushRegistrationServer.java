package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the push registration server of the message plug-in (POST /message/register on
 * 127.0.0.1:18604, the url of assets message.properties). It knows one app (id and key); it signs
 * the body's fields other than "sign", sorted by name as k=v&..., with HMAC-SHA1 keyed with the app
 * key, and keeps the alias's device token only when that matches "sign". Answers
 * {"code":0,"msg":"ok"}, or 403 {"code":-1,"msg":...} for another app or a bad sign, 400 for a body
 * that is not JSON.
 */
public class PushRegistrationServer
{
  public static final int PORT = 18604;

  private final String appId;
  private final String appKey;
  private final Map<String, String> deviceTokens = new ConcurrentHashMap<String, String>();
  private HttpServer server;

  public PushRegistrationServer(String appId, String appKey)
  {
    this.appId = appId;
    this.appKey = appKey;
  }

  public PushRegistrationServer start() throws IOException
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
    server.createContext("/message/register", this::register);
    server.start();
    return this;
  }

  public void stop()
  {
    server.stop(0);
  }

  /** The device token registered for the alias, or null. */
  public String deviceTokenOf(String alias)
  {
    return deviceTokens.get(alias);
  }

  private void register(HttpExchange exchange) throws IOException
  {
    JSONObject body;
    try {
      body = new JSONObject(read(exchange.getRequestBody()));
    } catch (Exception e) {
      answer(exchange, 400, -1, "body is not JSON");
      return;
    }
    if (!appId.equals(body.optString("appId"))) {
      answer(exchange, 403, -1, "unknown app");
      return;
    }
    List<String> keys = new ArrayList<String>();
    for (Iterator<String> it = body.keys(); it.hasNext();) {
      String key = it.next();
      if (!"sign".equals(key)) {
        keys.add(key);
      }
    }
    Collections.sort(keys);
    StringBuilder text = new StringBuilder();
    for (String key : keys) {
      text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(body.optString(key));
    }
    if (!hmacSha1Hex(text.toString()).equals(body.optString("sign"))) {
      answer(exchange, 403, -1, "bad sign");
      return;
    }
    deviceTokens.put(body.optString("alias"), body.optString("deviceToken"));
    answer(exchange, 200, 0, "ok");
  }

  private String hmacSha1Hex(String text)
  {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1"));
      StringBuilder hex = new StringBuilder();
      for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String read(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1;) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }

  private static void answer(HttpExchange exchange, int status, int code, String msg) throws IOException
  {
    byte[] bytes = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
