/*
 * Maps each supported bean class to the select its rows come from, and returns the one stored row
 * matching a bean's non-null fields. checkAB wraps that select in DAO.findByExample, so each
 * select's column aliases must match the bean's setter names, ignoring case.
 */
package com.engiweb.profilemanager.backend.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the identity data DAOs: looks up stored beans by example.
 */
public class SQLH extends DAO {

	private static final Map<Class<?>, String> SELECTS = new HashMap<Class<?>, String>();

	static {
		SELECTS.put(TargetBean.class, "SELECT value, pwdcfg_id FROM targets");
		SELECTS.put(PwdCfgBean.class, "SELECT id, name, sync FROM pwdcfgs");
		// changeLogId is the account's highest change log id, or null when it has none.
		SELECTS.put(AccountBean.class, "SELECT a.id, a.code, a.person_id, p.code person_code, a.pwdcfg_id, c.name pwdcfg_name, a.block,"
				+ " (SELECT MAX(l.id) FROM changelogs l WHERE l.account_id = a.id) changeLogId"
				+ " FROM accounts a JOIN persons p ON p.id = a.person_id JOIN pwdcfgs c ON c.id = a.pwdcfg_id");
		SELECTS.put(UserBean.class, "SELECT id, code FROM persons");
		SELECTS.put(EntitlementBean.class, "SELECT id, name, type, application_name, functionalityType_name, externalRef FROM entitlements");
	}

	public SQLH(ILogger logger) {
		super(logger);
	}

	/**
	 * The stored row matching the bean's non-null fields; throws when none matches.
	 */
	public Object checkAB(Object bean, boolean check) throws BackendException {
		// Example: a UserBean with only code u1 runs SELECT * FROM (SELECT id, code FROM persons)
		// t WHERE 1=1 AND Code = ? with u1. Paging(1) keeps only the first row the database
		// returns.
		BeanList<?> found = findByExample(bean.getClass(), SELECTS.get(bean.getClass()), bean, new Paging(1));
		if (found.isEmpty())
			throw new BackendException(bean.getClass().getSimpleName() + " not found");
		return found.get(0);
	}
}
