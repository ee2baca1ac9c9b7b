/*
 * Adapts a java.util.logging Logger, named by the application name, a dot and the database user,
 * to ILogger, mapping warn to WARNING and both error methods to SEVERE.
 */
package com.engiweb.toolkit.common;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the ILogger of a database user of an application, over java.util.logging.
 */
public class Log {

	public static ILogger getLog(String dbUser, IdeasApplications application) {
		final Logger logger = Logger.getLogger(application.getName() + "." + dbUser);
		return new ILogger() {
			public void info(String message) {
				logger.info(message);
			}

			public void warn(String message) {
				logger.warning(message);
			}

			public void error(Object message) {
				// A Throwable message is also passed as the thrown value so that its stack trace
				// is logged; a null message logs the text null.
				logger.log(Level.SEVERE, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
			}

			public void error(String message, Throwable t) {
				logger.log(Level.SEVERE, message, t);
			}
		};
	}
}
