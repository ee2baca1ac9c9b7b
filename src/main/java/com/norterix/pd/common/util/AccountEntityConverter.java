package com.norterix.pd.common.util;

import com.norterix.certification.common.enumeration.AccountAttributeType;

/**
 * Converts an account attribute to the key of its entity field.
 */
public class AccountEntityConverter {

	public static String convert(AccountAttributeType type, String name) {
		return "ACCOUNT." + type.name() + "." + name;
	}
}
