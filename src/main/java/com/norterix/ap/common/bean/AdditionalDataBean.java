/*
 * Holds one named value of a request with two extra attributes; SwimRequestDAO writes each field
 * to the request_data column of the same name.
 */
package com.norterix.ap.common.bean;

/**
 * An additional data of a request.
 */
public class AdditionalDataBean {

	/**
	 * No equals or hashCode is defined, so a set of these beans keeps two beans with equal fields
	 * as separate elements.
	 */
	private String name;
	private String value;
	private String attr2;
	private String attr3;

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

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}
}
