// Stand-in for the REST client factory of the email service, which cannot be had: it gives the
// in-process service of this project instead of a client of the remote server.
package com.ibm;

import com.ibm.interfaces.IEmailServices;

/**
 * Gives the client of a service interface.
 */
public class RestClientFactory {

	private static final IEmailServices EMAIL_SERVICES = new EmailServices();

	public static Object getClient(Class<?> type) {
		if (type != IEmailServices.class)
			throw new IllegalArgumentException("No client of " + type.getName());
		return EMAIL_SERVICES;
	}
}
