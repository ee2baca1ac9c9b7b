/*
 * Reads a person's rights on entitlements from person_rights joined to entitlements. checkService
 * calls findPersonRights once per entitlement, unfiltered and unpaged, and keeps only entitlements
 * with at least one right.
 */
package com.engiweb.profilemanager.backend.dao.rights;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.backend.dao.db.SQLH;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.HashMap;

/**
 * The DAO of the rights of persons on entitlements.
 */
public class RightsDAO extends SQLH {

	public RightsDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Each entitlement on which the user has rights, with those rights.
	 */
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean user, BeanList<EntitlementBean> ents) throws BackendException {
		// EntitlementBean keeps Object's equals and hashCode, so the keys are the very instances
		// in ents; a repeated instance is queried again and its entry replaced.
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> rights = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
		for (EntitlementBean ent : ents) {
			BeanList<ServiceAttributeBean> found = findPersonRights(null, ent, user, null);
			if (!found.isEmpty())
				rights.put(ent, found);
		}
		return rights;
	}

	/**
	 * The user's rights on the entitlement matching the filter's non-null fields.
	 */
	public BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean filter, EntitlementBean ent, UserBean user, Paging paging)
			throws BackendException {
		// The user and entitlement ids fill the inner select's two placeholders before the
		// filter's values, which is the order findByExample adds them in. A null paging sets no
		// row limit.
		return findByExample(ServiceAttributeBean.class, "SELECT r.name, r.value, r.entitlement_id, e.name entitlement_name FROM person_rights r"
				+ " JOIN entitlements e ON e.id = r.entitlement_id WHERE r.person_id = ? AND r.entitlement_id = ? ORDER BY r.id", filter, paging,
				user.getId(), ent.getId());
	}
}
