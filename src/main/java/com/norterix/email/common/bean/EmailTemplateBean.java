package com.norterix.email.common.bean;

/**
 * An email template in one language (the language code): subject and body with ${KEY} tags.
 */
public class EmailTemplateBean {

	private String name;
	private String language;
	private String subject;
	private String body;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
