package com.engiweb.profilemanager.common.bean;

/**
 * An account configuration; sync is 1 when it is in sync.
 */
public class PwdCfgBean {

	private Long id;
	private String name;
	private Long sync;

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

	public Long getSync() {
		return sync;
	}

	public void setSync(Long sync) {
		this.sync = sync;
	}
}
