package com.norterix.certification.common.enumeration;

/**
 * The local fixed attributes of an account.
 */
public enum AccountAttributeName {
	CODE, EXPIRE, BLOCK;

	public String getName() {
		return name();
	}

	public static AccountAttributeName get(String name) {
		return valueOf(name);
	}
}
