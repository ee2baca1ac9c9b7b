/*
 * Holds four plain strings with no checks. DAO.setConnection fills only dbUser, and DAO.setDAO
 * hands this same instance to the second DAO, so a setter called through one DAO is seen by the
 * other.
 */
package com.engiweb.pm.entity;

/**
 * Who a connection works for: database user, realm and locales (language tags).
 */
public class ClientInfo {

	private String dbUser;
	private String realm;
	private String locale;
	private String clientLocale;

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getClientLocale() {
		return clientLocale;
	}

	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}
}
