/*
 * Holds one account row as read through SQLH's account select, each field filled by the setter
 * whose name matches a column, ignoring case.
 */
package com.engiweb.profilemanager.common.bean;

/**
 * An account of a person on an account configuration, with its lock and its newest change log.
 */
public class AccountBean {

	private Long id;
	private String code;
	private Long person_id;
	private String person_code;
	private Long pwdcfg_id;
	private String pwdcfg_name;
	/**
	 * A non-null block column value is turned into a Block through the Block(String) constructor
	 * with its string form. Because a Block is no String, Boolean or Number, it never becomes a
	 * findByExample condition.
	 */
	private Block block;
	/**
	 * No column of SQLH's account select fills it, so beans read there leave it null.
	 */
	private String password;
	/**
	 * Null when the account has no change log, since the select's MAX over no rows gives NULL.
	 */
	private Long changeLogId;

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

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public Block getBlock() {
		return block;
	}

	public void setBlock(Block block) {
		this.block = block;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Long getChangeLogId() {
		return changeLogId;
	}

	public void setChangeLogId(Long changeLogId) {
		this.changeLogId = changeLogId;
	}
}
