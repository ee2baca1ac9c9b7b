package com.engiweb.profilemanager.common.enumerations;

/**
 * The types of entitlement, each with its code.
 */
public enum EntitlementType {
	PERMISSION(1L), ROLE(2L), EXTERNAL_ROLE(3L);

	private Long code;

	private EntitlementType(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	public static EntitlementType get(String name) {
		return valueOf(name);
	}
}
