package com.norterix.email.common.bean;

/**
 * A language of the email templates: its code, name and whether it is the default language.
 */
public class LanguageBean {

	private String code;
	private String name;
	private Boolean defaultLanguage;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(Boolean defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}
}
