/*
 * Exercises saving and finding email configurations on the shared DAO of EmailFixture, with names
 * or values made unique so that rows of other tests never match a filter.
 */
package com.norterix.email.common.action;

import static com.norterix.email.common.action.EmailConfigAction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.norterix.email.common.bean.EmailConfigurationBean;
import org.junit.jupiter.api.Test;

class EmailConfigActionTest extends EmailFixture {

	/**
	 * Makes one bean per name, all sharing the given value; a null name gives one bean without a
	 * name.
	 */
	static BeanList<EmailConfigurationBean> configs(String value, String... names) {
		BeanList<EmailConfigurationBean> list = new BeanList<EmailConfigurationBean>();
		for (String name : names) {
			EmailConfigurationBean c = new EmailConfigurationBean();
			c.setName(name);
			c.setValue(value);
			list.add(c);
		}
		return list;
	}

	@Test
	void saveConfigurationAddsAndReplaces() throws Exception {
		String name = unique("cfg");
		saveConfiguration(sql, configs("1", name), null);
		// Saving the same name again replaces its row rather than adding one, so a single row with
		// value 2 is found.
		assertEquals(1, saveConfiguration(sql, configs("2", name), null).size());
		BeanList<EmailConfigurationBean> found = findConfigurations(sql, configs(null, name).get(0), null);
		assertEquals(1, found.size());
		assertEquals("2", found.get(0).getValue());
	}

	@Test
	void findConfigurationsByExampleAndPage() throws Exception {
		String value = unique("v");
		saveConfiguration(sql, configs(value, unique("a"), unique("b")), null);
		EmailConfigurationBean filter = configs(value, (String) null).get(0);
		assertEquals(2, findConfigurations(sql, filter, null).size());
		// Paging(1) limits the two matches to one.
		assertEquals(1, findConfigurations(sql, filter, new Paging(1)).size());
	}

	@Test
	void failedSaveReleasesItsConnection() throws Exception {
		releases(1, new Calls() {
			public void call(int i) throws Exception {
				// A bean without a name fails the save after it has connected; releases checks
				// that the session count is unchanged.
				saveConfiguration(sql, configs("v", (String) null), null);
			}
		});
	}

	@Test
	void nullDaoRejected() {
		rejects(2, new Calls() {
			public void call(int i) throws Exception {
				if (i == 0)
					findConfigurations(null, null, null);
				else
					saveConfiguration(null, null, null);
			}
		});
	}
}
