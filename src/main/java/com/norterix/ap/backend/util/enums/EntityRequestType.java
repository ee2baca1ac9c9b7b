package com.norterix.ap.backend.util.enums;

/**
 * The kind of entity an entity field of a request belongs to.
 */
public enum EntityRequestType {
	ACCOUNT
}
