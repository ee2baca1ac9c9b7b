package com.norterix.ap.common.bean;

import com.norterix.ap.backend.util.enums.ProcessType;

/**
 * The activity that a permission names, with its process type.
 */
public class ActivityScopeBean {

	private ProcessType type;

	public ProcessType getType() {
		return type;
	}

	public void setType(ProcessType type) {
		this.type = type;
	}
}
