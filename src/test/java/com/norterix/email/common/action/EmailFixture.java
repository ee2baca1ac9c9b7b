package com.norterix.email.common.action;

import static org.junit.jupiter.api.Assertions.*;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.email.common.bean.EmailTemplateBean;
import java.util.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The caller's DAO and helpers of the email action tests.
 */
abstract class EmailFixture {

	static DAO sql;

	@BeforeAll
	static void open() throws Exception {
		sql = new DAO(Log.getLog("AGC_DEMO", IdeasApplications.ACCESSGOVERNANCECORE));
		sql.setConnection(true, "AGC_DEMO", "test", null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
	}

	@AfterAll
	static void close() throws Exception {
		sql.closeConnection();
	}

	static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	interface Calls {
		void call(int i) throws Exception;
	}

	/** Each call fails the action's own check (a plain Exception). */
	static void rejects(int count, Calls calls) {
		for (int i = 0; i < count; i++)
			try {
				calls.call(i);
				fail("call " + i);
			} catch (Exception e) {
				assertEquals(Exception.class, e.getClass(), "call " + i);
			}
	}

	static EmailTemplateBean template(String name, String body) {
		EmailTemplateBean t = new EmailTemplateBean();
		t.setName(name);
		t.setSubject("Hi ${K}");
		t.setBody(body);
		return t;
	}

	/** A new template in each language, its body "language:${K}". */
	static String add(String... languages) throws Exception {
		String name = unique("tpl");
		for (String language : languages)
			EmailTemplateAction.insertEmailTemplate(sql, template(name, language + ":${K}"), new Locale(language));
		return name;
	}

	static List<Map<String, Object>> rows(final String query, final Object... params) throws Exception {
		return new DAO(null) {
			List<Map<String, Object>> rows() throws BackendException {
				setDAO(sql);
				return query(null, query, params);
			}
		}.rows();
	}

	/** Each call fails after the action connected, and no connection stays open. */
	static void releases(int count, final Calls calls) throws Exception {
		Object open = rows("SELECT COUNT(*) N FROM INFORMATION_SCHEMA.SESSIONS").get(0).get("N");
		for (int i = 0; i < count; i++) {
			final int n = i;
			assertThrows(Exception.class, () -> calls.call(n), "call " + i);
		}
		assertEquals(open, rows("SELECT COUNT(*) N FROM INFORMATION_SCHEMA.SESSIONS").get(0).get("N"));
	}

	/** The columns of the emails queued for the application, each value followed by "|". */
	static String queued(String application, String... columns) throws Exception {
		String values = "";
		for (Map<String, Object> row : rows("SELECT * FROM outgoing_emails WHERE application = ? ORDER BY id", application))
			for (String column : columns)
				values += row.get(column) + "|";
		return values;
	}
}
