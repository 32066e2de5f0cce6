/*
 * Process-wide holder of one questionnaire service. instance() returns null until init has run,
 * and each later init replaces the service, dropping the old one's handler and fetched info.
 */
package com.fenredor.questionnaire.client;

import com.fenredor.questionnaire.client.impl.QuestionnaireServiceImpl;

/**
 * Holds the questionnaire service of the product: init(pid, pkey) creates it, instance() gives it to
 * the game and to the questionnaire's dialog and activity.
 */
public class QSFactory {
	private static QuestionnaireService service = null;

	public static synchronized void init(String pid, String pkey) {
		service = new QuestionnaireServiceImpl(pid, pkey);
	}

	public static synchronized QuestionnaireService instance() {
		return service;
	}
}
