package com.engiweb.profilemanager.common.bean;

import com.norterix.certification.common.enumeration.AccountAttributeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A change log of an account, with the old and new values of the attributes it changed.
 */
public class ChangeLogBean {

	private Long id;
	private AccountAttributes accountAttributes;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AccountAttributes getAccountAttributes() {
		return accountAttributes;
	}

	public void setAccountAttributes(AccountAttributes accountAttributes) {
		this.accountAttributes = accountAttributes;
	}

	/**
	 * The attributes of a change log by key (type and name), in stored order; a multi-valued
	 * attribute holds a value for each of its rows, and a side that is NULL in every row reads
	 * as null.
	 */
	public static class AccountAttributes {

		private Map<String, List<String>> oldValues = new LinkedHashMap<String, List<String>>();
		private Map<String, List<String>> newValues = new LinkedHashMap<String, List<String>>();

		public void add(AccountAttributeType type, String name, String oldValue, String newValue) {
			String key = type.name() + ":" + name;
			if (!oldValues.containsKey(key)) {
				oldValues.put(key, new Values());
				newValues.put(key, new Values());
			}
			if (oldValue != null)
				oldValues.get(key).add(oldValue);
			if (newValue != null)
				newValues.get(key).add(newValue);
		}

		public Set<String> keySet(AccountAttributeType type) {
			Set<String> keys = new LinkedHashSet<String>();
			for (String key : oldValues.keySet())
				if (key.startsWith(type.name() + ":"))
					keys.add(key);
			return keys;
		}

		public static String parseKey(String key) {
			return key.substring(key.indexOf(':') + 1);
		}

		public String getOldValue(String key) {
			return first(oldValues.get(key));
		}

		public String getNewValue(String key) {
			return first(newValues.get(key));
		}

		public List<String> getOldValues(String key) {
			return oldValues.get(key);
		}

		public List<String> getNewValues(String key) {
			return newValues.get(key);
		}

		private static String first(List<String> values) {
			return values == null ? null : values.get(0);
		}

		/** The non-null values of one side; past the last one, a value reads as null. */
		private static class Values extends ArrayList<String> {

			private static final long serialVersionUID = 1L;

			public String get(int index) {
				return index < size() ? super.get(index) : null;
			}
		}
	}
}
