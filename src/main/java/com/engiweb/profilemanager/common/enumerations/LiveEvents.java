package com.engiweb.profilemanager.common.enumerations;

/**
 * The outgoing events of a target, each with its operation code.
 */
public enum LiveEvents {
	OUT_ACCOUNTCREATE(1), OUT_ACCOUNTREMOVE(2), OUT_ACCOUNTMODIFY(3), OUT_ACCOUNTPWDCHANGE(4), OUT_ACCOUNTDISABLE(5),
	OUT_ACCOUNTENABLE(6), OUT_PERMISSIONADD(7), OUT_PERMISSIONREMOVE(8), OUT_RIGHTADD(9), OUT_RIGHTREMOVE(10);

	private long operation;

	private LiveEvents(long operation) {
		this.operation = operation;
	}

	public long getOperation() {
		return operation;
	}
}
