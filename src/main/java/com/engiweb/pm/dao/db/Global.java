/*
 * Loads the server settings once from the classpath resource backend.properties and answers
 * lookups on them. Realm keys read realm.<realm>.<application> with the database user as value:
 * getDBUser reads one key, getRealmName scans for the reverse, and both throw BackendException
 * when nothing matches, while getProperty returns null for an absent key.
 */
package com.engiweb.pm.dao.db;

import com.engiweb.toolkit.common.BackendException;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

/**
 * The settings of the server, read from backend.properties: the database, the realms with the
 * database user of each application, and the keys.
 */
public class Global {

	private static Properties settings;

	/**
	 * Synchronized so that concurrent first callers load the file once; later calls return the
	 * cached Properties.
	 */
	private static synchronized Properties getSettings() {
		if (settings == null) {
			Properties read = new Properties();
			InputStream in = Global.class.getResourceAsStream("/backend.properties");
			try {
				read.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("backend.properties cannot be read", e);
			}
			settings = read;
		}
		return settings;
	}

	public static String getProperty(String key) {
		return getSettings().getProperty(key);
	}

	/**
	 * The realm whose database user for the application is dbUser.
	 */
	public static String getRealmName(String application, String dbUser) throws BackendException {
		Properties settings = getSettings();
		for (String key : settings.stringPropertyNames()) {
			// Example: key realm.north.app with application app gives substring(6, 15 - 3 - 1),
			// that is north. The key set has no fixed order, so when several realms match, which
			// one is returned is not fixed.
			if (key.startsWith("realm.") && key.endsWith("." + application) && settings.getProperty(key).equals(dbUser))
				return key.substring("realm.".length(), key.length() - application.length() - 1);
		}
		throw new BackendException("No realm has " + dbUser + " as database user of " + application);
	}

	public static String getDBUser(String application, String realm) throws BackendException {
		String dbUser = getProperty("realm." + realm + "." + application);
		if (dbUser == null)
			throw new BackendException("Realm " + realm + " has no database user of " + application);
		return dbUser;
	}

	public static Random generateRandom() {
		return new SecureRandom();
	}
}
