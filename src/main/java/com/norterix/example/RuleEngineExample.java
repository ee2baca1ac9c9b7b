/*
 * Runs in one straight line over a single DAO. The connection is set before any rule call and
 * closed after the last print, so every rule and the language lookup share the same connection.
 */
package com.norterix.example;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.ruleengine.action.RequestFindRule;
import com.norterix.ap.common.ruleengine.action.RequestGenerationRule;
import com.norterix.email.common.action.EmailTemplateAction;
import com.norterix.email.common.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the rule engine's part. Opens a DAO for the ACCESSGOVERNANCECORE database user
 * of realm DEMO, generates an access change request with one role to add, reads it back and lists
 * the languages of the email templates.
 */
public class RuleEngineExample {

	public static void main(String[] args) throws Exception {
		String dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), "DEMO");
		DAO sql = new DAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		// The connection has to be set here, before any call below, because every rule call
		// receives this same DAO.
		sql.setConnection(true, dbUser, "RuleEngine", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());

		SwimEntitlementBean role = new SwimEntitlementBean();
		role.setId(Long.valueOf(1L));
		role.setName("Finance reader");
		List<SwimEntitlementBean> rolesToAdd = new ArrayList<SwimEntitlementBean>();
		rolesToAdd.add(role);
		// The arguments after the beneficiary are the roles to add, remove and update, the notes,
		// the permission and the caller. Both nulls leave the remove and update lists empty.
		SwimRequestBean request = RequestGenerationRule.generateAccessChangeRequest(sql, "jdoe", "asmith", rolesToAdd, null, null,
				"Access for the quarterly report", "ADMIN/ADMIN", "RuleEngine");

		// The generated bean is passed back to read what was stored. The get(0) in the print
		// relies on the single role added above.
		SwimRequestBean stored = RequestFindRule.findRequestDetail(sql, request);
		System.out.println("Request " + stored.getId() + " (" + stored.getStatus() + ") of " + stored.getApplicant_userid() + " for "
				+ stored.getBeneficiary_userid() + ", role to add: " + stored.getRolesToAdd().get(0).getName());
		// The default flag is a Boolean that may be null, so Boolean.TRUE.equals treats null as
		// not default.
		for (LanguageBean language : EmailTemplateAction.findLanguage(sql, null, null))
			System.out.println("Language " + language.getCode() + " " + language.getName()
					+ (Boolean.TRUE.equals(language.getDefaultLanguage()) ? " (default)" : ""));
		sql.closeConnection();
	}
}
