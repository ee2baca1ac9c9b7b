/*
 * Holds a person's id and code, filled from SQLH's persons select; RightsDAO reads getId for its
 * queries.
 */
package com.engiweb.profilemanager.common.bean;

/**
 * A person of the identity data.
 */
public class UserBean {

	private Long id;
	private String code;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
