package com.norterix.certification.common.enumeration;

/**
 * The kinds of account attribute: the local fixed ones every account has, and the remote ones
 * of its target.
 */
public enum AccountAttributeType {
	LOCAL_FIXED, REMOTE
}
