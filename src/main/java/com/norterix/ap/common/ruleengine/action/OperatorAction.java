/*
 * Turns an outbound provisioning event into a formal request bean and hands it to the rule engine.
 * createRequests4Operator first loads the event's target, password configuration, account and
 * user. It then builds a SwimRequestBean whose request type, account lists, entity fields,
 * additional data and entitlements depend on the event's operation code. The request is submitted
 * either as a child of an access request whose ID is parsed from the operation code, or as a
 * system-event request whose process name comes from properties, falling back to the defaults in
 * defaultProperties. Failed lookups and unhandled operations return null, while other failures are
 * logged and rethrown.
 */
package com.norterix.ap.common.ruleengine.action;

import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.context.exe.ExecuteRuleRequest;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.ruleengine.action.utils.EntitiesActionUtility;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.backend.dao.AccountDAO;
import com.engiweb.profilemanager.backend.dao.PwdCfgDAO;
import com.engiweb.profilemanager.backend.dao.db.SQLH;
import com.engiweb.profilemanager.backend.dao.rights.RightsDAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.profilemanager.common.encryption.IEncrypter;
import com.engiweb.profilemanager.common.encryption.RSAEncripter;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.enumerations.LiveEvents;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Every member is static, so calls share no state except the defaultProperties table filled once
 * when the class loads.
 */
public class OperatorAction {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

	/**
	 * Fallback table from "system.process.<operation code>" to a process name, read by
	 * getProcessName when the caller's properties lack a key.
	 */
	private static Properties defaultProperties = new Properties();

	static {
		// This prefix must match the key that getProcessName builds ("system.process" + "." +
		// operation), or every default lookup misses and returns null.
		String prefix = "system.process.";
		// Account Password
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTPWDCHANGE.getOperation(),
				"ChangePassword");
		// Account Disable / Enable
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTDISABLE.getOperation(), "Account_Change");
		// Disable and enable events resolve to the same process name.
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTENABLE.getOperation(), "Account_Change");
		// Account Entitlement add / remove
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_PERMISSIONADD.getOperation(), "Access_Request");
		// Permission add and remove share one process name, the same one used for rights events
		// below.
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_PERMISSIONREMOVE.getOperation(),
				"Access_Request");
		// Account create/remove/modify
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTCREATE.getOperation(), "Insert Account");
		// Account removal maps to the same process name as account modification.
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTREMOVE.getOperation(), "Modify Account");
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_ACCOUNTMODIFY.getOperation(), "Modify Account");
		// Account rights add/ remove
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_RIGHTADD.getOperation(), "Access_Request");
		// Rights events reuse the permission process name.
		defaultProperties.setProperty(prefix
				+ LiveEvents.OUT_RIGHTREMOVE.getOperation(), "Access_Request");
	}

	/**
	 * Looks the key up in the caller's properties first, then in the defaults. For example, an
	 * OUT_ACCOUNTCREATE event with no override resolves to "Insert Account". The result is null
	 * when neither table has the key.
	 */
	private static String getProcessName(long operation, Properties prop)
			throws Exception {
		// A null properties object is replaced by the defaults, so both lookups then use the same
		// table.
		if (prop == null) {
			prop = defaultProperties;
		}
		String processNameKey = "system.process" + "." + operation;
		String processName = prop.getProperty(processNameKey);
		// The fallback works per key, so a caller's properties need to hold only the entries they
		// override.
		if (processName == null) {
			processName = defaultProperties.getProperty(processNameKey);
		}
		return processName;
	}

	/**
	 * Convenience overload that passes manageRightsEvents as false, so OUT_RIGHTADD and
	 * OUT_RIGHTREMOVE events end up returning null.
	 */
	public static SwimRequestBean createRequests4Operator(DAO sql,
			ILogger logger, EventOutBean eventOut, String requestNote,
			String systemUserCode, Properties properties) throws Exception {
		return createRequests4Operator(sql, logger, eventOut, requestNote,
				systemUserCode, properties, false);
	}

	/**
	 * Main method examine the passed eventOut to determination which is the
	 * right kind of request which would need to be generated.
	 */
	public static SwimRequestBean createRequests4Operator(DAO sql,
			ILogger logger, EventOutBean eventOut, String requestNote,
			String systemUserCode, Properties properties,
			boolean manageRightsEvents) throws Exception {
		// Lookup failures inside this block return null. Any other exception reaches the catch at
		// the end, is logged and printed, and is rethrown unchanged.
		try {
			// Read event data
			String eventOutId = "" + eventOut.getId();
			String targetName = eventOut.getTarget();
			// Used both as the application name for entitlement lookups and as the name of the
			// lock and password additional-data entries.
			String applicationNameorPwdCfg = eventOut.getApplication();
			long personID = eventOut.getPerson();
			String accountCode = eventOut.getUserID();
			// The meaning of the generic value fields depends on the operation. Value1 is the
			// entitlement or right name. Value2 is the functionality type, the RSA-encrypted
			// password or the right value. Value3 is the lock string or the entitlement's external
			// reference. Value5 is the entitlement type.
			String eventAttr1 = eventOut.getValore1();
			String eventAttr2 = eventOut.getValore2();
			String eventAttr3 = eventOut.getValore3();
			String eventAttr5 = eventOut.getValore5();
			Long operation = eventOut.getOperation();
			String codOperation = eventOut.getCodiceOperazione();
			// A missing note defaults to the event's operation code, which later becomes the note
			// of system-event requests.
			if (requestNote == null)
				requestNote = codOperation;
			// All three DAOs are given the same sql object, so the lookups and the rule-engine
			// calls below work through one connection object.
			AccountDAO accountDAO = new AccountDAO(logger);
			accountDAO.setDAO(sql);
			PwdCfgDAO pwdcfgDAO = new PwdCfgDAO(logger);
			pwdcfgDAO.setDAO(sql);
			ExecuteRuleRequest executeRuleRequestDAO = new ExecuteRuleRequest(
					logger);
			executeRuleRequestDAO.setDAO(sql);
			// Check Target
			TargetBean targetBean = null;
			try {
				targetBean = new TargetBean();
				targetBean.setValue(targetName);
				// Any exception from checkAB is read as "target not defined", and the whole event
				// is skipped with a null result.
				targetBean = (TargetBean) accountDAO.checkAB(targetBean, true);
			} catch (Exception e) {
				logger.warn("Target definition not found - " + targetName);
				logger.warn("createRequests4Operator skipped.");
				return null;
			}
			// Check PWDCFG
			PwdCfgBean pwdCfgBean = null;
			try {
				pwdCfgBean = new PwdCfgBean();
				// The password configuration is found through the id held by the target, so the
				// target lookup has to succeed first.
				pwdCfgBean.setId(targetBean.getPwdcfg_id());
				pwdCfgBean = (PwdCfgBean) pwdcfgDAO.checkAB(pwdCfgBean, true);
			} catch (Exception e) {
				logger.warn("Account configuration not found for target "
						+ targetName);
				logger.warn("createRequests4Operator skipped.");
				return null;
			}
			// Sync checks
			String skypCheckAccountCfgSync = properties
					.getProperty("skypCheckAccountCfgSync");
			// The sync check runs unless the property is set to a value other than "false". For
			// example, with the property absent and a configuration sync of 0, null is returned;
			// with the property set to "true", the check is skipped.
			if (skypCheckAccountCfgSync == null
					|| skypCheckAccountCfgSync.equals("false"))
				if (pwdCfgBean.getSync() != 1) {
					return null;
				}
			// Check Account
			AccountBean accountBean = null;
			try {
				accountBean = new AccountBean();
				accountBean.setCode(accountCode);
				accountBean.setPerson_id(personID);
				accountBean.setPwdcfg_id(targetBean.getPwdcfg_id());
				// For account removal the account is not looked up, so accountBean keeps only the
				// code, person id and configuration id set just above.
				if (operation != LiveEvents.OUT_ACCOUNTREMOVE.getOperation()) {
					accountBean = (AccountBean) accountDAO.checkAB(accountBean,
							true);
				}
			} catch (Exception e) {
				logger.warn("Account " + accountCode
						+ " not found for target " + targetName + " pwdcfg "
						+ pwdCfgBean.getName());
				logger.warn("Generation of request for Manual Operator skipped.");
				return null;
			}
			// Check User
			UserBean userBean = null;
			try {
				userBean = new UserBean();
				userBean.setId(personID);
				// The user comes from the event's person id and supplies the beneficiary code when
				// the account has no person code. It is also used for rights lookups.
				userBean = (UserBean) accountDAO.checkAB(userBean, true);
			} catch (Exception e) {
				logger.warn("User id" + personID + " not found");
				logger.warn("Generation of request for Manual Operator skipped.");
				return null;
			}
			// Update eventOut status
			eventOut.setWrite(false);
			// get Realm
			String realm = Global.getRealmName(sql.getApplicationName(), sql
					.getCntSQL().dbUser);
			// The lines above have already set the event's write flag to false, so events that
			// return null from here on have that change too.
			logger.info("Target: " + targetName
					+ " is Manual. Generating ARM request ...");
			SwimRequestBean formalRequestBean;
			// Events whose operation code starts with "MR_TARGET_" produce no request, even though
			// all lookups have passed.
			if (codOperation.startsWith("MR_TARGET_"))
				return null;
			// isARM selects the child-request path at the end. Codes shaped like "<acronym>_1234"
			// set it, unless they are account creations spawned by a role-assign request.
			boolean isARM = false;
			// check if CODOPERATION starts with <ARM acronym>_<FORMAL_REQUEST_ID>
			if (codOperation.startsWith(IdeasApplications.ACCESSREQUESTS
					.getAcronym() + "_")) {
				isARM = true;
				// checks if the user has just been created
				// if true, we are sure that the formal request is generated
				// automatically by this same event creation
				// so in that case we will set isARM = false
				if (checkAutomaticAccountCreation(sql, logger, operation,
						codOperation))
					isARM = false;
			}
			// we need to create a child request
			// for ARM we need to take into account the account id
			// so we must check the operation type
			// getting the BENEFICIARY user code
			String beneficiaryCode = null;
			// Falls back to the user's code whenever the account bean carries no person code, as
			// with a removal event, where the account was not loaded.
			if (accountBean.getPerson_code() != null) {
				beneficiaryCode = accountBean.getPerson_code();
			} else
				beneficiaryCode = userBean.getCode();
			// getting APPLICANT code, it could be SYSTEM
			if (systemUserCode == null)
				systemUserCode = "System";
			// This bean carries only the code and is passed to the rule-engine initialisation on
			// both submission paths.
			UserBean systemUserBean = new UserBean();
			systemUserBean.setCode(systemUserCode);
			formalRequestBean = new SwimRequestBean();
			formalRequestBean.setApplicant_userid(systemUserCode);
			formalRequestBean.setBeneficiary_userid(beneficiaryCode);
			formalRequestBean.setAttr8(eventOutId);
			long operationCode = operation.longValue();
			// Disable and enable both require the event's lock string (value3) to equal the
			// account's current block insert string. Otherwise an exception is thrown, which the
			// outer catch logs and rethrows.
			if (operationCode == LiveEvents.OUT_ACCOUNTDISABLE.getOperation()) {
				// get the lock string to be restored BLOCKSTRING
				if (!eventAttr3.equals(accountBean.getBlock().getInsert())) {
					throw new Exception(
							"Can't generate request for current event, current lock String is different: "
									+ accountBean.getBlock().getInsert());
				}
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountBean);
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				AdditionalDataBean lockData = new AdditionalDataBean();
				// The additional-data entry is named after the event's application field and
				// carries the lock string as its value.
				lockData.setName(applicationNameorPwdCfg);
				lockData.setValue(eventAttr3);
				addData.add(lockData);
				// Build a formal request only with the block list
				formalRequestBean.setAdditionalData(addData);
				formalRequestBean
						.setReqtype(RequestType.ACCOUNT_BLOCK.getCode());
				formalRequestBean.setToLock(accountList);
			} else if (operationCode == LiveEvents.OUT_ACCOUNTENABLE
					.getOperation()) {
				// get actually unlock string
				if (!eventAttr3.equals(accountBean.getBlock().getInsert())) {
					throw new Exception(
							"Can't generate request for current event, current lock String is different: "
									+ accountBean.getBlock().getInsert());
				}
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountBean);
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				AdditionalDataBean lockData = new AdditionalDataBean();
				lockData.setName(applicationNameorPwdCfg);
				lockData.setValue(eventAttr3);
				addData.add(lockData);
				// Build a formal request only with the unblock list
				formalRequestBean.setAdditionalData(addData);
				formalRequestBean
						.setReqtype(RequestType.ACCOUNT_UNBLOCK.getCode());
				formalRequestBean.setToUnLock(accountList);
			} else if (operationCode == LiveEvents.OUT_ACCOUNTPWDCHANGE
					.getOperation()) {
				// The password arrives RSA-encrypted in value2. The clear text goes into attr10
				// and onto the account, and is then re-encrypted with CryptoUtil for the
				// additional data.
				String clearPwd = getDecryptedPwd(eventAttr2);
				formalRequestBean.setAttr10(clearPwd);
				// accountbean is the same object as accountBean, so setting the password changes
				// the bean returned by the account lookup.
				AccountBean accountbean = accountBean;
				accountbean.setPassword(clearPwd);
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountbean);
				CryptoUtil cryptoUtil = new CryptoUtil();
				String pwd = clearPwd;
				try {
					pwd = cryptoUtil.encrypt(pwd);
				} catch (Exception e) {
					e.printStackTrace();
					// Encryption failures are printed and replaced by a BackendException, which
					// does not carry the original exception as its cause.
					throw new BackendException(0);
				}
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				AdditionalDataBean pwdData = new AdditionalDataBean();
				pwdData.setName(applicationNameorPwdCfg);
				// The value has the form "<CHANGEPASSWORD value>.<encrypted password>", and attr3
				// holds the account code.
				pwdData.setValue(RequiredDataValues.CHANGEPASSWORD.getValue()
						+ "." + pwd);
				pwdData.setAttr3(accountbean.getCode());
				addData.add(pwdData);
				formalRequestBean.setAdditionalData(addData);
				formalRequestBean
						.setReqtype(RequestType.PASSWORD_CHANGE.getCode());
				formalRequestBean.setToChangePwd(accountList);
			} else if (operationCode == LiveEvents.OUT_PERMISSIONADD
					.getOperation()) {
				// The entitlement is identified by name (value1), functionality type (value2) and
				// entitlement type (value5), with no external reference.
				SwimEntitlementBean swimEntitlement = getSwimEntitlementBean(
						pwdcfgDAO, applicationNameorPwdCfg, eventAttr1,
						eventAttr2, eventAttr5, accountCode, targetName, null);
				// Additional data building
				if (accountBean != null && accountBean.getId() != null) {
					swimEntitlement.setAccountId(accountBean.getId());
					Map<String, String> accountMap = new HashMap<String, String>();
					accountMap.put(accountBean.getPwdcfg_name(), accountBean
							.getCode());
					swimEntitlement.setAccountMap(accountMap);
					// Entity fields definition
					List<EntityScopeFieldBean> fieldList = EntitiesActionUtility
							.getEntitiesForAccountCreation(sql,
									accountBean, pwdCfgBean, logger);
					formalRequestBean.setEntityFields(fieldList);
					// Additional data definition
					Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
					// Account Name
					AdditionalDataBean accountNameData = new AdditionalDataBean();
					accountNameData.setName(AdditionalData.ACCOUNT_NAME);
					accountNameData.setValue(accountBean.getPwdcfg_name());
					accountNameData.setAttr2(accountBean.getPwdcfg_name());
					addData.add(accountNameData);
					// Account Code
					AdditionalDataBean accountCodeData = new AdditionalDataBean();
					accountCodeData.setName(AdditionalData.ACCOUNT_CODE);
					accountCodeData.setValue(accountBean.getCode());
					accountCodeData.setAttr2(accountBean.getPwdcfg_name());
					addData.add(accountCodeData);
					// Account Block
					AdditionalDataBean accountBlockData = new AdditionalDataBean();
					accountBlockData.setName(AdditionalData.ACCOUNT_BLOCK);
					accountBlockData.setValue(accountBean.getBlock()
							.getInsert());
					accountBlockData.setAttr2(accountBean.getPwdcfg_name());
					addData.add(accountBlockData);
					formalRequestBean.setAdditionalData(addData);
				}
				// Passing a null service attribute makes getRights call checkService for the
				// entitlement. The service-attribute map is attached only when some rights come
				// back.
				HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> rights = getRights(
						pwdcfgDAO, null, swimEntitlement, userBean);
				if (!rights.isEmpty())
					swimEntitlement.setServiceattributeMap(rights);
				formalRequestBean.setReqtype(RequestType.ROLE_ASSIGN.getCode());
				formalRequestBean.addRoleToAdd(swimEntitlement);
			} else if (operationCode == LiveEvents.OUT_PERMISSIONREMOVE
					.getOperation()) {
				// A removal carries only the entitlement to remove: no entity fields, additional
				// data or rights.
				SwimEntitlementBean swimEntitlement = getSwimEntitlementBean(
						pwdcfgDAO, applicationNameorPwdCfg, eventAttr1,
						eventAttr2, eventAttr5, accountCode, targetName, null);

				formalRequestBean.setReqtype(RequestType.ROLE_REMOVAL
						.getCode());
				formalRequestBean.addRoleToRemove(swimEntitlement);
			} else if (operationCode == LiveEvents.OUT_ACCOUNTCREATE
					.getOperation()) {
				// Like the password change, the clear password goes into attr10 and onto the
				// account, while the additional data receives a CryptoUtil-encrypted copy.
				String clearPwd = getDecryptedPwd(eventAttr2);
				accountBean.setPassword(clearPwd);
				formalRequestBean.setAttr10(clearPwd);
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountBean);
				/**
				 * Fill entity fields list for requested account
				 */
				List<EntityScopeFieldBean> fieldList = EntitiesActionUtility
						.getEntitiesForAccountCreation(sql,
								accountBean, pwdCfgBean, logger);
				formalRequestBean.setEntityFields(fieldList);
				// Additional data definition
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				// Account Name
				AdditionalDataBean accountNameData = new AdditionalDataBean();
				accountNameData.setName(AdditionalData.ACCOUNT_NAME);
				accountNameData.setValue(accountBean.getPwdcfg_name());
				accountNameData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountNameData);
				// Account Code
				AdditionalDataBean accountCodeData = new AdditionalDataBean();
				accountCodeData.setName(AdditionalData.ACCOUNT_CODE);
				accountCodeData.setValue(accountBean.getCode());
				accountCodeData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountCodeData);
				// Account Password
				AdditionalDataBean accountPasswordData = new AdditionalDataBean();
				accountPasswordData.setName(AdditionalData.ACCOUNT_PASSWORD);
				// A new CryptoUtil encrypts here. Its exception is not wrapped as in the
				// password-change branch, so it reaches the outer catch directly.
				accountPasswordData.setValue(new CryptoUtil().encrypt(clearPwd));
				accountPasswordData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountPasswordData);
				// Account Block
				AdditionalDataBean accountBlockData = new AdditionalDataBean();
				accountBlockData.setName(AdditionalData.ACCOUNT_BLOCK);
				accountBlockData.setValue(accountBean.getBlock().getInsert());
				accountBlockData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountBlockData);
				formalRequestBean.setAdditionalData(addData);

				formalRequestBean
						.setReqtype(RequestType.ACCOUNT_CREATE.getCode());
				formalRequestBean.setToCreate(accountList);

			} else if (operationCode == LiveEvents.OUT_ACCOUNTREMOVE
					.getOperation()) {
				// Entity fields come from the deletion variant of the utility.
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountBean);
				/**
				 * Fill entity fields list for requested account
				 */
				List<EntityScopeFieldBean> fieldList = EntitiesActionUtility
						.getEntitiesForAccountDeletion(sql,
								accountBean, pwdCfgBean, logger);
				// Additional data definition
				formalRequestBean.setEntityFields(fieldList);
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				// Account Name
				AdditionalDataBean accountNameData = new AdditionalDataBean();
				accountNameData.setName(AdditionalData.ACCOUNT_NAME);
				// Name values come from the password configuration because, for removal, the
				// account was not loaded and has no configuration name.
				accountNameData.setValue(pwdCfgBean.getName());
				accountNameData.setAttr2(pwdCfgBean.getName());
				addData.add(accountNameData);
				// Account Block
				AdditionalDataBean accountBlockData = new AdditionalDataBean();
				accountBlockData.setName(AdditionalData.ACCOUNT_BLOCK);
				// A fixed block value is sent for removals instead of the account's current block
				// string.
				accountBlockData.setValue("000000");
				accountBlockData.setAttr2(pwdCfgBean.getName());
				addData.add(accountBlockData);
				formalRequestBean.setAdditionalData(addData);

				formalRequestBean
						.setReqtype(RequestType.ACCOUNT_DELETE.getCode());
				formalRequestBean.setToDelete(accountList);
			} else if (operationCode == LiveEvents.OUT_ACCOUNTMODIFY
					.getOperation()) {
				// Modification sends update entity fields, the account name and the current block
				// string, but no password.
				List<AccountBean> accountList = new ArrayList<AccountBean>(1);
				accountList.add(accountBean);
				/**
				 * Fill entity fields list for requested account
				 */
				List<EntityScopeFieldBean> fieldList = EntitiesActionUtility
						.getEntitiesForAccountUpdate(sql,
								accountBean, pwdCfgBean, logger);
				formalRequestBean.setEntityFields(fieldList);
				// Additional data definition
				Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
				// Account Name
				AdditionalDataBean accountNameData = new AdditionalDataBean();
				accountNameData.setName(AdditionalData.ACCOUNT_NAME);
				accountNameData.setValue(accountBean.getPwdcfg_name());
				accountNameData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountNameData);
				// Account Block
				AdditionalDataBean accountBlockData = new AdditionalDataBean();
				accountBlockData.setName(AdditionalData.ACCOUNT_BLOCK);
				accountBlockData.setValue(accountBean.getBlock().getInsert());
				accountBlockData.setAttr2(accountBean.getPwdcfg_name());
				addData.add(accountBlockData);
				formalRequestBean.setAdditionalData(addData);
				formalRequestBean
						.setReqtype(RequestType.ACCOUNT_UPDATE.getCode());
				formalRequestBean.setToUpdate(accountList);
			}
			/**
			 * This part is in charge of managing rights propagated through events.
			 * Rights are only handled when manageRightsEvents is set: an OUT_RIGHTADD or
			 * OUT_RIGHTREMOVE event produces a role renewal request for the entitlement
			 * referenced by the event, carrying the right's value for the user.
			 * For OUT_RIGHTREMOVE a note describing the removed value is appended.
			 */
			else if (operationCode == LiveEvents.OUT_RIGHTADD
					.getOperation()
					|| operationCode == LiveEvents.OUT_RIGHTREMOVE
							.getOperation()) {
				// The entitlement is found by the external reference in value3, with name, type
				// and entitlement type left null. The right itself is named by value1 and carries
				// value2 as its value.
				if (manageRightsEvents) {
					SwimEntitlementBean swimEntitlementBean = getSwimEntitlementBean(
							pwdcfgDAO, applicationNameorPwdCfg, null, null,
							null, accountCode, targetName, eventAttr3);
					ServiceAttributeBean serviceAttributeBean = new ServiceAttributeBean();
					serviceAttributeBean.setName(eventAttr1);
					serviceAttributeBean.setEntitlement_id(swimEntitlementBean.getId());
					serviceAttributeBean.setEntitlement_name(swimEntitlementBean.getName());
					serviceAttributeBean.setValue(eventAttr2);
					HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> rights = getRights(
							pwdcfgDAO, serviceAttributeBean,
							swimEntitlementBean, userBean);

					// When a service attribute is passed, getRights always puts an entry into its
					// map, so this check is true whenever both beans were present.
					if (!rights.isEmpty())
						swimEntitlementBean.setServiceattributeMap(rights);
					formalRequestBean.setReqtype(RequestType.ROLE_RENEWAL
							.getCode());
					formalRequestBean.addRoleToUpdate(swimEntitlementBean);
					// in case the event has been raised after a right removal op
					if (manageRightsEvents
							&& operationCode == LiveEvents.OUT_RIGHTREMOVE
									.getOperation()) {
						// The note appended here for removals is set on the request only in the
						// ARM case. In the system-event path, requestNote, including this text, is
						// passed to generateRuleRequestForSystemEvents.
						StringBuilder sb = new StringBuilder();
						sb.append("The value: ");
						sb.append("("+eventAttr2+")");
						sb.append(" ");
						sb.append("for the right: ");
						sb.append("("+eventAttr1+")");
						sb.append(" ");
						sb.append("has been removed.\n");
						sb.append("If this value has been changed, then a new Role Change request will be issued.\n");
						sb.append("Please, refer to the subsequent request id to find the replacement value.");
						requestNote = requestNote.concat("\r\n" + sb.toString());
						if (isARM)
							formalRequestBean.setNotes(requestNote);
					}
				}
				else {
					// Rights events without the flag are unsupported and return null.
					logger.info("Can't generate ARM request for this operation UNSUPPORTED OPERATION");
					return null;
				}
			} else {
				// Any operation code not handled above returns null.
				logger.info("Can't generate ARM request for this operation UNSUPPORTED OPERATION");
				return null;
			}
			if (isARM) {
				// On the ARM path, account create, remove, modify, password and lock requests are
				// built but then dropped with null. Account creations spawned by a role-assign
				// request cleared isARM earlier, so they take the system-event path instead.
				if (operation == LiveEvents.OUT_ACCOUNTCREATE.getOperation() || operation == LiveEvents.OUT_ACCOUNTREMOVE.getOperation() || operation == LiveEvents.OUT_ACCOUNTMODIFY.getOperation()
					|| operation == LiveEvents.OUT_ACCOUNTPWDCHANGE.getOperation() || operation == LiveEvents.OUT_ACCOUNTENABLE.getOperation() || operation == LiveEvents.OUT_ACCOUNTDISABLE.getOperation()) {
						return null;
				}
				logger.info("ARM Request...");
				// We parse the child request ID from the ARM request stored in
				// attribute CODOPERATION
				Long formalRequestId = getRequestID(codOperation);
				// set the parent request ID
				formalRequestBean.setId(formalRequestId);
				// Initializing the RULE ENGINE for EXE
				executeRuleRequestDAO.initialize(realm, null, systemUserBean);
				// The condition reduces to this: rights events with the flag go to
				// generateRuleRequestForRights, and every other event goes to
				// generateRuleRequestToEXE.
				if (!manageRightsEvents
						|| (manageRightsEvents && !(operationCode == LiveEvents.OUT_RIGHTADD
								.getOperation() || operationCode == LiveEvents.OUT_RIGHTREMOVE
								.getOperation())))
					formalRequestBean = executeRuleRequestDAO
							.generateRuleRequestToEXE(formalRequestBean);
				else
					formalRequestBean = executeRuleRequestDAO
							.generateRuleRequestForRights(formalRequestBean);
				// formalRequestId was parsed from the operation code and set as the request id
				// before submission.
				logger.info("Operator child request generated for request "
						+ formalRequestId);
			} else {
				logger.info("NO ARM Request... generating dummy informal request.");
				/**
				 * Get the operation Name if defined in properties
				 */
				String armProcessName = getProcessName(operation, properties);
				/**
				 * create an entry to req
				 */
				// Initializing the RULE ENGINE for EXE
				executeRuleRequestDAO.initialize(realm, null, systemUserBean);
				// The returned bean replaces the one built above and becomes the method's result.
				formalRequestBean = executeRuleRequestDAO
						.generateRuleRequestForSystemEvents(armProcessName,
								formalRequestBean, requestNote);
			}
			return formalRequestBean;
		} catch (Exception e) {
			// Errors are logged and printed, then rethrown unchanged to the caller.
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Parse the CODOPERATION string of the form
	 * "<ARM acronym>_<FORMAL_REQUEST_ID>"
	 * and parsing the Long formalRequestId value.
	 * 
	 * @param codOperation
	 * @return the formal request child ID
	 * @throws Exception
	 */
	private static Long getRequestID(String codOperation) throws Exception {
		// The prefix is removed by its length without being checked. Both callers reach this only
		// after codOperation was shown to start with it. For example, "<acronym>_1234" yields
		// "1234".
		String rId = codOperation.substring((IdeasApplications.ACCESSREQUESTS.getAcronym() + "_").length());
		Long formalRequestId = null;
		try{
			// A remainder that is not a number, such as "12a", or that is empty, fails here and is
			// turned into an exception that names the full operation code.
			formalRequestId = Long.valueOf(rId);
		}catch (Exception e) {
			throw new Exception("Invalid CODOPERATION, missing ARM request ID " + codOperation);
		}
		return formalRequestId;
	}

	/**
	 * Checks if the operation is an account creation whose request, referenced
	 * by the CODOPERATION of the event, is a ROLE ASSIGN request: in that case
	 * the account has just been created by that request itself, so no new
	 * additional request should be generated.
	 * 
	 * @param sql
	 * @param logger
	 * @param operation
	 * @param codOperation
	 * @return true if the account has just been created false otherwise
	 * @throws Exception
	 */
	private static boolean checkAutomaticAccountCreation(DAO sql,
			ILogger logger, long operation, String codOperation)
			throws Exception {
		// Only account creations query the request table, and every other operation returns false.
		// A true result clears isARM in the caller.
		if (operation == LiveEvents.OUT_ACCOUNTCREATE.getOperation()) {
			SwimRequestBean requestBean = new SwimRequestBean();
			requestBean.setId(getRequestID(codOperation));
			SwimRequestDAO requestDao = new SwimRequestDAO(logger);
			requestDao.setDAO(sql);
			// check the req type
			requestBean = requestDao.findRequestDetail(requestBean);
			// True when the referenced request is a role assignment, meaning the account creation
			// came from that request.
			return (requestBean.getReqtype().intValue() == RequestType.ROLE_ASSIGN
					.getCode());
		}
		return false;
	}

	/**
	 * A new RSA encrypter is created on each call, so nothing is cached between the create and
	 * password-change paths.
	 */
	private static String getDecryptedPwd(String encPwd) throws Exception {
		IEncrypter encrypter = new RSAEncripter();
		return encrypter.decrypt(encPwd);
	}

	/**
	 * Returns an empty map when either the entitlement or the user is null. Otherwise it either
	 * checks all services of the entitlement, or looks up the person's rights matching a given
	 * service attribute.
	 */
	private static HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> getRights(
			SQLH sql,
			ServiceAttributeBean serviceAttributeBean,
			SwimEntitlementBean swimEntitlementBean, UserBean userBean)
			throws Exception {
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> serviceAttributeMap = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();

		if (!(swimEntitlementBean == null || userBean == null)) {
			SwimConverter2PM swimConverter2PM = new SwimConverter2PM();
			// The request-side entitlement is converted to the platform bean, which is also used
			// as the key of the returned map.
			EntitlementBean entitlementBean = swimConverter2PM
					.SwimEntBean2EntBean(swimEntitlementBean);
			// check service
			RightsDAO rightsDAO = new RightsDAO(sql.getLogger());
			rightsDAO.setDAO(sql);
			// With no attribute, checkService runs against a single-entitlement list, and its map
			// is returned as is.
			if (serviceAttributeBean == null) {
				BeanList<EntitlementBean> entBeanBL = new BeanList<EntitlementBean>();
				entBeanBL.add(entitlementBean);
				serviceAttributeMap = rightsDAO.checkService(userBean, entBeanBL);
			}else{
				// The value is cleared before the search so that rights match without regard to
				// their stored value. The caller's bean keeps the cleared value afterwards. For
				// example, for value "X", if exactly one right is found its value is set to "X".
				if(serviceAttributeBean.getValue()!=null){
					String value = serviceAttributeBean.getValue();
					serviceAttributeBean.setValue(null);
					BeanList<ServiceAttributeBean> serviceList = rightsDAO.findPersonRights(serviceAttributeBean, entitlementBean, userBean, null);
					// Zero or several matches are stored unchanged. The first condition adds
					// nothing once size equals 1.
					if(!serviceList.isEmpty() && serviceList.size() == 1){
						ServiceAttributeBean bean = serviceList.get(0);
						bean.setValue(value);
					}
					// The entry is added even when the list is empty.
					serviceAttributeMap.put(entitlementBean, serviceList);
					
				}else{
					// With no value to carry, the found rights are stored as the search returned
					// them.
					BeanList<ServiceAttributeBean> serviceList = rightsDAO.findPersonRights(serviceAttributeBean, entitlementBean, userBean, null);
					serviceAttributeMap.put(entitlementBean, serviceList);
				}
			}
			return serviceAttributeMap;
		}
		return serviceAttributeMap;
	}

	/**
	 * accountConfiguration receives the target name from the caller and is matched against the
	 * account's configuration name. Any failure in either lookup becomes one exception naming the
	 * entitlement and application, without the original cause.
	 */
	private static SwimEntitlementBean getSwimEntitlementBean(
			SQLH genericPmDAO, String applicationName, String pName,
			String pType, String eType, String accountCode,
			String accountConfiguration, String extRef) throws Exception {

		try {
			// check entitlement
			EntitlementBean entitlement = new EntitlementBean();
			entitlement.setName(pName);
			entitlement.setFunctionalityType_name(pType);
			entitlement.setApplication_name(applicationName);
			entitlement.setExternalRef(extRef);
			// The entitlement type is filtered on only when the event supplies one; the rights
			// path passes null here.
			if (eType != null)
				entitlement.setType(EntitlementType.get(eType).getCode());
			entitlement = (EntitlementBean) genericPmDAO.checkAB(entitlement,
					true);
			AccountBean accountBean = new AccountBean();
			accountBean.setCode(accountCode);
			accountBean.setPwdcfg_name(accountConfiguration);
			// The account is looked up again by code and configuration name, separately from the
			// lookup in createRequests4Operator.
			accountBean = (AccountBean) genericPmDAO.checkAB(accountBean, true);
			SwimConverter2PM swimConverter2PM = new SwimConverter2PM();
			SwimEntitlementBean swimEntitlement = swimConverter2PM
					.EntBean2SwimEntBean(entitlement);
			Map<String, String> accountMap = new HashMap<String, String>();
			accountMap.put(accountBean.getPwdcfg_name(), accountBean.getCode());
			// The account map holds one entry from configuration name to account code. Callers may
			// replace it afterwards.
			swimEntitlement.setAccountId(accountBean.getId());
			swimEntitlement.setAccountMap(accountMap);
			return swimEntitlement;
		} catch (Exception e) {
			throw new Exception("Entitlement " + pName + " - " + pType
					+ " not found for Application " + applicationName);
		}
	}
}
