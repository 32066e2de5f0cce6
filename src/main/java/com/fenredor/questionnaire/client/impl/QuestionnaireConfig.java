/*
 * Process-wide static settings for the questionnaire client, namely game id, channel, account and
 * server URL. The first three stay null until set. The URL comes from the qn.server.url system
 * property when it is present, or from the built-in constant otherwise.
 */
package com.fenredor.questionnaire.client.impl;

public class QuestionnaireConfig {
	private static String gameId = null;
	private static String channel = null;
	private static String account = null;
	private static String QUERSTIONNAIRE_SERVER_URL = "http://qn.survey.example/questionnaireservice/fresh.do";
	/**
	 * Read once, during class initialisation. A later change to the property has no effect, and
	 * setUrl is the only way to replace the value afterwards.
	 */
	private static String url = System.getProperty("qn.server.url", QUERSTIONNAIRE_SERVER_URL);

	public static String getAccount() {
		return account;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getGameId() {
		return gameId;
	}

	public static String getUrl() {
		return url;
	}

	public static void setAccount(String account) {
		QuestionnaireConfig.account = account;
	}

	public static void setChannel(String channel) {
		QuestionnaireConfig.channel = channel;
	}

	public static void setGameId(String gameId) {
		QuestionnaireConfig.gameId = gameId;
	}

	public static void setUrl(String url) {
		QuestionnaireConfig.url = url;
	}
}
