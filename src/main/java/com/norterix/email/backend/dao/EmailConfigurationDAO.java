/*
 * Reads the email service's settings as name and value pairs, and saves them with one statement
 * per setting.
 */
package com.norterix.email.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.common.bean.EmailConfigurationBean;

/**
 * Reads and stores the settings of the email service.
 */
public class EmailConfigurationDAO extends DAO {

	public EmailConfigurationDAO(ILogger logger) {
		super(logger);
	}

	public BeanList<EmailConfigurationBean> find(EmailConfigurationBean filter, Paging paging) throws BackendException {
		return findByExample(EmailConfigurationBean.class, "SELECT name, value FROM email_configurations", filter, paging);
	}

	/**
	 * Stores each setting by name, adding it or replacing its value.
	 */
	public BeanList<EmailConfigurationBean> saveConfigurations(BeanList<EmailConfigurationBean> configurations) throws BackendException {
		// MERGE with KEY (name) updates the row of a name that exists and inserts one otherwise,
		// so saving the same list twice still leaves one row per name, and a name repeated in the
		// list ends with its last value. The list is returned as it was given.
		for (EmailConfigurationBean configuration : configurations)
			update("MERGE INTO email_configurations (name, value) KEY (name) VALUES (?, ?)", configuration.getName(), configuration.getValue());
		return configurations;
	}
}
