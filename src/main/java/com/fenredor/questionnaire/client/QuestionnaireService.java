/*
 * Declares what the questionnaire code needs from its host: showing the questionnaire as an
 * activity or a sized dialog, reading or refreshing its info asynchronously, setting the handler
 * and getting the role.
 */
package com.fenredor.questionnaire.client;

import android.app.Activity;

/**
 * 
 * <li>类型: interface
 */
public interface QuestionnaireService {
	public void showQuestionnaireActivity(Activity activity);
	public void showQuestionnaireDialog(Activity activity, int width, int height);
	public QuestionnaireInfo getQuestionnaireInfo();
	public void freshQuestionnaireAsync();
	public void setHandler(QuestionnaireHandler handler);
	public QRoleInfo getRole();
}
