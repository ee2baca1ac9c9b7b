/*
 * Reads change logs by example, then runs one changelog_attrs query per log and sets its rows on
 * that log as a fresh AccountAttributes.
 */
package com.engiweb.profilemanager.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.backend.dao.db.SQLH;
import com.engiweb.profilemanager.common.bean.ChangeLogBean;
import com.engiweb.profilemanager.common.bean.ChangeLogBean.AccountAttributes;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.certification.common.enumeration.AccountAttributeType;

import java.util.Map;

/**
 * The DAO of the account change logs.
 */
public class ChangeLogDAO extends SQLH {

	public ChangeLogDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * The change logs matching the filter, in id order, each with its attributes.
	 */
	public BeanList<ChangeLogBean> find(ChangeLogBean filter) throws BackendException {
		// Only the filter's id can become a condition, since getAccountAttributes returns no
		// String, Boolean or Number; a null filter gives every log.
		BeanList<ChangeLogBean> logs = findByExample(ChangeLogBean.class, "SELECT id FROM changelogs ORDER BY id", filter, null);
		for (ChangeLogBean log : logs) {
			AccountAttributes attributes = new AccountAttributes();
			// Rows sharing type and name collect under one key. A type that is no
			// AccountAttributeType constant makes valueOf throw IllegalArgumentException, not
			// BackendException.
			for (Map<String, Object> row : query(null, "SELECT type, name, old_value, new_value FROM changelog_attrs WHERE changelog_id = ? ORDER BY id", log.getId()))
				attributes.add(AccountAttributeType.valueOf((String) row.get("type")), (String) row.get("name"), (String) row.get("old_value"),
						(String) row.get("new_value"));
			log.setAccountAttributes(attributes);
		}
		return logs;
	}
}
