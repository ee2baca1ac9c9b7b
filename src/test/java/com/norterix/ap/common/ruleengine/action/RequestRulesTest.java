/*
 * Checks the request rules against DEMO realm databases: generating access, delegation, account
 * and entity requests, finding them, making execution children, and approving or rejecting.
 * Connections come from open(), which records each one so that close() shuts them all after every
 * test. Requests made through one application are mostly read back through ACCESSREQUESTS by
 * detail(). Rows are never removed, so searches that count rows use unique() codes.
 */
package com.norterix.ap.common.ruleengine.action;

import static org.junit.jupiter.api.Assertions.*;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import java.util.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RequestRulesTest {

	static final String P = "ADMIN/ADMIN";
	/**
	 * This counter is static, so it keeps growing across every test in the same JVM.
	 */
	static int seq;
	/**
	 * Holds every DAO handed out by open(). A test that builds its own DAO adds it here so that
	 * close() shuts it as well.
	 */
	final List<DAO> opened = new ArrayList<DAO>();

	DAO open(IdeasApplications app) throws BackendException {
		String user = Global.getDBUser(app.getName(), "DEMO");
		DAO sql = new DAO(Log.getLog(user, app));
		sql.setConnection(true, user, "test", null, app.getName());
		opened.add(sql);
		return sql;
	}

	@AfterEach
	void close() throws BackendException {
		for (DAO sql : opened)
			sql.closeConnection();
	}

	static String unique(String prefix) {
		// unique("finder") gives finder, then the counter, an underscore and the nanoTime. The
		// counter keeps two calls apart even when their nanoTime matches.
		return prefix + (++seq) + "_" + System.nanoTime();
	}

	static List<SwimEntitlementBean> roles(String... names) {
		List<SwimEntitlementBean> roles = new ArrayList<SwimEntitlementBean>();
		for (String name : names) {
			SwimEntitlementBean role = new SwimEntitlementBean();
			// The id is the name's length, so "Reader" gets 6, which the entitlement key in the
			// access change test matches, and "R" gets 1. Names of equal length share an id.
			role.setId(Long.valueOf(name.length()));
			role.setName(name);
			roles.add(role);
		}
		return roles;
	}

	SwimRequestBean detail(SwimRequestBean request) throws BackendException {
		// Always reads through an ACCESSREQUESTS connection, so a request made under another
		// application is checked from that side.
		return RequestFindRule.findRequestDetail(open(IdeasApplications.ACCESSREQUESTS), request);
	}

	@Test
	void operationCodeIsAcronymUnderscoreNumberAndNewEachCall() {
		String code = MasterAction.generateCod_Operation();
		// The code is expected to be ARM_ followed by digits, and two calls in a row must give
		// different codes.
		assertTrue(code.matches("ARM_\\d+"), code);
		assertNotEquals(code, MasterAction.generateCod_Operation());
	}

	@Test
	void userThatNoRealmNamesFails() throws BackendException {
		// NOBODY stands for a database user that names no realm, so even a search with an empty
		// filter is expected to throw.
		DAO sql = new DAO(Log.getLog("NOBODY", IdeasApplications.ACCESSGOVERNANCECORE));
		sql.setConnection(true, "NOBODY", "test", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		opened.add(sql);
		assertThrows(BackendException.class, () -> RequestFindRule.findRequest(sql, new SwimRequestBean(), null, null));
	}

	@Test
	void accessChangeRequestIsStoredWholeFromBothBranches() throws BackendException {
		// The same checks run once for each application, so both generation branches must store
		// everything: roles, rights, accounts and notes.
		for (IdeasApplications app : new IdeasApplications[] { IdeasApplications.ACCESSREQUESTS, IdeasApplications.ACCESSGOVERNANCECORE }) {
			List<SwimEntitlementBean> add = roles("Reader");
			EntitlementBean entitlement = new EntitlementBean();
			entitlement.setId(Long.valueOf(6L));
			entitlement.setName("Reader");
			ServiceAttributeBean right = new ServiceAttributeBean();
			right.setName("LIMIT");
			right.setValue("100");
			BeanList<ServiceAttributeBean> rights = new BeanList<ServiceAttributeBean>();
			rights.add(right);
			Map<EntitlementBean, BeanList<ServiceAttributeBean>> map = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
			map.put(entitlement, rights);
			add.get(0).setServiceattributeMap(map);
			// The account map keys the target to the account code. Both the map and the rights are
			// expected back on the stored role to add.
			add.get(0).setAccountMap(Collections.singletonMap("LDAP", "jdoe01"));
			SwimRequestBean made = RequestGenerationRule.generateAccessChangeRequest(open(app), "jdoe", "asmith", add, roles("Writer"), roles("Owner"), "a note", P, null);
			SwimRequestBean stored = detail(made);
			// A freshly generated access change is expected to be OPEN, unlike the INFORMAL and
			// EXECUTION requests made for operators.
			assertEquals("OPEN", stored.getStatus());
			assertEquals("jdoe", stored.getApplicant_userid());
			assertEquals("asmith", stored.getBeneficiary_userid());
			assertEquals("a note", stored.getNotes());
			SwimEntitlementBean role = stored.getRolesToAdd().get(0);
			assertEquals("Reader", role.getName());
			assertEquals("jdoe01", role.getAccountMap().get("LDAP"));
			ServiceAttributeBean storedRight = role.getServiceattributeMap().values().iterator().next().get(0);
			assertEquals("LIMIT=100", storedRight.getName() + "=" + storedRight.getValue());
			assertEquals("Writer", stored.getRolesToRemove().get(0).getName());
			assertEquals("Owner", stored.getRolesToUpdate().get(0).getName());
		}
	}

	@Test
	void delegationAndAdminVariantsFlagTheirRoles() throws BackendException {
		DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		// The admin variants set administrative to 1 on their roles, while a plain delegation
		// leaves it null. The admin delegation also takes an empty update list.
		SwimRequestBean admin = detail(RequestGenerationRule.generateAdminAccessChangeRequest(sql, "jdoe", "asmith", roles("A"), roles("B"), roles("C"), P, null));
		assertEquals(Long.valueOf(1L), admin.getRolesToAdd().get(0).getAdministrative());
		assertEquals(Long.valueOf(1L), admin.getRolesToUpdate().get(0).getAdministrative());
		SwimRequestBean delegation = detail(RequestGenerationRule.generateDelegationChangeRequest(sql, "jdoe", "asmith", "bboss", roles("D"), null, null, P, null));
		assertEquals("bboss", delegation.getDelegant_userid());
		assertNull(delegation.getRolesToAdd().get(0).getAdministrative());
		SwimRequestBean adminDelegation = detail(RequestGenerationRule.generateAdminDelegationChangeRequest(sql, "jdoe", "asmith", "bboss",
				roles("E"), roles("F"), new ArrayList<SwimEntitlementBean>(), P, null));
		assertEquals(Long.valueOf(1L), adminDelegation.getRolesToRemove().get(0).getAdministrative());
		assertEquals("bboss", adminDelegation.getDelegant_userid());
	}

	@Test
	void accountChangeRequestsCarryTheBeneficiarysAccounts() throws BackendException {
		DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		// The lock map keys a configuration name to its block. The unlock and reset lists only
		// name configurations.
		Map<String, Block> lock = Collections.singletonMap("LDAP", new Block("100000"));
		SwimRequestBean all = detail(RequestGenerationRule.generateAccountChangeRequest(sql, "jdoe", "asmith", lock, Arrays.asList("SAP"), Arrays.asList("AD"), P, null));
		assertEquals("LDAP", all.getToLock().get(0).getPwdcfg_name());
		assertEquals("100000", all.getToLock().get(0).getBlock().getInsert());
		// Each account entry takes the beneficiary as its person code.
		assertEquals("asmith", all.getToLock().get(0).getPerson_code());
		assertEquals("SAP", all.getToUnLock().get(0).getPwdcfg_name());
		assertEquals("AD", all.getToReset().get(0).getPwdcfg_name());
		assertEquals(1, detail(RequestGenerationRule.generateAccountLockRequest(sql, "jdoe", "asmith", lock, P, null)).getToLock().size());
		SwimRequestBean unlock = detail(RequestGenerationRule.generateAccountUnLockRequest(sql, "jdoe", "asmith", Arrays.asList("SAP"), P, null));
		assertEquals("SAP", unlock.getToUnLock().get(0).getPwdcfg_name());
		// An unlock-only request has an empty lock list, not a null one.
		assertTrue(unlock.getToLock().isEmpty());
		assertEquals("AD", detail(RequestGenerationRule.generateAccountResetRequest(sql, "jdoe", "asmith", Arrays.asList("AD"), P, null)).getToReset().get(0).getPwdcfg_name());
	}

	@Test
	void requestWithoutTypeIsStoredWithTheTypeOfWhatItCarries() throws BackendException {
		DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		Map<String, Block> lock = Collections.singletonMap("LDAP", new Block("100000"));
		SwimRequestBean typed = new SwimRequestBean();
		// This bean has type 6 set by the caller and also carries a role to add.
		typed.setReqtype(6);
		typed.setRolesToAdd(roles("R"));
		// In order, the expected types are: add and remove gives 1, remove and update gives 2,
		// lock and unlock gives 7, reset gives 9, entity change gives null, and the preset bean
		// keeps 6.
		SwimRequestBean[] made = { RequestGenerationRule.generateAccessChangeRequest(sql, "jdoe", "asmith", roles("A"), roles("B"), null, P, null),
				RequestGenerationRule.generateAccessChangeRequest(sql, "jdoe", "asmith", null, roles("B"), roles("C"), P, null),
				RequestGenerationRule.generateAccountChangeRequest(sql, "jdoe", "asmith", lock, Arrays.asList("SAP"), null, P, null),
				RequestGenerationRule.generateAccountResetRequest(sql, "jdoe", "asmith", Arrays.asList("AD"), P, null),
				RequestGenerationRule.generateEntityChangeRequest(sql, "jdoe", new ArrayList<EntityScopeFieldBean>(), P, null),
				RequestGenerationRule.generateRequest(sql, typed, P, null) };
		String types = "";
		for (SwimRequestBean request : made)
			types += detail(request).getReqtype() + " ";
		assertEquals("1 2 7 9 null 6 ", types);
	}

	@Test
	void entityChangeRequestKeepsItsApplicantAndFields() throws BackendException {
		EntityScopeFieldBean field = new EntityScopeFieldBean();
		field.setField("account.mail");
		field.setEntityTypeEnum(EntityRequestType.ACCOUNT);
		field.setNewValue("a@b.c");
		field.setMandatory(Boolean.TRUE);
		SwimRequestBean stored = detail(RequestGenerationRule.generateEntityChangeRequest(open(IdeasApplications.ACCESSGOVERNANCECORE), "jdoe", Arrays.asList(field), P, null));
		assertEquals("jdoe", stored.getApplicant_userid());
		EntityScopeFieldBean storedField = stored.getEntityFields().get(0);
		assertEquals(EntityRequestType.ACCOUNT, storedField.getEntityTypeEnum());
		assertEquals("a@b.c", storedField.getNewValue());
		assertEquals(Boolean.TRUE, storedField.getMandatory());
	}

	@Test
	void emptyOrNullCodesAndPermissionThrow() throws BackendException {
		final DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		// Both null and "" must be refused for each code: the permission, the applicant, the
		// beneficiary, the delegant, and the permission of authorize and reject.
		for (final String empty : new String[] { null, "" }) {
			List<Executable> calls = Arrays.<Executable>asList(
					() -> RequestGenerationRule.generateRequest(sql, new SwimRequestBean(), empty, null),
					() -> RequestGenerationRule.generateAccessChangeRequest(sql, empty, "b", null, null, null, P, null),
					() -> RequestGenerationRule.generateAccessChangeRequest(sql, "a", empty, null, null, null, P, null),
					() -> RequestGenerationRule.generateAccessChangeRequest(sql, "a", "b", null, null, null, empty, null),
					() -> RequestGenerationRule.generateDelegationChangeRequest(sql, "a", "b", empty, null, null, null, P, null),
					() -> RequestGenerationRule.generateAccountChangeRequest(sql, "a", empty, null, null, null, P, null),
					() -> RequestGenerationRule.generateEntityChangeRequest(sql, empty, null, P, null),
					() -> RequestAuthorizationRule.authorizeRequest(sql, new SwimRequestBean(), "x", empty, null),
					() -> RequestAuthorizationRule.rejectRequest(sql, new SwimRequestBean(), "x", empty, null));
			for (Executable call : calls)
				assertThrows(BackendException.class, call);
		}
	}

	@Test
	void failedGenerationFromAnotherApplicationThrows() throws BackendException {
		final DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		final SwimRequestBean tooLong = new SwimRequestBean();
		// The notes are padded to 4001 characters. Both generateRequest and generate4Operator are
		// expected to report the failed store as a BackendException.
		tooLong.setNotes(String.format("%4001s", "n"));
		assertThrows(BackendException.class, () -> RequestGenerationRule.generateRequest(sql, tooLong, P, null));
		assertThrows(BackendException.class, () -> RequestGenerationRule.generate4Operator(sql, tooLong, null));
	}

	@Test
	void findRequestMatchesTheFilterWithinItsPaging() throws BackendException {
		String applicant = unique("finder");
		DAO agc = open(IdeasApplications.ACCESSGOVERNANCECORE);
		// Three requests share the unique applicant and differ only in beneficiary, b0 to b2.
		for (int i = 0; i < 3; i++)
			RequestGenerationRule.generateAccessChangeRequest(agc, applicant, "b" + i, roles("R"), null, null, P, null);
		SwimRequestBean filter = new SwimRequestBean();
		filter.setApplicant_userid(applicant);
		assertEquals(3, RequestFindRule.findRequest(agc, filter, null, null).size());
		// Read through ACCESSREQUESTS with user op, Paging(2) is expected to return only two of
		// the three.
		assertEquals(2, RequestFindRule.findRequest(open(IdeasApplications.ACCESSREQUESTS), filter, "op", new Paging(2)).size());
		filter.setBeneficiary_userid("b1");
		assertEquals("b1", RequestFindRule.findRequest(agc, filter, null, null).get(0).getBeneficiary_userid());
		// Adding the beneficiary narrows the result to one, so the filter fields are combined.
		assertEquals(1, RequestFindRule.findRequest(agc, filter, null, null).size());
	}

	@Test
	void requestIsSentToExecutionAndFoundAsChild() throws BackendException {
		for (IdeasApplications app : new IdeasApplications[] { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.EMAILSERVICE }) {
			DAO sql = open(app);
			// The parent is made through ACCESSREQUESTS, and the child through the loop's
			// application, which includes EMAILSERVICE.
			SwimRequestBean parent = RequestGenerationRule.generateAccessChangeRequest(open(IdeasApplications.ACCESSREQUESTS), "jdoe", "asmith", roles("X"), null, null, P, null);
			// The child is expected to copy the parent's roles, be EXECUTION and point to the
			// parent, and findRequestChildren must return exactly this child.
			SwimRequestBean child = RequestGenerationRule.generate4Operator(sql, parent, null);
			assertEquals(parent.getId(), child.getParentRequest_id());
			assertEquals("EXECUTION", child.getStatus());
			assertEquals("X", child.getRolesToAdd().get(0).getName());
			BeanList<SwimRequestBean> children = RequestFindRule.findRequestChildren(sql, parent.getId(), null);
			assertEquals(1, children.size());
			assertEquals(child.getId(), children.get(0).getId());
		}
	}

	@Test
	void authorizationApprovesOrRejectsUnderTheAlias() throws BackendException {
		for (IdeasApplications app : new IdeasApplications[] { IdeasApplications.ACCESSREQUESTS, IdeasApplications.ACCESSGOVERNANCECORE }) {
			DAO sql = open(app);
			SwimRequestBean request = RequestGenerationRule.generateAccessChangeRequest(sql, "jdoe", "asmith", roles("R"), null, null, P, null);
			// Approving records the caller as alias. Rejecting the same bean afterwards is
			// expected to succeed and replace the alias.
			SwimRequestBean approved = RequestAuthorizationRule.authorizeRequest(sql, request, "boss", P, null);
			assertEquals("APPROVED", approved.getStatus());
			assertEquals("boss", approved.getAlias());
			assertEquals("REJECTED", RequestAuthorizationRule.rejectRequest(sql, request, "auditor", P, null).getStatus());
			assertEquals("auditor", detail(request).getAlias());
		}
	}

	@Test
	void escalationActivityRefusesAuthorization() throws BackendException {
		final String permission = unique("ESC/");
		// This anonymous DAO's initializer uses setDAO with a connection from open() and inserts
		// an ESCALATION activity for the unique permission. The instance itself is not kept.
		new DAO(null) {
			{
				setDAO(open(IdeasApplications.ACCESSREQUESTS));
				update("INSERT INTO activities (permission, type) VALUES (?, 'ESCALATION')", permission);
			}
		};
		for (IdeasApplications app : new IdeasApplications[] { IdeasApplications.ACCESSREQUESTS, IdeasApplications.ACCESSGOVERNANCECORE }) {
			final DAO sql = open(app);
			final SwimRequestBean request = RequestGenerationRule.generateAccessChangeRequest(sql, "jdoe", "asmith", roles("R"), null, null, P, null);
			// Under that permission, authorize and reject both throw with code 0, and the request
			// stays OPEN.
			assertEquals(0, assertThrows(BackendException.class, () -> RequestAuthorizationRule.authorizeRequest(sql, request, "a", permission, null)).getCode());
			assertEquals(0, assertThrows(BackendException.class, () -> RequestAuthorizationRule.rejectRequest(sql, request, "a", permission, null)).getCode());
			assertEquals("OPEN", detail(request).getStatus());
		}
	}

	@Test
	void detailOfNullRequestThrows() throws BackendException {
		DAO sql = open(IdeasApplications.ACCESSGOVERNANCECORE);
		// A null request is expected to be refused as a BackendException with code 310.
		assertEquals(310, assertThrows(BackendException.class, () -> RequestFindRule.findRequestDetail(sql, null)).getCode());
	}
}
