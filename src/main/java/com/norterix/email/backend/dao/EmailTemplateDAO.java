package com.norterix.email.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.email.common.bean.LanguageBean;

import java.util.Locale;

/**
 * Reads and stores the email templates, one for each language, and the languages. A null locale
 * stands for the default language.
 */
public class EmailTemplateDAO extends DAO {

	public EmailTemplateDAO(ILogger logger) {
		super(logger);
	}

	public BeanList<EmailTemplateBean> findEmailTemplates(EmailTemplateBean filter, Paging paging) throws BackendException {
		return findByExample(EmailTemplateBean.class, "SELECT name, language, subject, body FROM email_templates", filter, paging);
	}

	/**
	 * The template in the locale's language, else in the default language; null when none.
	 */
	public EmailTemplateBean findEmailTemplateDetails(String name, Locale locale) throws BackendException {
		BeanList<EmailTemplateBean> found = query(EmailTemplateBean.class, null,
				"SELECT t.name, t.language, t.subject, t.body FROM email_templates t JOIN languages l ON l.code = t.language"
						+ " WHERE t.name = ? AND (t.language = ? OR l.defaultLanguage) ORDER BY l.defaultLanguage",
				name, locale == null ? null : locale.getLanguage());
		return found.isEmpty() ? null : found.get(0);
	}

	public EmailTemplateBean insertEmailTemplate(EmailTemplateBean template, Locale locale) throws BackendException {
		template.setLanguage(language(locale));
		update("INSERT INTO email_templates (name, language, subject, body) VALUES (?, ?, ?, ?)", template.getName(),
				template.getLanguage(), template.getSubject(), template.getBody());
		return template;
	}

	public EmailTemplateBean updateEmailTemplate(EmailTemplateBean template, Locale locale) throws BackendException {
		template.setLanguage(language(locale));
		update("UPDATE email_templates SET subject = ?, body = ? WHERE name = ? AND language = ?", template.getSubject(),
				template.getBody(), template.getName(), template.getLanguage());
		return template;
	}

	/**
	 * Removes the template in every language.
	 */
	public void deleteEmailTemplate(EmailTemplateBean template) throws BackendException {
		update("DELETE FROM email_templates WHERE name = ?", template.getName());
	}

	public BeanList<LanguageBean> findLanguage(LanguageBean filter, Paging paging) throws BackendException {
		return findByExample(LanguageBean.class, "SELECT code, name, defaultLanguage FROM languages", filter, paging);
	}

	/**
	 * Stores the language's name and default flag; a new default language ends the others' one,
	 * and the default language stays the default until another one takes it.
	 */
	public LanguageBean updateLanguage(LanguageBean language) throws BackendException {
		int updated = update("UPDATE languages SET name = ?, defaultLanguage = defaultLanguage OR ? WHERE code = ?", language.getName(),
				language.getDefaultLanguage(), language.getCode());
		if (updated > 0 && Boolean.TRUE.equals(language.getDefaultLanguage()))
			update("UPDATE languages SET defaultLanguage = FALSE WHERE code <> ?", language.getCode());
		return language;
	}

	private String language(Locale locale) throws BackendException {
		if (locale != null)
			return locale.getLanguage();
		return (String) query(null, "SELECT code FROM languages WHERE defaultLanguage").get(0).get("code");
	}
}
