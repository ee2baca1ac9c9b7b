// Stand-in for the email service's REST server, which cannot be had: it runs in process and
// queues the emails through WebEmailDAO. The token is not checked.
package com.ibm;

import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.interfaces.IEmailServices;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The email service: keeps the emails added under an id until the id is submitted (queued in
 * the client's locale) or reset.
 */
class EmailServices implements IEmailServices {

	private final Map<String, List<Email>> emails = new HashMap<String, List<Email>>();

	public synchronized void addEmail(String id, Map<String, String> keys, String additionalTemplateData, String fromAddress,
			List<String> toAddresses, List<String> cc_toAddresses, List<String> ccn_toAddresses, String emailTemplateName,
			String application, boolean noGroup, String token, ClientInfo ci) {
		Email email = new Email();
		email.keys = keys == null ? null : new HashMap<String, String>(keys);
		email.additionalTemplateData = additionalTemplateData;
		email.data = data(fromAddress, copy(toAddresses), copy(cc_toAddresses), copy(ccn_toAddresses));
		email.templateName = emailTemplateName;
		email.application = application;
		email.noGroup = noGroup;
		if (!emails.containsKey(id))
			emails.put(id, new ArrayList<Email>());
		emails.get(id).add(email);
	}

	/**
	 * Queues the emails of the id, one to all its addresses or, with noGroup, one to each
	 * to-address, and forgets them.
	 */
	public void submitEmail(String id, String token, ClientInfo ci) throws Exception {
		List<Email> submitted;
		synchronized (this) {
			submitted = emails.remove(id);
		}
		if (submitted == null)
			return;
		Locale locale = ci.getClientLocale() == null ? null : Locale.forLanguageTag(ci.getClientLocale());
		WebEmailDAO dao = new WebEmailDAO(Log.getLog(ci.getDbUser(), IdeasApplications.EMAILSERVICE));
		dao.setConnection(true, ci.getDbUser(), "EmailService", null, IdeasApplications.EMAILSERVICE.getName());
		try {
			for (Email email : submitted) {
				List<String> to = email.data.getToAddresses();
				if (!email.noGroup || to == null || to.size() < 2)
					submit(dao, email, email.data, locale);
				else
					for (String address : to)
						submit(dao, email, data(email.data.getFromAddress(), Collections.singletonList(address),
								email.data.getCc_toAddresses(), email.data.getCcn_toAddresses()), locale);
			}
		} finally {
			dao.closeConnection();
		}
	}

	public synchronized void resetEmail(String id, String token, ClientInfo ci) {
		emails.remove(id);
	}

	private static void submit(WebEmailDAO dao, Email email, EmailDataBean data, Locale locale) throws BackendException {
		dao.submitEmail(email.keys, email.additionalTemplateData, data, email.templateName, email.application, locale, null);
	}

	private static EmailDataBean data(String from, List<String> to, List<String> cc, List<String> ccn) {
		EmailDataBean data = new EmailDataBean();
		data.setFromAddress(from);
		data.setToAddresses(to);
		data.setCc_toAddresses(cc);
		data.setCcn_toAddresses(ccn);
		return data;
	}

	/** A copy of the caller's list, as a REST server receives it at the call. */
	private static List<String> copy(List<String> list) {
		return list == null ? null : new ArrayList<String>(list);
	}

	private static class Email {
		Map<String, String> keys;
		String additionalTemplateData;
		EmailDataBean data;
		String templateName;
		String application;
		boolean noGroup;
	}
}
