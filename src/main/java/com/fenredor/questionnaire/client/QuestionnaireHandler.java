/*
 * doQuestionnaireFreshed is called from the service's background refresh thread, so
 * implementations must not touch views directly.
 */
package com.fenredor.questionnaire.client;

/**
 * Receives the questionnaire service's events: the info was freshed, a questionnaire was opened, and
 * the role finished it.
 */
public interface QuestionnaireHandler {
	public void doQuestionnaireFinished();
	public void doQuestionnaireOpened();
	public void doQuestionnaireFreshed();
}
