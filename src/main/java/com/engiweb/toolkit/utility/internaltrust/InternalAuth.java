package com.engiweb.toolkit.utility.internaltrust;

import com.engiweb.pm.dao.db.Global;

/**
 * The token key that the server's own services pass to each other.
 */
public class InternalAuth {

	public static String getTokenKey() {
		return Global.getProperty("internal.token.key");
	}
}
