/*
 * Holds one row of RightsDAO's rights select. Every getter returns a String or Long, so each
 * non-null field becomes a findByExample condition.
 */
package com.engiweb.profilemanager.common.bean;

/**
 * A right of a person on an entitlement.
 */
public class ServiceAttributeBean {

	private String name;
	private String value;
	private Long entitlement_id;
	/**
	 * Filled from the entitlement_name alias of the joined entitlements row.
	 */
	private String entitlement_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}
}
