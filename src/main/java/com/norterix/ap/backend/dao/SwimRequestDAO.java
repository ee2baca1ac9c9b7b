/*
 * Writes a request bean with its roles, rights, accounts, entity fields and additional data across
 * the requests, request_roles, request_rights, request_accounts, request_fields and request_data
 * tables, and rebuilds the bean from them. store writes the request row first, then the child rows
 * keyed by the id that insert returns; load reads the request row, then each child list by request
 * id and kind string. Role and account lists are told apart only by that kind, so store and load
 * must use the same kind for the same list. The request DAOs built on this class call store and
 * then load to return a request as stored.
 */
package com.norterix.ap.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads a request back whole; the request DAOs built on it store requests with all that they
 * carry through the same tables.
 */
public class SwimRequestDAO extends DAO {

	/**
	 * Set by initialize; subclasses read these, as AuthorizeRequest reads permission to find its
	 * activity.
	 */
	protected String realm;
	protected String permission;
	protected UserBean user;

	public SwimRequestDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Records the realm, the permission and the user the DAO works for.
	 */
	public void initialize(String realm, String permission, UserBean user) {
		this.realm = realm;
		this.permission = permission;
		this.user = user;
	}

	/**
	 * Only the id of the given bean is used; the result is a new bean loaded from the tables, and
	 * the argument is not changed.
	 */
	public SwimRequestBean findRequestDetail(SwimRequestBean swimRequestBean) throws BackendException {
		return load(swimRequestBean.getId());
	}

	/**
	 * Throws BackendException when no request row has the id; the three role lists always come
	 * back as new lists, empty when nothing is stored under their kind.
	 */
	protected SwimRequestBean load(Long id) throws BackendException {
		BeanList<SwimRequestBean> found = query(SwimRequestBean.class, null, "SELECT * FROM requests WHERE id = ?", id);
		if (found.isEmpty())
			throw new BackendException("Request " + id + " not found");
		SwimRequestBean request = found.get(0);
		// The kind strings must match those used by store for the same list, or the list reads
		// back empty; UPDATE names both rolesToUpdate and toUpdate, which stay apart because they
		// live in different tables.
		request.setRolesToAdd(loadRoles(id, "ADD"));
		request.setRolesToRemove(loadRoles(id, "REMOVE"));
		request.setRolesToUpdate(loadRoles(id, "UPDATE"));
		request.setToLock(loadAccounts(id, "LOCK"));
		request.setToUnLock(loadAccounts(id, "UNLOCK"));
		request.setToReset(loadAccounts(id, "RESET"));
		request.setToCreate(loadAccounts(id, "CREATE"));
		request.setToDelete(loadAccounts(id, "DELETE"));
		request.setToUpdate(loadAccounts(id, "UPDATE"));
		request.setToChangePwd(loadAccounts(id, "CHANGEPWD"));
		request.setEntityFields(query(EntityScopeFieldBean.class, null, "SELECT * FROM request_fields WHERE request_id = ? ORDER BY id", id));
		// Additional data come back in a HashSet, so the id order of the query is lost;
		// AdditionalDataBean defines no equals, so every row stays its own element.
		request.setAdditionalData(new HashSet<AdditionalDataBean>(query(AdditionalDataBean.class, null, "SELECT * FROM request_data WHERE request_id = ? ORDER BY id", id)));
		return request;
	}

	/**
	 * The request's type, else the RequestType of the first list it carries, in RequestType's
	 * order (a password reset is a PASSWORD_CHANGE); null when it carries none of them.
	 */
	private static Integer type(SwimRequestBean request) {
		// A reqtype already set wins, even when the lists would give another type.
		if (request.getReqtype() != null)
			return request.getReqtype();
		List<?>[] carried = { request.getRolesToAdd(), request.getRolesToRemove(), request.getRolesToUpdate(), request.getToCreate(),
				request.getToUpdate(), request.getToDelete(), request.getToLock(), request.getToUnLock(), request.getToReset(), request.getToChangePwd() };
		// Parallel to carried: types[i] is the type of carried[i], so both arrays need the same
		// length and order; toReset and toChangePwd both map to PASSWORD_CHANGE.
		RequestType[] types = { RequestType.ROLE_ASSIGN, RequestType.ROLE_REMOVAL, RequestType.ROLE_RENEWAL, RequestType.ACCOUNT_CREATE,
				RequestType.ACCOUNT_UPDATE, RequestType.ACCOUNT_DELETE, RequestType.ACCOUNT_BLOCK, RequestType.ACCOUNT_UNBLOCK,
				RequestType.PASSWORD_CHANGE, RequestType.PASSWORD_CHANGE };
		// First non-empty list wins; for example, with reqtype null, rolesToAdd empty and two
		// accounts in toLock, index 6 is the first hit and the code is 7 (ACCOUNT_BLOCK).
		for (int i = 0; i < carried.length; i++)
			if (carried[i] != null && !carried[i].isEmpty())
				return types[i].getCode();
		return null;
	}

	/**
	 * Stores the request as a child of parentId with the status; returns its new id.
	 */
	protected Long store(SwimRequestBean request, Long parentId, String status) throws BackendException {
		// The type may be null when every list is null or empty; parentId may be null; the
		// returned id keys every child row written below.
		Long id = insert("INSERT INTO requests (parentRequest_id, reqtype, status, applicant_userid, beneficiary_userid, delegant_userid, notes, process, alias, attr8, attr10) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				parentId, type(request), status, request.getApplicant_userid(), request.getBeneficiary_userid(), request.getDelegant_userid(),
				request.getNotes(), request.getProcess(), request.getAlias(), request.getAttr8(), request.getAttr10());
		// Each list is written under the kind that load reads it back with; storeRoles and
		// storeAccounts skip a null list.
		storeRoles(id, "ADD", request.getRolesToAdd());
		storeRoles(id, "REMOVE", request.getRolesToRemove());
		storeRoles(id, "UPDATE", request.getRolesToUpdate());
		storeAccounts(id, "LOCK", request.getToLock());
		storeAccounts(id, "UNLOCK", request.getToUnLock());
		storeAccounts(id, "RESET", request.getToReset());
		storeAccounts(id, "CREATE", request.getToCreate());
		storeAccounts(id, "DELETE", request.getToDelete());
		storeAccounts(id, "UPDATE", request.getToUpdate());
		storeAccounts(id, "CHANGEPWD", request.getToChangePwd());
		// Entity fields and additional data are written as given and a null collection writes
		// nothing; the entity type is stored by its enum name, or null.
		if (request.getEntityFields() != null)
			for (EntityScopeFieldBean f : request.getEntityFields())
				update("INSERT INTO request_fields (request_id, field, entityTypeEnum, repository, oldValue, newValue, columnType, localization, defaultValue, editable, mandatory) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						id, f.getField(), f.getEntityTypeEnum() == null ? null : f.getEntityTypeEnum().name(), f.getRepository(), f.getOldValue(), f.getNewValue(),
						f.getColumnType(), f.getLocalization(), f.getDefaultValue(), f.getEditable(), f.getMandatory());
		if (request.getAdditionalData() != null)
			for (AdditionalDataBean d : request.getAdditionalData())
				update("INSERT INTO request_data (request_id, name, value, attr2, attr3) VALUES (?, ?, ?, ?, ?)", id, d.getName(), d.getValue(), d.getAttr2(), d.getAttr3());
		return id;
	}

	/**
	 * Writes one request_roles row per role and, under the id that insert returns for that row,
	 * one request_rights row per right.
	 */
	private void storeRoles(Long requestId, String kind, List<SwimEntitlementBean> roles) throws BackendException {
		if (roles == null)
			return;
		for (SwimEntitlementBean role : roles) {
			String cfg = null;
			// Only the first key of the account map and its value are stored, so a role with
			// several accounts keeps one, chosen by the map's iteration order; for example, a map
			// holding only cfgA to acc1 stores account_cfg cfgA and account_code acc1.
			if (role.getAccountMap() != null && !role.getAccountMap().isEmpty())
				cfg = role.getAccountMap().keySet().iterator().next();
			Long roleId = insert("INSERT INTO request_roles (request_id, kind, entitlement_id, name, administrative, accountId, account_cfg, account_code) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					requestId, kind, role.getId(), role.getName(), role.getAdministrative(), role.getAccountId(), cfg, cfg == null ? null : role.getAccountMap().get(cfg));
			// The rights map is flattened: every right row repeats its entitlement's id and name,
			// which is what lets loadRoles group the rows again.
			if (role.getServiceattributeMap() != null)
				for (Map.Entry<EntitlementBean, BeanList<ServiceAttributeBean>> rights : role.getServiceattributeMap().entrySet())
					for (ServiceAttributeBean right : rights.getValue())
						update("INSERT INTO request_rights (role_id, entitlement_id, entitlement_name, name, value) VALUES (?, ?, ?, ?, ?)",
								roleId, rights.getKey().getId(), rights.getKey().getName(), right.getName(), right.getValue());
		}
	}

	/**
	 * Returns a new list, empty when no row has this request id and kind, with roles in id order.
	 */
	private List<SwimEntitlementBean> loadRoles(Long requestId, String kind) throws BackendException {
		BeanList<SwimEntitlementBean> roles = new BeanList<SwimEntitlementBean>();
		// Rows come back as maps from column name to value, and each value is cast to the type its
		// setter takes, so a column read back as another type throws ClassCastException.
		for (Map<String, Object> row : query(null, "SELECT * FROM request_roles WHERE request_id = ? AND kind = ? ORDER BY id", requestId, kind)) {
			SwimEntitlementBean role = new SwimEntitlementBean();
			role.setId((Long) row.get("entitlement_id"));
			role.setName((String) row.get("name"));
			role.setAdministrative((Long) row.get("administrative"));
			role.setAccountId((Long) row.get("accountId"));
			// The account map is rebuilt only when a config was stored, holding just the one pair
			// that storeRoles wrote; otherwise it stays null.
			if (row.get("account_cfg") != null) {
				role.setAccountMap(new HashMap<String, String>());
				role.getAccountMap().put((String) row.get("account_cfg"), (String) row.get("account_code"));
			}
			// Rights are grouped by entitlement id: the first right of an id creates an
			// EntitlementBean with only that id and name, and later rights join its list. Rows
			// (e1, r1), (e2, r2), (e1, r3) give e1 with [r1, r3] and e2 with [r2].
			Map<Long, EntitlementBean> entitlements = new HashMap<Long, EntitlementBean>();
			Map<EntitlementBean, BeanList<ServiceAttributeBean>> rights = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
			// row.get("id") is the role row's own id, the value storeRoles wrote as role_id.
			for (ServiceAttributeBean right : query(ServiceAttributeBean.class, null, "SELECT * FROM request_rights WHERE role_id = ? ORDER BY id", row.get("id"))) {
				EntitlementBean entitlement = entitlements.get(right.getEntitlement_id());
				if (entitlement == null) {
					entitlement = new EntitlementBean();
					entitlement.setId(right.getEntitlement_id());
					entitlement.setName(right.getEntitlement_name());
					entitlements.put(right.getEntitlement_id(), entitlement);
					rights.put(entitlement, new BeanList<ServiceAttributeBean>());
				}
				rights.get(entitlement).add(right);
			}
			// A role without rights keeps a null map rather than an empty one.
			if (!rights.isEmpty())
				role.setServiceattributeMap(rights);
			roles.add(role);
		}
		return roles;
	}

	/**
	 * Writes one request_accounts row per account under the kind; block is stored through
	 * getInsert of its value, or as null when unset.
	 */
	private void storeAccounts(Long requestId, String kind, List<AccountBean> accounts) throws BackendException {
		if (accounts == null)
			return;
		for (AccountBean account : accounts)
			update("INSERT INTO request_accounts (request_id, kind, account_id, code, person_code, pwdcfg_name, block) VALUES (?, ?, ?, ?, ?, ?, ?)",
					requestId, kind, account.getId(), account.getCode(), account.getPerson_code(), account.getPwdcfg_name(),
					account.getBlock() == null ? null : account.getBlock().getInsert());
	}

	private List<AccountBean> loadAccounts(Long requestId, String kind) throws BackendException {
		// account_id is aliased to id so that it fills the bean's id; only these five columns are
		// set on the loaded beans.
		return query(AccountBean.class, null, "SELECT account_id id, code, person_code, pwdcfg_name, block FROM request_accounts WHERE request_id = ? AND kind = ? ORDER BY id", requestId, kind);
	}
}
