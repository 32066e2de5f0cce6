/*
 * Plain holder the service fills from each refresh answer; fields stay null when the answer omits
 * them. The service sets the finished flag after the server accepts a finish.
 */
package com.fenredor.questionnaire.client;

/**
 * The questionnaire the server offers a role: its page (url), the page the questionnaire goes to when
 * it is done (callbackUrl), the gift for finishing it, and whether the role has finished it.
 */
public class QuestionnaireInfo {
	private String id = null;
	private String name = null;
	private String giftInfo = null;
	private String url = null;
	private String callbackUrl = null;
	/**
	 * False until set; a refresh answer without a finished field also gives false.
	 */
	private boolean questionnaireFinished = false;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	/**
	 * buildQuestionnaireUrl starts from this value, so it must be non-null before the page URL is
	 * built.
	 */
	public String getUrl() {
		return url;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public boolean isQuestionnaireFinished() {
		return questionnaireFinished;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setQuestionnaireFinished(boolean questionnaireFinished) {
		this.questionnaireFinished = questionnaireFinished;
	}
}
