package com.engiweb.pm.dao.db;

/**
 * The database user a DAO's connection was opened for.
 */
public class CntSQL {

	public String dbUser;
}
