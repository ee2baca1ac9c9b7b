package com.norterix.email.common.bean;

/**
 * A setting of the email service: a name and its value.
 */
public class EmailConfigurationBean {

	private String name;
	private String value;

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
}
