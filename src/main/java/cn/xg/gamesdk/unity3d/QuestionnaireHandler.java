/*
 * Adapts the questionnaire service's handler hooks to MXGUnityActivity: finish and refresh events
 * are forwarded unchanged to the activity's public methods, which move the work to its UI thread.
 */
package cn.xg.gamesdk.unity3d;

import com.fenredor.questionnaire.client.QuestionnaireService;
import com.fenredor.questionnaire.client.XGtQuestionnaireHandler;

public class QuestionnaireHandler extends XGtQuestionnaireHandler{
	
	private MXGUnityActivity activity = null;
	
	public QuestionnaireHandler(QuestionnaireService questionnaireService,MXGUnityActivity activity) {
		super(questionnaireService);
		this.activity = activity;
	}

	@Override
	protected void doFinishQuestionnaire(String giftInfo) {
		activity.doFinishQuestionnaire(giftInfo);
		
	}

	@Override
	protected void doFreshQuestionnaire(String questionnaireName) {
		activity.doFreshQuestionnaire(questionnaireName);
	}

}
