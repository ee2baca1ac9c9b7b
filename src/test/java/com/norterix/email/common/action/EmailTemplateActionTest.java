/*
 * Tests the template and language actions of EmailTemplateAction on the shared DAO, with English
 * as the default language. Templates come from add, one per language under a unique name with the
 * body language:${K}, so each body shows which language was picked. Tests that change the language
 * table restore it, because every test shares it.
 */
package com.norterix.email.common.action;

import static com.norterix.email.common.action.EmailTemplateAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.email.common.bean.LanguageBean;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class EmailTemplateActionTest extends EmailFixture {

	/**
	 * Returns the body of the details the action finds for the name and locale.
	 */
	static String body(String name, Locale locale) throws Exception {
		return findEmailTemplateDetails(sql, name, locale).getBody();
	}

	static LanguageBean language(String code, String name, Boolean isDefault) {
		LanguageBean l = new LanguageBean();
		l.setCode(code);
		l.setName(name);
		l.setDefaultLanguage(isDefault);
		return l;
	}

	@Test
	void findEmailTemplatesByExampleAndPage() throws Exception {
		String name = add("en", "it", "de");
		EmailTemplateBean filter = template(name, null);
		assertEquals(3, findEmailTemplates(sql, filter, null).size());
		// The name matches all three languages; Paging(2) cuts them to two, and setting a language
		// narrows them to Italian.
		assertEquals(2, findEmailTemplates(sql, filter, new Paging(2)).size());
		filter.setLanguage("it");
		assertEquals("it:${K}", findEmailTemplates(sql, filter, null).get(0).getBody());
	}

	@Test
	void detailsInLocaleLanguageElseDefault() throws Exception {
		String name = add("en", "it");
		// French has no template and a null locale names none, so both fall back to the default
		// en.
		assertEquals("it:${K}en:${K}en:${K}", body(name, Locale.ITALIAN) + body(name, Locale.FRENCH) + body(name, null));
		assertEquals("en:${K}", findEmailTemplateDetails(sql, template(name, null)).getBody());
		// A template that exists only in it has no en row to fall back on, so French yields null.
		assertNull(findEmailTemplateDetails(sql, add("it"), Locale.FRENCH));
	}

	@Test
	void insertInLocaleOrDefaultLanguage() throws Exception {
		String name = unique("ins");
		// Without a locale the template goes in the default language en; with German it goes in
		// de, and the two bodies read back separately.
		assertEquals("en", insertEmailTemplate(sql, template(name, "e")).getLanguage());
		assertEquals("de", insertEmailTemplate(sql, template(name, "d"), Locale.GERMAN).getLanguage());
		assertEquals("ed", body(name, null) + body(name, Locale.GERMAN));
	}

	@Test
	void updateInLocaleOrDefaultLanguage() throws Exception {
		String name = add("en", "de");
		assertEquals("en", updateEmailTemplate(sql, template(name, "e2")).getLanguage());
		assertEquals("de", updateEmailTemplate(sql, template(name, "d2"), Locale.GERMAN).getLanguage());
		assertEquals("e2d2", body(name, null) + body(name, Locale.GERMAN));
	}

	@Test
	void deleteRemovesEveryLanguage() throws Exception {
		String name = add("en", "it");
		// A bean with no language deletes the name in every language.
		deleteEmailTemplate(sql, template(name, null));
		assertNull(findEmailTemplateDetails(sql, name, Locale.ITALIAN));
	}

	@Test
	void findLanguageByExample() throws Exception {
		// Exactly one language is the default: en.
		BeanList<LanguageBean> found = findLanguage(sql, language(null, null, true), null);
		assertEquals(1, found.size());
		assertEquals("en", found.get(0).getCode());
	}

	@Test
	void updateLanguageMovesTheDefault() throws Exception {
		String name = add("en", "it");
		try {
			// Making it the default takes the flag from en, so a null locale now resolves to the
			// Italian body.
			updateLanguage(sql, language("it", "Italiano", true));
			BeanList<LanguageBean> found = findLanguage(sql, language(null, null, true), null);
			assertEquals(1, found.size());
			assertEquals("Italiano", found.get(0).getName());
			assertEquals("it:${K}", body(name, null));
		} finally {
			// Restores the shared table: it loses the flag first, then en takes it back along with
			// its name.
			updateLanguage(sql, language("it", "Italian", false));
			updateLanguage(sql, language("en", "English", true));
		}
	}

	@Test
	void defaultLanguageStaysUntilAnotherTakesIt() throws Exception {
		// Clearing en's flag alone leaves it the default, since no other language takes the flag.
		updateLanguage(sql, language("en", "English", false));
		assertEquals("en", findLanguage(sql, language(null, null, true), null).get(0).getCode());
	}

	@Test
	void failedCallsReleaseTheirConnection() throws Exception {
		final String name = add("en", "de");
		// Each call fails after connecting: the en and de rows of the name already exist, and a
		// null language bean cannot be updated.
		releases(3, new Calls() {
			public void call(int i) throws Exception {
				if (i == 0)
					insertEmailTemplate(sql, template(name, "again"));
				else if (i == 1)
					insertEmailTemplate(sql, template(name, "again"), Locale.GERMAN);
				else
					updateLanguage(sql, null);
			}
		});
	}

	@Test
	void checksBeforeConnecting() {
		final EmailTemplateBean t = template("x", null);
		rejects(18, new Calls() {
			public void call(int i) throws Exception {
				// Calls 0 to 9 pass a null DAO, and calls 10 to 17 pass the real DAO with a null
				// or empty template or name; each must fail with a plain Exception.
				DAO d = i < 10 ? null : sql;
				switch (i) {
				case 0: findEmailTemplates(d, t, null); break;
				case 1: findEmailTemplateDetails(d, t); break;
				case 2: findEmailTemplateDetails(d, "x", null); break;
				case 3: insertEmailTemplate(d, t); break;
				case 4: insertEmailTemplate(d, t, null); break;
				case 5: updateEmailTemplate(d, t); break;
				case 6: updateEmailTemplate(d, t, null); break;
				case 7: deleteEmailTemplate(d, t); break;
				case 8: findLanguage(d, null, null); break;
				case 9: updateLanguage(d, null); break;
				case 10: findEmailTemplateDetails(d, null); break;
				case 11: insertEmailTemplate(d, null); break;
				case 12: insertEmailTemplate(d, null, null); break;
				case 13: updateEmailTemplate(d, null); break;
				case 14: updateEmailTemplate(d, null, null); break;
				case 15: deleteEmailTemplate(d, null); break;
				case 16: findEmailTemplateDetails(d, template("", null)); break;
				default: findEmailTemplateDetails(d, "", Locale.ITALIAN);
				}
			}
		});
	}
}
