package com.norterix.ap.backend.util.enums;

/**
 * The process of the activity that a permission names.
 */
public enum ProcessType {
	AUTHORIZATION, ESCALATION
}
