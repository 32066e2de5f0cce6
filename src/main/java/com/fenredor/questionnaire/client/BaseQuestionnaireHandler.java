/*
 * Turns questionnaire lifecycle callbacks into a reported event followed by an action that each
 * subclass defines. Each doQuestionnaire method first calls onEvent with a fixed event name and
 * text. For finish and refresh, it then reads the current QuestionnaireInfo from the service and
 * passes one of its fields to the matching abstract hook.
 */
package com.fenredor.questionnaire.client;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseQuestionnaireHandler implements QuestionnaireHandler {
	protected QuestionnaireService service = null;
	
	public BaseQuestionnaireHandler(QuestionnaireService service) {
		this.service = service;
	}
	
	/**
	 * Returns null for null info. Otherwise it returns an object with questionnaireId and
	 * questionnaireName, each left out when empty or null, so an info with neither gives an empty
	 * object.
	 */
	protected JSONObject buildEventBody(QuestionnaireInfo info) {
		if( info == null ) {
			return null;
		} else {
			JSONObject eventBody = new JSONObject();
			try {
				if( !TextUtils.isEmpty(info.getId()) ) {
					eventBody.put("questionnaireId", info.getId());
				}
				
				if( !TextUtils.isEmpty(info.getName()) ) {
					eventBody.put("questionnaireName", info.getName());
				}
			} catch (JSONException e) {
				Log.w(QuestionnaireHandler.class.getName(), "buildEventBody() error", e);
			}
			
			return eventBody;
		}
	}

	@Override
	public void doQuestionnaireFinished() {
		this.onEvent("questionnaire.finish", "finish a questionnaire.");
		
		// Stays null when the service has no questionnaire info, and the hook still runs with that
		// null.
		String giftInfo = null;
		if( service.getQuestionnaireInfo() != null ) {
			giftInfo = service.getQuestionnaireInfo().getGiftInfo();
		}
		
		this.doFinishQuestionnaire(giftInfo);
	}
	
	@Override
	public void doQuestionnaireOpened() {
		this.onEvent("questionnaire.open", "open a questionnaire.");
	}

	@Override
	public void doQuestionnaireFreshed() {
		this.onEvent("questionnaire.fresh", "fresh questionnaire info.");
		
		QuestionnaireInfo info = service.getQuestionnaireInfo();
		String name = info != null ? info.getName() : null;
		
		this.doFreshQuestionnaire(name);
	}
	
	protected abstract void onEvent(String event, String body);
	protected abstract void doFinishQuestionnaire(String giftInfo);
	protected abstract void doFreshQuestionnaire(String questionnaireName);
	
}
