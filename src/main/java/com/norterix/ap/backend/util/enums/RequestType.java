package com.norterix.ap.backend.util.enums;

/**
 * The types of a request, by the code stored with it.
 */
public enum RequestType {
	ROLE_ASSIGN(1), ROLE_REMOVAL(2), ROLE_RENEWAL(3), ACCOUNT_CREATE(4), ACCOUNT_UPDATE(5), ACCOUNT_DELETE(6),
	ACCOUNT_BLOCK(7), ACCOUNT_UNBLOCK(8), PASSWORD_CHANGE(9);

	private int code;

	private RequestType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
