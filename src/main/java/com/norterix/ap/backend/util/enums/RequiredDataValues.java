package com.norterix.ap.backend.util.enums;

/**
 * Values of the additional data a request requires.
 */
public enum RequiredDataValues {
	CHANGEPASSWORD("CHANGEPASSWORD");

	private String value;

	private RequiredDataValues(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
