/*
 * Keeps the role's current questionnaire in memory and reports service events to one handler. A
 * refresh runs on its own thread, replaces the held info and then notifies the handler. A finish
 * runs on the caller's thread and marks the held info done only once the server accepts it.
 * Opening the activity or the dialog only fires the opened event. The page URL can be built only
 * after a refresh has found a questionnaire.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QuestionnaireHandler;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questionnaire service of one product (pid). It asks the questionnaire server
 * (QuestionnaireConfig.getUrl(), "?pid=" the product) for the role's questionnaire and tells it when
 * the role has finished it. Each request is a JSON object (action and the role's fields), encrypted
 * with the product key and sent gzip-encoded; the server answers
 * {"code":0, "questionnaire":{id, name, giftInfo, url, callbackUrl, finished}} (no "questionnaire"
 * when it has none for the role).
 */
public class QuestionnaireServiceImpl implements QuestionnaireService {
	private static final Logger logger = new Logger("QuestionnaireService");
	private static final int TIMEOUT = 10000;

	private final String pid;
	private final String pkey;
	/**
	 * These fields are volatile because the refresh thread writes them while other threads read
	 * them. Methods copy them to a local once, so a check and its use see the same object.
	 */
	private volatile QuestionnaireHandler handler = null;
	private volatile QuestionnaireInfo questionnaireInfo = null;

	public QuestionnaireServiceImpl(String pid, String pkey) {
		this.pid = pid;
		this.pkey = pkey;
	}

	@Override
	public void showQuestionnaireActivity(Activity activity) {
		activity.startActivity(new Intent(activity, QuestionnaireActivity.class));
		// The event fires right after the start request, before the new activity is actually
		// visible.
		fireOpened();
	}

	@Override
	public void showQuestionnaireDialog(Activity activity, int width, int height) {
		QuestionnaireDialog dialog = new QuestionnaireDialog(activity);
		// This call must come before show(), because the dialog builds its content on first show
		// and a feature requested after that is rejected.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.getWindow().setLayout(width, height);
		fireOpened();
	}

	@Override
	public QuestionnaireInfo getQuestionnaireInfo() {
		return questionnaireInfo;
	}

	@Override
	public void freshQuestionnaireAsync() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Failures are only logged. The handler hears nothing, and the previous info
				// stays, because it is replaced only after a good answer.
				try {
					freshQuestionnaire();
				} catch (Exception ex) {
					logger.e("Exception when freshQuestionnaire()", ex);
				}
			}
		}, "QUESTIONNAIRE_FRESH_THREAD");
		// Each call starts a new thread, so overlapping refreshes are not ordered, and the last
		// one to finish wins.
		t.start();
	}

	@Override
	public void setHandler(QuestionnaireHandler handler) {
		this.handler = handler;
	}

	@Override
	public QRoleInfo getRole() {
		return QRoleInfo.instance;
	}

	/**
	 * The questionnaire's page for the role: its url with the product and the role's fields as query
	 * parameters.
	 */
	public String buildQuestionnaireUrl() {
		// Throws NullPointerException when no refresh has run or the last refresh found no
		// questionnaire.
		Uri.Builder builder = Uri.parse(questionnaireInfo.getUrl()).buildUpon();
		builder.appendQueryParameter("pid", pid);
		JSONObject role = JSONUtil.buildJSONObject("role", getRole());
		Iterator<String> names = role.keys();
		while (names.hasNext()) {
			String name = names.next();
			// optString turns each role value into text, and an absent one into "". The builder
			// percent-encodes each value.
			builder.appendQueryParameter(name, role.optString(name));
		}
		return builder.build().toString();
	}

	/** Tells the server that the role finished the questionnaire; then the handler hears of it. */
	public void doQuestionnaireFinish() throws Exception {
		// The info is read once, so a refresh finishing in the meantime cannot change which info
		// gets marked.
		QuestionnaireInfo info = questionnaireInfo;
		JSONObject answer = request("finish", info.getId());
		// A missing code counts as -1, so an answer without one is treated as refused, and nothing
		// is marked or reported.
		if (answer.optInt("code", -1) != 0) {
			throw new IOException("finish refused: " + answer);
		}
		info.setQuestionnaireFinished(true);
		QuestionnaireHandler h = handler;
		if (h != null) {
			h.doQuestionnaireFinished();
		}
	}

	private void freshQuestionnaire() throws Exception {
		JSONObject answer = request("fresh", null);
		if (answer.optInt("code", -1) != 0) {
			throw new IOException("fresh refused: " + answer);
		}
		// An answer with no questionnaire clears the held info to null, and the handler is still
		// told.
		JSONObject qn = answer.optJSONObject("questionnaire");
		QuestionnaireInfo info = null;
		if (qn != null) {
			info = new QuestionnaireInfo();
			info.setId(qn.optString("id", null));
			info.setName(qn.optString("name", null));
			info.setGiftInfo(qn.optString("giftInfo", null));
			info.setUrl(qn.optString("url", null));
			info.setCallbackUrl(qn.optString("callbackUrl", null));
			info.setQuestionnaireFinished(qn.optBoolean("finished", false));
		}
		questionnaireInfo = info;
		logger.i("questionnaire freshed: " + (info == null ? null : info.getId()));
		QuestionnaireHandler h = handler;
		if (h != null) {
			h.doQuestionnaireFreshed();
		}
	}

	private JSONObject request(String action, String questionnaireId) throws Exception {
		// A refresh sends a null questionnaireId; a finish sends the id of the held info.
		JSONObject body = JSONUtil.buildJSONObject("action", action,
				"gameId", QuestionnaireConfig.getGameId(),
				"channel", QuestionnaireConfig.getChannel(),
				"questionnaireId", questionnaireId,
				"role", getRole());
		// Order matters: the UTF-8 JSON is encrypted with the product key first, and the
		// ciphertext is then gzipped. The receiver must therefore unzip before decrypting.
		byte[] data = gzip(EncryptUtil.encrypt(body.toString().getBytes("utf-8"), pkey));
		String url = Uri.parse(QuestionnaireConfig.getUrl()).buildUpon()
				.appendQueryParameter("pid", pid).build().toString();
		String answer = HttpUtil.httpPost(data, url, TIMEOUT);
		// A null from HttpUtil and a non-JSON body both surface as IOException. The refresh thread
		// logs it, and a finish caller must handle it.
		if (answer == null) {
			throw new IOException("no answer from " + url);
		}
		try {
			return new JSONObject(answer);
		} catch (JSONException e) {
			throw new IOException("bad answer from " + url + ": " + answer, e);
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		// close() writes the gzip trailer, so it must come before toByteArray; otherwise the data
		// would be cut short.
		out.close();
		return bytes.toByteArray();
	}

	private void fireOpened() {
		QuestionnaireHandler h = handler;
		if (h != null) {
			h.doQuestionnaireOpened();
		}
	}
}
