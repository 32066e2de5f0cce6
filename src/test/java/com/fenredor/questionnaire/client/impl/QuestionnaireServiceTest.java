/*
 * Drives the questionnaire service against a local stub server. Setup registers product p2 with
 * one questionnaire, initializes QSFactory, sets server and role ids, and waits until the
 * asynchronous refresh reports through the handler. Handler callbacks append to a shared event
 * list, which waitForEvents polls while running main-looper tasks. The tests then open the
 * questionnaire as an activity or a dialog and work through the WebView's clients.
 */
package com.fenredor.questionnaire.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireHandler;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.xl.cjsh.bs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.QuestionnaireServer;

/** The questionnaire service as a library: fresh, the questionnaire activity, finish detection, events. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireServiceTest {
	private QuestionnaireServer server;
	private QuestionnaireService service;
	/**
	 * Copy-on-write because the handler may append from a thread other than the one that reads the
	 * list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void freshForARole() throws Exception {
		server = QuestionnaireServer.start();
		server.addProduct("p2", "another-product-key-longer-than-16");
		server.putQuestionnaire("p2", "qn1", "满意度", "gift:5", "http://www.survey.test/qn/1",
				"http://www.survey.test/qn/1/done/");
		QSFactory.init("p2", "another-product-key-longer-than-16");
		service = QSFactory.instance();
		service.setHandler(new QuestionnaireHandler() {
			// Each callback reads the service's info at call time, so an event records the name or
			// gift current at that moment.
			public void doQuestionnaireFinished() { events.add("finished " + service.getQuestionnaireInfo().getGiftInfo()); }
			public void doQuestionnaireOpened() { events.add("opened"); }
			public void doQuestionnaireFreshed() { events.add("freshed " + service.getQuestionnaireInfo().getName()); }
		});
		service.getRole().setServerId("s2");
		service.getRole().setRoleId("r2");
		service.freshQuestionnaireAsync();
		// Refresh is asynchronous; without this wait the info would not be loaded before the tests
		// use it.
		waitForEvents(1);
		assertEquals("[freshed 满意度]", events.toString());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void waitForEvents(int count) throws InterruptedException {
		// After ten seconds the loop ends silently, and the next assertion fails while showing the
		// events that did arrive.
		long deadline = System.currentTimeMillis() + 10000;
		while (events.size() < count && System.currentTimeMillis() < deadline) {
			// idle runs tasks posted to the main thread, and the short sleep gives background work
			// time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private QuestionnaireActivity showActivity() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The service only records a start intent on the game activity, so the questionnaire
		// activity is built from that recorded intent.
		service.showQuestionnaireActivity(game);
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(QuestionnaireActivity.class, started).setup().get();
	}

	@Test
	public void theActivityShowsTheQuestionnaireAndItsCallbackPageFinishesIt() throws Exception {
		WebView webView = (WebView) showActivity().findViewById(R.id.qnWebView);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The loaded URL is the questionnaire page with query parameters that include pid=p2 and
		// roleId=r2.
		assertTrue(url, url.startsWith("http://www.survey.test/qn/1?pid=p2&") && url.contains("&roleId=r2&"));

		// A form without www or a trailing slash still counts as the finish page. It produces the
		// opened and finished events and marks the role finished on the server.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://survey.test/qn/1/done", null);
		waitForEvents(3);
		assertEquals("[freshed 满意度, opened, finished gift:5]", events.toString());
		assertTrue(service.getQuestionnaireInfo().isQuestionnaireFinished());
		// The server keeps finished state per product, server id and role id.
		assertTrue(server.isFinished("p2", "s2", "r2"));
	}

	@Test
	public void onlyTheCallbackPageInAnyOfItsFormsIsTheFinishPage() throws Exception {
		QuestionnaireActivity activity = showActivity();
		// isQuestionnaireFinishPage is private, so it is reached by reflection.
		Method isFinishPage = QuestionnaireActivity.class.getDeclaredMethod("isQuestionnaireFinishPage", String.class);
		isFinishPage.setAccessible(true);
		for (String form : new String[] { "http://www.survey.test/qn/1/done/", "http://www.survey.test/qn/1/done",
				"www.survey.test/qn/1/done", "http://survey.test/qn/1/done/", "survey.test/qn/1/done" }) {
			assertTrue(form, (Boolean) isFinishPage.invoke(activity, form));
		}
		// An extra path segment or a query string does not match the callback page.
		for (String other : new String[] { "http://www.survey.test/qn/1", "http://www.survey.test/qn/1/done/2",
				"http://www.survey.test/qn/1/done?x=1" }) {
			assertFalse(other, (Boolean) isFinishPage.invoke(activity, other));
		}

		// a callback page that is the questionnaire's own page never finishes it
		QuestionnaireInfo info = service.getQuestionnaireInfo();
		// The callback is set to the questionnaire page itself. It must neither match that page
		// nor mark the questionnaire finished.
		info.setCallbackUrl("www.survey.test/qn/1/");
		assertFalse((Boolean) isFinishPage.invoke(activity, "http://www.survey.test/qn/1"));
		assertFalse(info.isQuestionnaireFinished());
	}

	@Test
	public void aConfirmOnThePageIsLeftToTheWebViewToAskInTheActivityAndTheDialog() {
		WebView inActivity = (WebView) showActivity().findViewById(R.id.qnWebView);
		service.showQuestionnaireDialog(Robolectric.buildActivity(Activity.class).setup().get(), 800, 600);
		WebView inDialog = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.qnWebView);
		for (WebView webView : new WebView[] { inActivity, inDialog }) {
			// Returning false leaves the confirm to the WebView's default handling, so the
			// JsResult callback is never used.
			assertFalse(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "http://www.survey.test/qn/1",
					"提交问卷？", new JsResult(result -> { })));
		}
	}
}
