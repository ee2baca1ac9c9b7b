/*
 * Holds one entitlements row, each field filled by the setter matching a column of SQLH's
 * entitlement select, ignoring case. It keeps Object's equals and hashCode, so maps keyed by it
 * match only the same instance.
 */
package com.engiweb.profilemanager.common.bean.entitlement;

/**
 * An entitlement of an application.
 */
public class EntitlementBean {

	private Long id;
	private String name;
	private Long type;
	private String application_name;
	private String functionalityType_name;
	private String externalRef;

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

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}
}
