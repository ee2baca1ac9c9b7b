package com.engiweb.profilemanager.common.bean;

/**
 * A target and the account configuration it belongs to.
 */
public class TargetBean {

	private String value;
	private Long pwdcfg_id;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}
}
