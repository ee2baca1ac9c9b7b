package com.norterix.ap.backend.hbean.request;

/**
 * Names of the additional data of an account request.
 */
public class AdditionalData {

	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final String ACCOUNT_CODE = "ACCOUNT_CODE";
	public static final String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
	public static final String ACCOUNT_BLOCK = "ACCOUNT_BLOCK";
}
