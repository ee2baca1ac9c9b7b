/*
 * Builds, before each test and on one database connection, a person named Ann, a password
 * configuration, an account and its change log, with codes made unique by a nanoTime suffix, plus
 * three attribute keys of that configuration. Each test writes change-log attribute rows through
 * attrs, calls an EntitiesActionUtility method for account creation, update or deletion, and
 * compares the fields flattened by show with an expected string. attrs needs the change-log id
 * that open stores in the account, so open must run first.
 */
package com.norterix.ap.common.ruleengine.action.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.common.bean.EntityScopeFieldBean;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Entity fields of an account's creation, update and deletion, from its change log.
 */
public class EntitiesActionUtilityTest {

	/**
	 * Fixed instant: the change log stores it as Date.toString(), while TS holds its Timestamp
	 * text, which the assertions expect as the EXPIRE field's new value.
	 */
	private static final Date EXPIRE = new Date(1700000000000L);
	private static final String TS = "" + new Timestamp(EXPIRE.getTime());
	private DAO sql;
	private Db db;
	private AccountBean account = new AccountBean();
	private PwdCfgBean cfg = new PwdCfgBean();

	/** Inserts rows on the test's connection. */
	public static class Db extends DAO {

		/**
		 * Takes the logger and, through setDAO, the connection of the given DAO, so the rows it
		 * adds are seen by the utility's queries on that same DAO.
		 */
		public Db(DAO sql) {
			super(sql.getLogger());
			setDAO(sql);
		}

		/**
		 * Exposes the protected insert; its Long result is used as the new row's id.
		 */
		public Long add(String sql, Object... params) throws BackendException {
			return insert(sql, params);
		}
	}

	@BeforeEach
	void open() throws Exception {
		sql = new DAO(Log.getLog("AGC_DEMO", IdeasApplications.ACCESSGOVERNANCECORE));
		sql.setConnection(true, "AGC_DEMO", "test", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
		db = new Db(sql);
		String u = "" + System.nanoTime();
		account.setCode("A" + u);
		account.setPerson_id(db.add("INSERT INTO persons (code, name) VALUES (?, 'Ann')", "P" + u));
		cfg.setName("C" + u);
		cfg.setId(db.add("INSERT INTO pwdcfgs (name) VALUES (?)", cfg.getName()));
		account.setId(db.add("INSERT INTO accounts (code, person_id, pwdcfg_id) VALUES (?, ?, ?)", account.getCode(), account.getPerson_id(), cfg.getId()));
		account.setChangeLogId(db.add("INSERT INTO changelogs (account_id) VALUES (?)", account.getId()));
		// Each array gives name, visible, attr2 and defaultValue: mail and groups are visible,
		// hidden is not, and mail's default holds ${NAME}.
		for (String[] k : new String[][] { { "mail", "1", null, "${NAME}@x" }, { "groups", "1", "1", null }, { "hidden", "0", null, null } })
			db.add("INSERT INTO pwdcfg_attrkeys (pwdcfg_id, name, visible, editable, required, defaultValue, columnType, attr2) VALUES (?, ?, ?, 1, 1, ?, 12, ?)",
					cfg.getId(), k[0], k[1], k[3], k[2]);
	}

	@AfterEach
	void close() throws Exception {
		sql.closeConnection();
	}

	/**
	 * Takes rows as flat groups of four: type, name, old value, new value.
	 */
	private void attrs(String... rows) throws Exception {
		for (int i = 0; i < rows.length; i += 4)
			db.add("INSERT INTO changelog_attrs (changelog_id, type, name, old_value, new_value) VALUES (?, ?, ?, ?, ?)", account.getChangeLogId(),
					rows[i], rows[i + 1], rows[i + 2], rows[i + 3]);
	}

	/**
	 * Checks each field's repository and localization, then renders it as field, old>new, M if
	 * mandatory, E and the editable flag, and any default, each ending in '|'; for example mail
	 * gives "ACCOUNT.REMOTE.mail null>a@x M E1 Ann@x|".
	 */
	private String show(List<EntityScopeFieldBean> fields) {
		StringBuilder s = new StringBuilder();
		for (EntityScopeFieldBean f : fields) {
			assertEquals(cfg.getName(), f.getRepository());
			assertEquals(f.getField() + ".text", f.getLocalization());
			s.append(f.getField()).append(' ').append(f.getOldValue()).append('>').append(f.getNewValue()).append(f.getMandatory() ? " M" : "")
					.append(" E").append(f.getEditable()).append(f.getDefaultValue() == null ? "" : " " + f.getDefaultValue()).append('|');
		}
		return s.toString();
	}

	@Test
	void creationTakesNewValuesOfVisibleKeys() throws Exception {
		// Old values are dropped, even CODE's x; hidden (not visible) and nokey (no key) give no
		// field, each groups row gives its own field, and mail's default gets Ann for ${NAME}.
		attrs("LOCAL_FIXED", "CODE", "x", "A1", "LOCAL_FIXED", "EXPIRE", null, EXPIRE.toString(), "REMOTE", "mail", null, "a@x", "REMOTE", "groups",
				null, "g1", "REMOTE", "groups", null, "g2", "REMOTE", "hidden", null, "h", "REMOTE", "nokey", null, "n");
		List<EntityScopeFieldBean> fields = EntitiesActionUtility.getEntitiesForAccountCreation(sql, account, cfg, sql.getLogger());
		assertEquals("ACCOUNT.LOCAL_FIXED.CODE null>A1 M E1|ACCOUNT.LOCAL_FIXED.EXPIRE null>" + TS + " E0|ACCOUNT.REMOTE.mail null>a@x M E1 Ann@x|"
				+ "ACCOUNT.REMOTE.groups null>g1 M E1|ACCOUNT.REMOTE.groups null>g2 M E1|", show(fields));
		// The third field is mail, which carries its key's columnType 12.
		assertEquals(Integer.valueOf(12), fields.get(2).getColumnType());
	}

	@Test
	void updateTakesOldAndNewValues() throws Exception {
		// Old values are kept: EXPIRE's null old value shows as empty, the emptied groups value
		// shows null, and hidden stays out though it changed.
		attrs("LOCAL_FIXED", "CODE", "A0", "A1", "LOCAL_FIXED", "EXPIRE", null, EXPIRE.toString(), "REMOTE", "mail", "o@x", "n@x", "REMOTE", "groups",
				"g1", null, "REMOTE", "groups", null, "g2", "REMOTE", "hidden", "h", "i");
		assertEquals("ACCOUNT.LOCAL_FIXED.CODE A0>A1 M E1|ACCOUNT.LOCAL_FIXED.EXPIRE >" + TS + " E0|ACCOUNT.REMOTE.mail o@x>n@x M E1 Ann@x|"
				+ "ACCOUNT.REMOTE.groups g1>null M E1|ACCOUNT.REMOTE.groups null>g2 M E1|",
				show(EntitiesActionUtility.getEntitiesForAccountUpdate(sql, account, cfg, sql.getLogger())));
	}

	@Test
	void emptySideOfSingleValuedAttributeReadsAsNull() throws Exception {
		attrs("REMOTE", "mail", null, "mario.rossi@corp", "REMOTE", "groups", null, "g2");
		assertEquals("ACCOUNT.REMOTE.mail null>mario.rossi@corp M E1 Ann@x|ACCOUNT.REMOTE.groups null>g2 M E1|",
				show(EntitiesActionUtility.getEntitiesForAccountUpdate(sql, account, cfg, sql.getLogger())));
	}

	/**
	 * With no change-log rows, the only field is CODE with the account code as its new value.
	 */
	@Test
	void deletionGivesTheAccountCode() throws Exception {
		assertEquals("ACCOUNT.LOCAL_FIXED.CODE null>" + account.getCode() + " M E1|",
				show(EntitiesActionUtility.getEntitiesForAccountDeletion(sql, account, cfg, sql.getLogger())));
	}
}
