/*
 * Dialog version of the questionnaire screen, with the same WebView setup, image blocking and
 * finish-page detection as QuestionnaireActivity. It inflates dialog_ssquestionnaire using the
 * Context given to the constructor. On setup failure it dismisses itself, and it releases the
 * WebView in onStop. The service from QSFactory must be a QuestionnaireServiceImpl, because both
 * URL building and finish handling cast to it.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireDialog extends Dialog {
	/**
	 * Kept for MResource, which needs a Context to find the package whose R class holds the layout
	 * and view ids.
	 */
	private Context context = null;
	private WebView webView;
	private boolean blockLoadingNetworkImage = false;
	private QuestionnaireService questionnaireService = null;

	public QuestionnaireDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Logs and swallows any exception, so a service failure cannot crash the background thread.
	 */
	private void doQuestionnaireFinish() {
		try {
			((QuestionnaireServiceImpl) questionnaireService)
					.doQuestionnaireFinish();
		} catch (Exception ex) {
			Log.w(QuestionnaireDialog.class.getName(),
					"Exception when doQuestionnaireFinish()", ex);
		}
	}

	/**
	 * Runs the finish handling on a new thread so the WebView callback returns at once. The thread
	 * is not tracked.
	 */
	private void doQuestionnaireFinishAsync() {
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					doQuestionnaireFinish();
				}
			}, "QUESTIONNAIRE_FINISHED_THREAD");
			t.start();
		} catch (Exception ex) {
			Log.w(QuestionnaireDialog.class.getName(),
					"Exception when doQuestionnaireFinishAsync()", ex);
		}
	}

	private String getUrlPath(String urlStr) {
		String url = urlStr;
		if (url != null && url.indexOf("http://") == 0) {
			url = url.substring(7);
		}

		if (url != null && url.indexOf("www.") == 0) {
			url = url.substring(4);
		}

		if (url != null && url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}

		return url;
	}

	private boolean isQuestionnaireFinishPage(String urlStr) {
		boolean ret = false;
		QuestionnaireInfo questionnaireInfo = questionnaireService
				.getQuestionnaireInfo();
		if (questionnaireInfo != null) {
			String qnOriginUrl = questionnaireInfo.getUrl();
			String qnFinishUrl = questionnaireInfo.getCallbackUrl();

			String url = getUrlPath(urlStr);
			qnFinishUrl = getUrlPath(qnFinishUrl);
			qnOriginUrl = getUrlPath(qnOriginUrl);

			// A match requires the callback URL to differ from the start URL, so a questionnaire
			// whose callback is its own start page never reports completion. Two null URLs count
			// as equal.
			if (TextUtils.equals(qnFinishUrl, url)
					&& !TextUtils.equals(qnFinishUrl, qnOriginUrl)) {
				ret = true;
			}
		}

		return ret;
	}

	@SuppressWarnings("deprecation")
	private void showQuestionnaire() {
		try {
			Log.w(QuestionnaireDialog.class.getName(),
					"showQuestionnaire() start");
			setContentView(MResource.getIdByName(context, "layout",
					"dialog_ssquestionnaire"));

			webView = this.findViewById(MResource.getIdByName(
					context, "id", "qnWebView"));
			webView.getSettings().setJavaScriptEnabled(true);

			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// 在loadUrl前禁止网络图片加载
			webView.getSettings().setBlockNetworkImage(true);
			blockLoadingNetworkImage = true;

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Images stay blocked until the first load reaches 100 percent. The flag
					// ensures the setting is switched back only once.
					if (newProgress >= 100 && blockLoadingNetworkImage) {
						webView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					if (isQuestionnaireFinishPage(url)) {
						doQuestionnaireFinishAsync();
					}

					Log.w(QuestionnaireDialog.class.getName(),
							"onPageStarted():" + url);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.w(QuestionnaireDialog.class.getName(),
							"Exception when onReceivedError():" + errorCode
									+ description);
				}

				@Override    
				public void onReceivedSslError(WebView view,	
						SslErrorHandler handler, SslError error) {
					// Any SSL error cancels that load instead of proceeding.
					handler.cancel();  
				}  				
			});

			String url = ((QuestionnaireServiceImpl) questionnaireService)
					.buildQuestionnaireUrl();
			webView.loadUrl(url);
			Log.w(QuestionnaireDialog.class.getName(),
					"showQuestionnaire() end:" + url);
		} catch (Throwable ex) {
			Log.w(QuestionnaireDialog.class.getName(),
					"Exception when showQuestionnaire()", ex);
			// Dismisses the dialog on any setup failure, such as an id lookup returning 0 or a
			// failed cast.
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionnaireService = QSFactory.instance();
		showQuestionnaire();
	}

	@Override
	protected void onStop() {
		// onStop runs when the dialog leaves the screen, and the WebView is stopped and destroyed
		// there. webView is null if setup failed before findViewById.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
