/*
 * Holds one access request: its header fields, the roles to add, remove or renew, the accounts to
 * act on grouped by action, the entity fields it changes and its additional data. SwimRequestDAO
 * writes the header as a requests row and each list as child rows tagged with a kind, and load
 * fills every list back in. A null list and an empty list both store no rows. The add helpers
 * create their list on first use.
 */
package com.norterix.ap.common.bean;

import com.engiweb.profilemanager.common.bean.AccountBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An access request with all that it carries.
 */
public class SwimRequestBean {

	/**
	 * Set from the stored row; store does not read it, while ExecuteRuleRequest passes it as the
	 * parent of the child request it stores.
	 */
	private Long id;
	/**
	 * Passed to store as the parent by GenerateRequest and by the system-event path of
	 * ExecuteRuleRequest.
	 */
	private Long parentRequest_id;
	/**
	 * A RequestType code; when null, store takes the type of the first non-empty list, and writes
	 * null when every list is null or empty.
	 */
	private Integer reqtype;
	/**
	 * store does not read it: the caller of store picks OPEN, EXECUTION or INFORMAL, and
	 * AuthorizeRequest later sets APPROVED or REJECTED.
	 */
	private String status;
	private String applicant_userid;
	private String beneficiary_userid;
	private String delegant_userid;
	private String notes;
	private String process;
	/**
	 * AuthorizeRequest overwrites this with the authorization alias.
	 */
	private String alias;
	private String attr8;
	private String attr10;
	/**
	 * A Set; load fills it as a HashSet, so its order is not that of the stored rows.
	 */
	private Set<AdditionalDataBean> additionalData;
	private List<EntityScopeFieldBean> entityFields;
	/**
	 * When these decide the type, rolesToAdd gives ROLE_ASSIGN, rolesToRemove gives ROLE_REMOVAL
	 * and rolesToUpdate gives ROLE_RENEWAL.
	 */
	private List<SwimEntitlementBean> rolesToAdd;
	private List<SwimEntitlementBean> rolesToRemove;
	private List<SwimEntitlementBean> rolesToUpdate;
	/**
	 * Account lists by action; toReset and toChangePwd both give PASSWORD_CHANGE, but each is
	 * stored under its own kind, so they read back apart.
	 */
	private List<AccountBean> toLock;
	private List<AccountBean> toUnLock;
	private List<AccountBean> toReset;
	private List<AccountBean> toCreate;
	private List<AccountBean> toDelete;
	private List<AccountBean> toUpdate;
	private List<AccountBean> toChangePwd;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentRequest_id() {
		return parentRequest_id;
	}

	public void setParentRequest_id(Long parentRequest_id) {
		this.parentRequest_id = parentRequest_id;
	}

	public Integer getReqtype() {
		return reqtype;
	}

	public void setReqtype(Integer reqtype) {
		this.reqtype = reqtype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApplicant_userid() {
		return applicant_userid;
	}

	public void setApplicant_userid(String applicant_userid) {
		this.applicant_userid = applicant_userid;
	}

	public String getBeneficiary_userid() {
		return beneficiary_userid;
	}

	public void setBeneficiary_userid(String beneficiary_userid) {
		this.beneficiary_userid = beneficiary_userid;
	}

	public String getDelegant_userid() {
		return delegant_userid;
	}

	public void setDelegant_userid(String delegant_userid) {
		this.delegant_userid = delegant_userid;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public Set<AdditionalDataBean> getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Set<AdditionalDataBean> additionalData) {
		this.additionalData = additionalData;
	}

	public List<EntityScopeFieldBean> getEntityFields() {
		return entityFields;
	}

	public void setEntityFields(List<EntityScopeFieldBean> entityFields) {
		this.entityFields = entityFields;
	}

	public List<SwimEntitlementBean> getRolesToAdd() {
		return rolesToAdd;
	}

	public void setRolesToAdd(List<SwimEntitlementBean> rolesToAdd) {
		this.rolesToAdd = rolesToAdd;
	}

	public List<SwimEntitlementBean> getRolesToRemove() {
		return rolesToRemove;
	}

	public void setRolesToRemove(List<SwimEntitlementBean> rolesToRemove) {
		this.rolesToRemove = rolesToRemove;
	}

	public List<SwimEntitlementBean> getRolesToUpdate() {
		return rolesToUpdate;
	}

	public void setRolesToUpdate(List<SwimEntitlementBean> rolesToUpdate) {
		this.rolesToUpdate = rolesToUpdate;
	}

	public List<AccountBean> getToLock() {
		return toLock;
	}

	public void setToLock(List<AccountBean> toLock) {
		this.toLock = toLock;
	}

	public List<AccountBean> getToUnLock() {
		return toUnLock;
	}

	public void setToUnLock(List<AccountBean> toUnLock) {
		this.toUnLock = toUnLock;
	}

	public List<AccountBean> getToReset() {
		return toReset;
	}

	public void setToReset(List<AccountBean> toReset) {
		this.toReset = toReset;
	}

	public List<AccountBean> getToCreate() {
		return toCreate;
	}

	public void setToCreate(List<AccountBean> toCreate) {
		this.toCreate = toCreate;
	}

	public List<AccountBean> getToDelete() {
		return toDelete;
	}

	public void setToDelete(List<AccountBean> toDelete) {
		this.toDelete = toDelete;
	}

	public List<AccountBean> getToUpdate() {
		return toUpdate;
	}

	public void setToUpdate(List<AccountBean> toUpdate) {
		this.toUpdate = toUpdate;
	}

	public List<AccountBean> getToChangePwd() {
		return toChangePwd;
	}

	public void setToChangePwd(List<AccountBean> toChangePwd) {
		this.toChangePwd = toChangePwd;
	}

	/**
	 * Creates the list on first use, so callers need not check for null; the list created is an
	 * ArrayList, while load sets a BeanList.
	 */
	public void addRoleToAdd(SwimEntitlementBean role) {
		if (rolesToAdd == null)
			rolesToAdd = new ArrayList<SwimEntitlementBean>();
		rolesToAdd.add(role);
	}

	public void addRoleToRemove(SwimEntitlementBean role) {
		if (rolesToRemove == null)
			rolesToRemove = new ArrayList<SwimEntitlementBean>();
		rolesToRemove.add(role);
	}

	public void addRoleToUpdate(SwimEntitlementBean role) {
		if (rolesToUpdate == null)
			rolesToUpdate = new ArrayList<SwimEntitlementBean>();
		rolesToUpdate.add(role);
	}
}
