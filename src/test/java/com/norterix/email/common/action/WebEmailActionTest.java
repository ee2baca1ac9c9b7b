/*
 * Tests WebEmailAction's two paths on the shared DAO. submitEmail queues one email at once, while
 * addEmail keeps emails under an id in the email service until submitEmail of that id queues them
 * or resetEmail drops them. Each test uses its own application name, so queued reads back only
 * that test's rows from outgoing_emails, in id order.
 */
package com.norterix.email.common.action;

import static com.norterix.email.common.action.WebEmailAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class WebEmailActionTest extends EmailFixture {

	/**
	 * Fills ${K}, so the template body language:${K} is queued as, for example, it:Ann.
	 */
	static Map<String, String> TAGS = Collections.singletonMap("K", "Ann");
	static List<String> TO = Arrays.asList("a@x", "b@x");
	static List<String> CC = Arrays.asList("c@x");

	static EmailDataBean data() {
		EmailDataBean d = new EmailDataBean();
		d.setFromAddress("f@x");
		d.setToAddresses(TO);
		d.setCc_toAddresses(CC);
		return d;
	}

	@Test
	void submitEmailQueuesTemplateWithTags() throws Exception {
		String app = unique("app");
		// Language it picks the Italian template; the row holds status QUEUED, subject and body
		// with ${K} replaced, to-addresses joined by commas, the user code and the additional
		// data.
		submitEmail(sql, TAGS, "more", "u1", "it", "IT", app, add("en", "it"), data());
		assertEquals("QUEUED|Hi Ann|it:Ann|f@x|a@x,b@x|c@x|u1|more|", queued(app, "status", "subject", "body", "fromAddress",
				"toAddresses", "cc_toAddresses", "userCode", "additionalData"));
	}

	@Test
	void deprecatedSubmitEmailQueuesUntaggedTemplate() throws Exception {
		String app = unique("app");
		EmailTemplateBean t = template(add("en", "de"), null);
		// Overloads without tags leave ${K} as is: de picks German, fr falls back to the default
		// en, and de with CH still picks German.
		submitEmail(sql, "u", "de", app, t, data());
		submitEmail(sql, "more", "u", "fr", app, t, data());
		submitEmail(sql, "more", "u", "de", "CH", app, t, data());
		assertEquals("de:${K}|en:${K}|de:${K}|", queued(app, "body"));
	}

	@Test
	void noTemplateInLanguageOrDefaultFails() {
		assertThrows(BackendException.class, new Executable() {
			public void execute() throws Throwable {
				// The template exists only in it, so neither fr nor the default en can be used.
				submitEmail(sql, TAGS, null, "u", "fr", null, "app", add("it"), data());
			}
		});
	}

	@Test
	void failedSendsReleaseTheirConnection() throws Exception {
		final String id = unique("id");
		// Emails under this id name a template that does not exist, so submitting the id fails in
		// call 2; calls 0 and 1 name the missing template x.
		addEmail(sql, id, TAGS, null, "f@x", TO, null, null, unique("none"), "app", false);
		releases(3, new Calls() {
			public void call(int i) throws Exception {
				if (i == 0)
					submitEmail(sql, "u", null, "app", template("x", null), data());
				else if (i == 1)
					submitEmail(sql, TAGS, null, "u", null, null, "app", "x", data());
				else
					submitEmail(sql, id, null);
			}
		});
	}

	@Test
	void addedEmailsQueuedOnSubmitGroupedOrNot() throws Exception {
		String app = unique("app"), id = unique("id"), name = add("en", "it");
		addEmail(sql, id, TAGS, null, "f@x", TO, CC, null, name, app, false);
		addEmail(sql, id, TAGS, "more", "f@x", TO, null, null, name, app, true);
		// The first submit queues three rows: the grouped email once to both addresses with cc,
		// then the noGroup one split into a row per to-address; the second submit finds the id
		// empty and adds nothing.
		submitEmail(sql, id, null);
		submitEmail(sql, id, null);
		assertEquals("en:Ann|a@x,b@x|c@x|en:Ann|a@x|null|en:Ann|b@x|null|", queued(app, "body", "toAddresses", "cc_toAddresses"));
	}

	@Test
	void addedEmailKeepsTheValuesOfItsCall() throws Exception {
		String app = unique("app"), id = unique("id"), name = add("en");
		// The same map and list are changed between the two adds, yet each queued row shows the
		// values of its own call.
		Map<String, String> tags = new HashMap<String, String>();
		List<String> to = new ArrayList<String>();
		for (String who : new String[] { "Ann", "Bob" }) {
			tags.put("K", who);
			to.clear();
			to.add(who + "@x");
			addEmail(sql, id, tags, null, "f@x", to, null, null, name, app, false);
		}
		submitEmail(sql, id, null);
		assertEquals("en:Ann|Ann@x|en:Bob|Bob@x|", queued(app, "body", "toAddresses"));
	}

	@Test
	void languageTagPicksTemplateAndResetQueuesNothing() throws Exception {
		String app = unique("app"), id = unique("id"), name = add("en", "it");
		addEmail(sql, id, TAGS, null, null, null, CC, null, name, app, true);
		// Submitting with it selects the Italian template; noGroup with no to-addresses still
		// gives one row.
		submitEmail(sql, id, "it");
		addEmail(sql, id + "r", TAGS, null, null, TO, null, null, name, app, false);
		// Reset drops the emails of the second id, so submitting it queues nothing.
		resetEmail(sql, id + "r");
		submitEmail(sql, id + "r", null);
		assertEquals("it:Ann|", queued(app, "body"));
	}

	@Test
	void checksBeforeConnecting() {
		final EmailTemplateBean t = template("x", null);
		final List<String> none = Collections.emptyList();
		rejects(18, new Calls() {
			public void call(int i) throws Exception {
				// Calls 0 to 4 pass a null DAO; the rest pass the real DAO with an empty
				// application, template name or id, a null template or data, or no addresses at
				// all, and each must fail with a plain Exception.
				DAO d = i < 5 ? null : sql;
				switch (i) {
				case 0: submitEmail(d, "u", "en", "a", t, data()); break;
				case 1: submitEmail(d, TAGS, null, "u", "en", null, "a", "x", data()); break;
				case 2: addEmail(d, "id", null, null, null, TO, null, null, "x", "a", false); break;
				case 3: submitEmail(d, "id", null); break;
				case 4: resetEmail(d, "id"); break;
				case 5: submitEmail(d, "u", "en", "", t, data()); break;
				case 6: submitEmail(d, "u", "en", "a", null, data()); break;
				case 7: submitEmail(d, "u", "en", "a", template("", null), data()); break;
				case 8: submitEmail(d, "u", "en", "a", t, null); break;
				case 9: submitEmail(d, TAGS, null, "u", "en", null, "", "x", data()); break;
				case 10: submitEmail(d, TAGS, null, "u", "en", null, "a", "", data()); break;
				case 11: submitEmail(d, TAGS, null, "u", "en", null, "a", "x", null); break;
				case 12: addEmail(d, "", null, null, null, TO, null, null, "x", "a", false); break;
				case 13: addEmail(d, "id", null, null, null, TO, null, null, "x", "", false); break;
				case 14: addEmail(d, "id", null, null, null, TO, null, null, "", "a", false); break;
				case 15: addEmail(d, "id", null, null, null, null, none, none, "x", "a", false); break;
				case 16: submitEmail(d, "", "it"); break;
				default: resetEmail(d, "");
				}
			}
		});
	}
}
