/*
 * Carries one role of a request: the entitlement's id and name, an account for it and the rights
 * given on it, grouped by entitlement. SwimRequestDAO stores it as one request_roles row with
 * request_rights rows under it.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import java.util.Map;

/**
 * A role of a request: the entitlement, its account and the rights on it.
 */
public class SwimEntitlementBean {

	private Long id;
	private String name;
	private Long administrative;
	private Long accountId;
	/**
	 * Maps an account config name to an account code; storeRoles keeps only the first entry, so a
	 * loaded role has at most one entry, or a null map.
	 */
	private Map<String, String> accountMap;
	/**
	 * Rights grouped by entitlement; on load each key is a new EntitlementBean holding only id and
	 * name, and a role without rights gets a null map.
	 */
	private Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Map<String, String> getAccountMap() {
		return accountMap;
	}

	public void setAccountMap(Map<String, String> accountMap) {
		this.accountMap = accountMap;
	}

	public Map<EntitlementBean, BeanList<ServiceAttributeBean>> getServiceattributeMap() {
		return serviceattributeMap;
	}

	public void setServiceattributeMap(Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap) {
		this.serviceattributeMap = serviceattributeMap;
	}
}
