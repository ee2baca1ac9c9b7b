package com.engiweb.toolkit.common;

/**
 * The error of a backend call: a message, or an error code.
 */
public class BackendException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public BackendException(int code) {
		super("Backend error " + code);
		this.code = code;
	}

	public BackendException(String message) {
		super(message);
	}

	public int getCode() {
		return code;
	}
}
