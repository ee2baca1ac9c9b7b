/*
 * Tests what OperatorAction.createRequests4Operator makes of outgoing events. Each test opens a
 * connection and inserts a person, an entitlement with two rights for that person, and
 * configuration C with its target, account and change logs. Every code carries a nanoTime suffix
 * because the rows stay in the database. Events come from event(). Most go through run(), which
 * reads the stored detail back, so the assertions check what was saved.
 */
package com.norterix.ap.common.ruleengine.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.profilemanager.common.enumerations.LiveEvents;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.CryptoUtil;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.ruleengine.action.utils.EntitiesActionUtilityTest.Db;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Requests that outgoing events of a manual target give.
 */
public class OperatorActionTest {

	private static final ILogger LOG = Log.getLog("AGC_DEMO", IdeasApplications.ACCESSGOVERNANCECORE);
	private DAO sql;
	private Db db;
	/**
	 * This suffix is appended to every code, name and target so that rows left by separate runs do
	 * not share codes.
	 */
	private String u = "" + System.nanoTime();
	private Long pid, eid;

	@BeforeEach
	void open() throws Exception {
		sql = new DAO(LOG);
		sql.setConnection(true, "AGC_DEMO", "test", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		db = new Db(sql);
		pid = db.add("INSERT INTO persons (code) VALUES (?)", "P" + u);
		// The name E+u, the type PT and the externalRef X+u are the values that permission events
		// carry as valore1, valore2 and valore3.
		eid = db.add("INSERT INTO entitlements (name, type, application_name, functionalityType_name, externalRef) VALUES (?, 2, 'APP', 'PT', ?)", "E" + u,
				"X" + u);
		// These are the person's two rights on the entitlement. The permission-add case expects
		// both, in this order, as level=lowzone=eu.
		db.add("INSERT INTO person_rights (person_id, entitlement_id, name, value) VALUES (?, ?, 'level', 'low'), (?, ?, 'zone', 'eu')", pid, eid, pid, eid);
		// Configuration C gets sync 1. Configuration S gets sync 0 in eventsThatGiveNoRequest, and
		// that is the contrasting case.
		cfg("C", 1);
	}

	@AfterEach
	void close() throws Exception {
		sql.closeConnection();
	}

	/** A configuration, its target of the same name and the person's account on it, with an empty and a newer change log. */
	private void cfg(String name, long sync) throws Exception {
		// The target's value equals the configuration name, and events set their target to name+u,
		// so an event's target points at this configuration and its account.
		Long cid = db.add("INSERT INTO pwdcfgs (name, sync) VALUES (?, ?)", name + u, sync);
		db.add("INSERT INTO targets (value, pwdcfg_id) VALUES (?, ?)", name + u, cid);
		Long aid = db.add("INSERT INTO accounts (code, person_id, pwdcfg_id) VALUES (?, ?, ?)", "A" + u, pid, cid);
		// The first change log has no attributes. The second one records CODE going from A0 to the
		// account code, which the modify case expects as the entity field A0>A+u.
		db.add("INSERT INTO changelogs (account_id) VALUES (?)", aid);
		db.add("INSERT INTO changelog_attrs (changelog_id, type, name, old_value, new_value) VALUES (?, 'LOCAL_FIXED', 'CODE', 'A0', ?)",
				db.add("INSERT INTO changelogs (account_id) VALUES (?)", aid), "A" + u);
	}

	/**
	 * The id 7 comes back in attr8. codOp is the operation code, and the tests use the AGC_, ARM_
	 * and MR_TARGET_ forms of it. valore5 is fixed to ROLE.
	 */
	private EventOutBean event(String target, LiveEvents op, String codOp, String v1, String v2, String v3) {
		EventOutBean e = new EventOutBean();
		e.setId(7L);
		e.setTarget(target + u);
		e.setApplication("APP");
		e.setPerson(pid);
		e.setUserID("A" + u);
		e.setOperation(op.getOperation());
		e.setCodiceOperazione(codOp);
		e.setValore1(v1);
		e.setValore2(v2);
		e.setValore3(v3);
		e.setValore5("ROLE");
		return e;
	}

	/**
	 * Returns null when the action makes no request, and otherwise the stored detail. Reading a
	 * null result instead would throw (see detailOfNullRequestThrows).
	 */
	private SwimRequestBean run(EventOutBean e, Properties p, boolean rights) throws Exception {
		SwimRequestBean r = OperatorAction.createRequests4Operator(sql, LOG, e, null, null, p, rights);
		return r == null ? null : RequestFindRule.findRequestDetail(sql, r);
	}

	/**
	 * Calls a getter by reflection. For example, "ToCreate" invokes getToCreate(). The cast takes
	 * the element type from the caller.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> list(SwimRequestBean r, Object name) throws Exception {
		return (List<T>) SwimRequestBean.class.getMethod("get" + name).invoke(r);
	}

	/**
	 * Encrypts with RSA and PKCS#1 padding under the Base64 public key read from rsa.public.key.
	 * The create case then expects the plaintext s3cret in attr10.
	 */
	private static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(Global.getProperty("rsa.public.key")))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	@Test
	void accountEventsGiveInformalRequests() throws Exception {
		String pwd = encrypt("s3cret"), a = "A" + u;
		// Each row holds the event, the RSA password or null, the list getter suffix, the type,
		// the process, the entity field string and one data entry. Create and password change
		// expect the CryptoUtil form of the plaintext, not the RSA text that was passed in.
		Object[][] cases = { { LiveEvents.OUT_ACCOUNTCREATE, pwd, "ToCreate", RequestType.ACCOUNT_CREATE, "Insert Account", "null>" + a, "ACCOUNT_PASSWORD=" + new CryptoUtil().encrypt("s3cret") },
				{ LiveEvents.OUT_ACCOUNTMODIFY, null, "ToUpdate", RequestType.ACCOUNT_UPDATE, "Modify Account", "A0>" + a, "ACCOUNT_BLOCK=000000" },
				{ LiveEvents.OUT_ACCOUNTREMOVE, null, "ToDelete", RequestType.ACCOUNT_DELETE, "Modify Account", "null>" + a, "ACCOUNT_BLOCK=000000" },
				{ LiveEvents.OUT_ACCOUNTDISABLE, null, "ToLock", RequestType.ACCOUNT_BLOCK, "Account_Change", "", "APP=000000" },
				{ LiveEvents.OUT_ACCOUNTENABLE, null, "ToUnLock", RequestType.ACCOUNT_UNBLOCK, "Account_Change", "", "APP=000000" },
				{ LiveEvents.OUT_ACCOUNTPWDCHANGE, pwd, "ToChangePwd", RequestType.PASSWORD_CHANGE, "ChangePassword", "",
						"APP=CHANGEPASSWORD." + new CryptoUtil().encrypt("s3cret") } };
		for (Object[] c : cases) {
			EventOutBean e = event("C", (LiveEvents) c[0], "AGC_1", null, (String) c[1], "000000");
			// Calls the six-argument overload directly with applicant op.
			SwimRequestBean r = RequestFindRule.findRequestDetail(sql, OperatorAction.createRequests4Operator(sql, LOG, e, null, "op", new Properties()));
			assertEquals("INFORMAL", r.getStatus());
			assertNull(r.getParentRequest_id());
			assertEquals(c[4], r.getProcess());
			assertEquals(((RequestType) c[3]).getCode(), r.getReqtype().intValue());
			// Packs four checks into one: the notes take the operation code, attr8 takes the event
			// id, the applicant is op and the beneficiary is the person's code.
			assertEquals("AGC_1 7 op P" + u, r.getNotes() + " " + r.getAttr8() + " " + r.getApplicant_userid() + " " + r.getBeneficiary_userid());
			assertEquals(a, list(r, c[2]).size() == 1 ? ((AccountBean) list(r, c[2]).get(0)).getCode() : null);
			assertEquals(c[1] == null ? null : "s3cret", r.getAttr10());
			String fields = "";
			for (EntityScopeFieldBean f : r.getEntityFields())
				fields += f.getOldValue() + ">" + f.getNewValue();
			assertEquals(c[5], fields);
			String data = "";
			for (AdditionalDataBean d : r.getAdditionalData())
				data += d.getName() + "=" + d.getValue() + " ";
			// The trailing space keeps an entry from matching only the prefix of a longer value.
			// The data string doubles as the failure message.
			assertTrue(data.contains(c[6] + " "), data);
		}
	}

	@Test
	void permissionAndRightEventsGiveArmChildRequests() throws Exception {
		SwimRequestBean parent = RequestGenerationRule.generateAccessChangeRequest(sql, "op", "P" + u, RequestRulesTest.roles("R"), null, null, "ADMIN/ADMIN", "op");
		// Events under ARM_ plus the parent's id are expected to become EXECUTION children of that
		// parent.
		String arm = "ARM_" + parent.getId();
		// Each row holds the event, valore1, valore2, the list getter, the type and the expected
		// rights. Only the right-remove row expects the removal note checked at the end.
		Object[][] cases = { { LiveEvents.OUT_PERMISSIONADD, "E" + u, "PT", "RolesToAdd", RequestType.ROLE_ASSIGN, "level=lowzone=eu" },
				{ LiveEvents.OUT_PERMISSIONREMOVE, "E" + u, "PT", "RolesToRemove", RequestType.ROLE_REMOVAL, "" },
				{ LiveEvents.OUT_RIGHTADD, "level", "high", "RolesToUpdate", RequestType.ROLE_RENEWAL, "level=high" },
				{ LiveEvents.OUT_RIGHTREMOVE, "level", "low", "RolesToUpdate", RequestType.ROLE_RENEWAL, "level=low" } };
		for (Object[] c : cases) {
			// The third value X+u is the entitlement's externalRef, and every row is expected to
			// resolve to eid.
			SwimRequestBean r = run(event("C", (LiveEvents) c[0], arm, (String) c[1], (String) c[2], "X" + u), new Properties(), true);
			assertEquals("EXECUTION", r.getStatus());
			assertEquals(parent.getId(), r.getParentRequest_id());
			assertEquals(((RequestType) c[4]).getCode(), r.getReqtype().intValue());
			SwimEntitlementBean role = (SwimEntitlementBean) list(r, c[3]).get(0);
			assertEquals(eid, role.getId());
			assertEquals("A" + u, role.getAccountMap().get("C" + u));
			String rights = "";
			if (role.getServiceattributeMap() != null)
				for (BeanList<ServiceAttributeBean> l : role.getServiceattributeMap().values())
					for (ServiceAttributeBean s : l)
						rights += s.getName() + "=" + s.getValue();
			assertEquals(c[5], rights);
			assertEquals(c[0] == LiveEvents.OUT_RIGHTREMOVE, String.valueOf(r.getNotes()).contains("The value: (low) for the right: (level) has been removed."));
		}
		// an account created by its own role assignment request gives an informal request; other ARM account events none
		assertEquals("INFORMAL", run(event("C", LiveEvents.OUT_ACCOUNTCREATE, arm, null, encrypt("p"), null), new Properties(), true).getStatus());
		// Under the same ARM code, an account create gives an informal request but an account
		// modify gives none.
		assertNull(run(event("C", LiveEvents.OUT_ACCOUNTMODIFY, arm, null, null, null), new Properties(), true));
		// An account create under the code of an unlock request gives no request.
		String unlock = "ARM_" + RequestGenerationRule.generateAccountUnLockRequest(sql, "op", "P" + u, Arrays.asList("C" + u), "ADMIN/ADMIN", "op").getId();
		assertNull(run(event("C", LiveEvents.OUT_ACCOUNTCREATE, unlock, null, encrypt("p"), null), new Properties(), true));
	}

	@Test
	void eventsThatGiveNoRequest() throws Exception {
		Properties p = new Properties();
		// Each null case changes one thing from an event that otherwise works: an unknown target,
		// an unknown user, an MR_TARGET_ code, or a right event with the flag false.
		assertNull(run(event("NONE", LiveEvents.OUT_ACCOUNTMODIFY, "AGC_1", null, null, null), p, false));
		EventOutBean e = event("C", LiveEvents.OUT_ACCOUNTMODIFY, "AGC_1", null, null, null);
		e.setUserID("none");
		assertNull(run(e, p, false));
		assertNull(run(event("C", LiveEvents.OUT_ACCOUNTMODIFY, "MR_TARGET_1", null, null, null), p, false));
		assertNull(run(event("C", LiveEvents.OUT_RIGHTADD, "AGC_1", "level", "high", "X" + u), p, false));
		try {
			// A disable event whose third value is not 000000 throws, and the message ends with
			// that value.
			run(event("C", LiveEvents.OUT_ACCOUNTDISABLE, "AGC_1", null, null, "111111"), p, false);
			fail();
		} catch (Exception x) {
			assertTrue(x.getMessage().endsWith("different: 000000"));
		}
		// The same modify event on configuration S gives nothing until skypCheckAccountCfgSync is
		// set to true.
		cfg("S", 0);
		assertNull(run(event("S", LiveEvents.OUT_ACCOUNTMODIFY, "AGC_1", null, null, null), p, false));
		p.setProperty("skypCheckAccountCfgSync", "true");
		assertNotNull(run(event("S", LiveEvents.OUT_ACCOUNTMODIFY, "AGC_1", null, null, null), p, false));
	}
}
