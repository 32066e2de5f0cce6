/*
 * Reports questionnaire events to the SYVERIO client and leaves the finish and refresh hooks to
 * subclasses. onEvent converts the service's role to a RoleInfo and builds the event body from the
 * current questionnaire info. It then passes both, with the event name and text, to
 * SYVERIO.getInstance().onEvent.
 */
package com.fenredor.questionnaire.client;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

public abstract class XGtQuestionnaireHandler extends BaseQuestionnaireHandler {

	public XGtQuestionnaireHandler(QuestionnaireService service) {
		super(service);
	}

	/**
	 * Copies each field across, with the account as uid and the int levels turned into strings, so
	 * an unset level becomes "0". A null role gives null.
	 */
	private RoleInfo convert(QRoleInfo role) {
		RoleInfo roleInfo = null;
		if( role == null ) {
			roleInfo = null;
		} else {
			roleInfo = new RoleInfo();
			roleInfo.setGender(role.getGender());
			roleInfo.setPartyName(role.getPartyName());
			roleInfo.setRoleId(role.getRoleId());
			roleInfo.setRoleLevel(String.valueOf(role.getRoleLevel()));
			roleInfo.setRoleName(role.getRoleName());
			roleInfo.setRoleType(role.getRoleType());
			roleInfo.setRoleVipLevel(String.valueOf(role.getRoleVipLevel()));
			roleInfo.setServerId(role.getServerId());
			roleInfo.setServerName(role.getServerName());
			roleInfo.setUid(role.getAccount());
			roleInfo.setZoneId(role.getZoneId());
			roleInfo.setZoneName(role.getZoneName());
		}
		
		return roleInfo;
	}
	
	@Override
	protected void onEvent(String event, String body) {
		RoleInfo roleInfo = this.convert(service.getRole());
		JSONObject eventBody = this.buildEventBody(service.getQuestionnaireInfo());
		SYVERIO.getInstance().onEvent(roleInfo, event, body, 0, eventBody);
	}
	
}
