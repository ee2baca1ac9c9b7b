package com.norterix.email.backend.dao.web;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Queues the emails made from the templates; the mail server sends the queued ones.
 */
public class WebEmailDAO extends EmailTemplateDAO {

	public WebEmailDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Queues the template in the locale's language (else the default language) with each ${KEY}
	 * of its subject and body replaced by the value of that tag.
	 */
	public void submitEmail(Map<String, String> tags, String additionalTemplateData, EmailDataBean data, String templateName,
			String application, Locale locale, String userCode) throws BackendException {
		EmailTemplateBean template = findEmailTemplateDetails(templateName, locale);
		if (template == null)
			throw new BackendException("No email template " + templateName);
		insert("INSERT INTO outgoing_emails (status, fromAddress, toAddresses, cc_toAddresses, ccn_toAddresses, subject, body,"
				+ " application, userCode, additionalData) VALUES ('QUEUED', ?, ?, ?, ?, ?, ?, ?, ?, ?)", data.getFromAddress(),
				join(data.getToAddresses()), join(data.getCc_toAddresses()), join(data.getCcn_toAddresses()),
				resolvePlaceholders(template.getSubject(), tags), resolvePlaceholders(template.getBody(), tags), application,
				userCode, additionalTemplateData);
	}

	private static String join(List<String> addresses) {
		return addresses == null ? null : String.join(",", addresses);
	}
}
