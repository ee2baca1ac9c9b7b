package com.engiweb.profilemanager.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.backend.dao.db.SQLH;

/**
 * The DAO of the accounts.
 */
public class AccountDAO extends SQLH {

	public AccountDAO(ILogger logger) {
		super(logger);
	}
}
