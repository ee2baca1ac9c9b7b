/*
 * Builds access-request beans from rule-action inputs and hands them to request-generation DAOs.
 * The typed helpers check the required codes and the permission, fill a SwimRequestBean, and pass
 * it to generateRequest, which runs a GenerateRequest DAO; generate4Operator instead runs an
 * ExecuteRuleRequest DAO on a bean the caller has already built. Both entry points derive the
 * realm and the access-requests database user from the caller's DAO, default the operator to
 * "RuleAction", and either reuse the caller's DAO or open their own connection as that database
 * user and close it in a finally block. The administrative variants set every entitlement to
 * administrative before forwarding.
 */
package com.norterix.ap.common.ruleengine.action;

import com.norterix.ap.backend.dao.context.exe.ExecuteRuleRequest;
import com.norterix.ap.backend.dao.context.gen.GenerateRequest;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and a constant, so calls share no state apart from the beans passed
 * in.
 */
public class RequestGenerationRule {
	public static final String COPYRIGHT = 
          "Licensed Materials - Property of Examplesoft\n" +
          "5725-T18\n" +
          "(C)Copyright Examplesoft Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	
	/**
	 * Returns whatever generateRuleRequestToEXE returns for the given bean. The realm comes from
	 * the caller's application name and connection user, and logging goes to the access-requests
	 * log for that realm.
	 */
	public static SwimRequestBean generate4Operator(DAO sql, SwimRequestBean swimReqBean, String operator) throws BackendException {
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		
		final String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		final ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		
		// Only null is replaced. An empty operator string is kept as it is.
		if(operator == null) {
			operator = "RuleAction";
		}
		
		final UserBean uB = new UserBean();
		uB.setCode(operator);

		
		final ExecuteRuleRequest dao =  new ExecuteRuleRequest(logger);
		// The DAO is initialized with a null permission before the branch, so it is ready
		// whichever path is taken.
		dao.initialize(realm, null, uB);
		logger.info("Generate request to exe...");

		SwimRequestBean parentRequest = null;
		switch (currentApplication) {
		case ACCESSGOVERNANCECORE:
		case ACCESSREQUESTS:
			// In either of these two applications the caller's DAO is attached and initialized
			// again with the same realm and operator, so generation runs on the caller's
			// connection and no new connection is opened.
			dao.setDAO(sql);
			dao.initialize(realm, null, uB);		
			parentRequest = dao.generateRuleRequestToEXE(swimReqBean);
			break;
		
		// Every other application gets its own connection as the access-requests database user.
		default:
		
			try {
				// This opens a separate connection as the access-requests database user and tags
				// it with the request id. Any failure is logged and thrown on to the caller.
				dao.setConnection(true, dbUserSwim, operator, String.valueOf(swimReqBean.getId()), IdeasApplications.ACCESSREQUESTS.getName());
				parentRequest = dao.generateRuleRequestToEXE(swimReqBean);
				dao.closeConnection();
			} catch (Exception e) {
				logger.error("Error during generateRuleRequestToEXE", e);
				// Rethrowing a variable of type Exception compiles because Java's precise rethrow
				// narrows it to the checked exceptions the try block can throw, and those must fit
				// the declared BackendException.
				throw e;
			} finally {
				dao.closeConnection();
			}
			
			break;
		}
	
		logger.info("Requests genereted to exe..." + parentRequest);
		return parentRequest;
	}
	
	
	/**
	 * Common end point for every helper below. The permission is passed to the DAO's initialize
	 * call. Unlike generate4Operator, only the access-requests application reuses the caller's
	 * DAO; every other application, access governance core included, opens a separate connection.
	 */
	public static SwimRequestBean generateRequest(DAO sql, SwimRequestBean swimReqBean,
			String permission, String operator) throws BackendException {
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		SwimRequestBean parentRequest = null;

		// A null or empty permission is rejected before any realm lookup or connection. A blank
		// string such as " " passes this check.
		if(permission == null || permission.equals("")) {
			throw new BackendException("Permission is null or empty");
		}
		
		final String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
		final String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		final ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		
		if(operator == null) {
			operator = "RuleAction";
		}
		
		final UserBean uB = new UserBean();
		uB.setCode(operator);

		
		final GenerateRequest dao =  new GenerateRequest(logger);
		dao.initialize(realm, permission, uB);
		logger.info("Generate request...");
		
		switch (currentApplication) {
		case ACCESSREQUESTS:
			dao.setDAO(sql);
			dao.initialize(realm, permission, uB);		
			parentRequest = dao.generate(swimReqBean);
			break;
		
		default:
		
			try {
				// The connection is tagged with a newly generated operation code. As above,
				// exceptions are logged and thrown on.
				dao.setConnection(true, dbUserSwim, operator, MasterAction.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());
				parentRequest = dao.generate(swimReqBean);
				dao.closeConnection();
			} catch (Exception e) {
				logger.error("Error during generateRequest", e);
				throw e;
			} finally {
				dao.closeConnection();
			}
			
			break;
		}
	
		logger.info("Requests genereted to exe..." + parentRequest);
		return parentRequest;
	}
	
	/**
	 * Forwards with a null note, so the bean's notes are set to null.
	 */
	@Deprecated
	public static SwimRequestBean generateAccessChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, List<SwimEntitlementBean> rolesToAdd, 
			List<SwimEntitlementBean> rolesToRemove, List<SwimEntitlementBean> rolesToChange, String permission, String operator) throws BackendException {
		return generateAccessChangeRequest(sql, applicantCode, beneficiaryCode, rolesToAdd, rolesToRemove, rolesToChange, null, permission, operator);
	}
	
	/**
	 * Checks applicant, then beneficiary, then permission, and throws on the first one that fails.
	 * The three role lists are stored as given and may be null; they are not checked here. The
	 * permission is checked again inside generateRequest.
	 */
	public static SwimRequestBean generateAccessChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, List<SwimEntitlementBean> rolesToAdd, 
			List<SwimEntitlementBean> rolesToRemove, List<SwimEntitlementBean> rolesToChange, String note, String permission, String operator) throws BackendException {
		SwimRequestBean parentRequest = new SwimRequestBean();

		if(applicantCode == null || applicantCode.equals("")) {
			throw new BackendException("Applicant code is null or empty");
		}

		if(beneficiaryCode == null || beneficiaryCode.equals("")) {
			throw new BackendException("Beneficiary code is null or empty");
		}

		if(permission == null || permission.equals("")) {
			throw new BackendException("Permission is null or empty");
		}


		parentRequest.setApplicant_userid(applicantCode);
		parentRequest.setBeneficiary_userid(beneficiaryCode);

		parentRequest.setRolesToAdd(rolesToAdd);
		parentRequest.setRolesToRemove(rolesToRemove);
		parentRequest.setRolesToUpdate(rolesToChange);
		parentRequest.setNotes(note);
		
		return generateRequest(sql, parentRequest, permission, operator);
	}

	@Deprecated
	public static SwimRequestBean generateAdminAccessChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, List<SwimEntitlementBean> adminRolesToAdd, 
			List<SwimEntitlementBean> adminRolesToRemove, List<SwimEntitlementBean> adminRolesToChange, String permission, String operator) throws BackendException {
		return generateAdminAccessChangeRequest(sql, applicantCode, beneficiaryCode, adminRolesToAdd, adminRolesToRemove, adminRolesToChange, null, permission, operator);
	}
	
	/**
	 * Sets administrative to 1 on every entry of all three lists before forwarding. This changes
	 * the caller's bean objects in place. Each list must be non-null, because a for-each loop over
	 * null throws NullPointerException. An empty list is fine.
	 */
	public static SwimRequestBean generateAdminAccessChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, List<SwimEntitlementBean> adminRolesToAdd, 
			List<SwimEntitlementBean> adminRolesToRemove, List<SwimEntitlementBean> adminRolesToChange, String note, String permission, String operator) throws BackendException {
		for(SwimEntitlementBean current: adminRolesToAdd) {
			current.setAdministrative(1L);
		}
		for(SwimEntitlementBean current: adminRolesToRemove) {
			current.setAdministrative(1L);
		}
		for(SwimEntitlementBean current: adminRolesToChange) {
			current.setAdministrative(1L);
		}
		return generateAccessChangeRequest(sql, applicantCode, beneficiaryCode, adminRolesToAdd, adminRolesToRemove, adminRolesToChange, note, permission, operator);
	}
	
	/**
	 * Builds the same kind of bean as an access change, with the delegations in the add, remove
	 * and update role fields. It also requires a non-empty delegant code, set as the delegant
	 * user. This builder takes no note.
	 */
	public static SwimRequestBean generateDelegationChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, String delegantCode, List<SwimEntitlementBean> delegationsToAdd, 
			List<SwimEntitlementBean> delegationsToRemove, List<SwimEntitlementBean> delegationsToChange, String permission, String operator) throws BackendException {
		SwimRequestBean parentRequest = new SwimRequestBean();

		if(applicantCode == null || applicantCode.equals("")) {
			throw new BackendException("Applicant code is null or empty");
		}

		if(beneficiaryCode == null || beneficiaryCode.equals("")) {
			throw new BackendException("Beneficiary code is null or empty");
		}

		if(delegantCode == null || delegantCode.equals("")) {
			throw new BackendException("Delegant code is null or empty");
		}

		if(permission == null || permission.equals("")) {
			throw new BackendException("Permission is null or empty");
		}


		parentRequest.setApplicant_userid(applicantCode);
		parentRequest.setBeneficiary_userid(beneficiaryCode);
		parentRequest.setDelegant_userid(delegantCode);

		parentRequest.setRolesToAdd(delegationsToAdd);
		parentRequest.setRolesToRemove(delegationsToRemove);
		parentRequest.setRolesToUpdate(delegationsToChange);

		return generateRequest(sql, parentRequest, permission, operator);
	}
	
	/**
	 * Marks every delegation in the three lists as administrative, changing the caller's beans in
	 * place. None of the lists may be null. The method then forwards unchanged to the
	 * non-administrative builder.
	 */
	public static SwimRequestBean generateAdminDelegationChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, String delegantCode, List<SwimEntitlementBean> adminDelegationsToAdd, 
			List<SwimEntitlementBean> adminDelegationsToRemove, List<SwimEntitlementBean> adminDelegationsToChange, String permission, String operator) throws BackendException {
		for(SwimEntitlementBean current: adminDelegationsToAdd) {
			current.setAdministrative(1L);
		}
		for(SwimEntitlementBean current: adminDelegationsToRemove) {
			current.setAdministrative(1L);
		}
		for(SwimEntitlementBean current: adminDelegationsToChange) {
			current.setAdministrative(1L);
		}
		return generateDelegationChangeRequest(sql, applicantCode, beneficiaryCode, delegantCode, adminDelegationsToAdd, 
				adminDelegationsToRemove, adminDelegationsToChange, permission, operator);
	}
	
	/**
	 * Turns account names into AccountBeans whose person code is always the beneficiary. A null or
	 * empty input leaves its list null.
	 */
	public static SwimRequestBean generateAccountChangeRequest(DAO sql, String applicantCode, String beneficiaryCode, Map<String, Block> accountsToLock, List<String> accountsToUnLock, List<String> accountsToReset, String permission, String operator) throws BackendException {
		SwimRequestBean parentRequest = new SwimRequestBean();
		
		if(applicantCode == null || applicantCode.equals("")) {
			throw new BackendException("Applicant code is null or empty");
		}

		if(beneficiaryCode == null || beneficiaryCode.equals("")) {
			throw new BackendException("Beneficiary code is null or empty");
		}
		
		if(permission == null || permission.equals("")) {
			throw new BackendException("Permission is null or empty");
		}
        
        
        parentRequest.setApplicant_userid(applicantCode);
        parentRequest.setBeneficiary_userid(beneficiaryCode);
		
        // Each lock map key becomes a password-configuration name, with the mapped Block attached.
        // For example, {"X": b} yields one bean with pwdcfg_name "X", person_code set to the
        // beneficiary and block b. The beans are added in the map's key order.
        List<AccountBean> accountToLock = null;
        if(accountsToLock != null && !accountsToLock.isEmpty()) {
        	accountToLock = new ArrayList<AccountBean>();
        	for(String current: accountsToLock.keySet()) {
        		AccountBean currentAccount = new AccountBean();
        		currentAccount.setPwdcfg_name(current);
        		currentAccount.setPerson_code(beneficiaryCode);
        		Block block = accountsToLock.get(current);
        		currentAccount.setBlock(block);
        		accountToLock.add(currentAccount);
        	}
        }
        // The lock list is always set on the bean, even when it is null. The unlock and reset
        // lists are set only when they have entries.
        parentRequest.setToLock(accountToLock);
        
        List<AccountBean> accountToUnLock = null;
        // Unlock entries carry only the name and person code, with no Block.
        if(accountsToUnLock != null && !accountsToUnLock.isEmpty()) {
        	accountToUnLock = new ArrayList<AccountBean>();
        	for(String current: accountsToUnLock) {
        		AccountBean currentAccount = new AccountBean();
        		currentAccount.setPwdcfg_name(current);
        		currentAccount.setPerson_code(beneficiaryCode);
        		accountToUnLock.add(currentAccount);
        	}
        	parentRequest.setToUnLock(accountToUnLock);
        }
        
        List<AccountBean> accountToReset = null;
        // Reset entries are built the same way as unlock entries.
        if(accountsToReset != null && !accountsToReset.isEmpty()) {
        	accountToReset = new ArrayList<AccountBean>();
        	for(String current: accountsToReset) {
        		AccountBean currentAccount = new AccountBean();
        		currentAccount.setPwdcfg_name(current);
        		currentAccount.setPerson_code(beneficiaryCode);
        		accountToReset.add(currentAccount);
        	}
        	parentRequest.setToReset(accountToReset);
        }
       
		return generateRequest(sql, parentRequest, permission, operator);
	}
	
	/**
	 * Single-purpose wrapper that passes null for the unlock and reset lists, so only the lock
	 * list is filled.
	 */
	public static SwimRequestBean generateAccountLockRequest(DAO sql, String applicantCode, String beneficiaryCode, Map<String, Block> accountsToLock, String permission, String operator) throws BackendException {
		return generateAccountChangeRequest(sql, applicantCode, beneficiaryCode, accountsToLock, null, null, permission, operator);
	}
	
	/**
	 * Passes null for the lock map and the reset list, so only the unlock list is filled.
	 */
	public static SwimRequestBean generateAccountUnLockRequest(DAO sql, String applicantCode, String beneficiaryCode, List<String> accountsToUnLock, String permission, String operator) throws BackendException {
		return generateAccountChangeRequest(sql, applicantCode, beneficiaryCode, null, accountsToUnLock, null, permission, operator);
	}

	/**
	 * Passes null for the lock map and the unlock list, so only the reset list is filled.
	 */
	public static SwimRequestBean generateAccountResetRequest(DAO sql, String applicantCode, String beneficiaryCode, List<String> accountsToReset, String permission, String operator) throws BackendException {
		return generateAccountChangeRequest(sql, applicantCode, beneficiaryCode, null, null, accountsToReset, permission, operator);
	}
	
	/**
	 * Sets no beneficiary; only the applicant and the permission are required. The entity scope
	 * fields are passed as given, and null is allowed here.
	 */
	public static SwimRequestBean generateEntityChangeRequest(DAO sql, String applicantCode, List<EntityScopeFieldBean> entityScopeFields, String permission, String operator) throws BackendException {
		SwimRequestBean parentRequest = new SwimRequestBean();
		
		if(applicantCode == null || applicantCode.equals("")) {
			throw new BackendException("Applicant code is null or empty");
		}

		if(permission == null || permission.equals("")) {
			throw new BackendException("Permission is null or empty");
		}
        
		parentRequest.setApplicant_userid(applicantCode);
		parentRequest.setEntityFields(entityScopeFields);
       
		return generateRequest(sql, parentRequest, permission, operator);
	}

}
