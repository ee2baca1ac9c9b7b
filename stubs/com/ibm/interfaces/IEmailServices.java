// Stand-in for the client interface of the email service's REST server, which cannot be had.
package com.ibm.interfaces;

import com.engiweb.pm.entity.ClientInfo;

import java.util.List;
import java.util.Map;

/**
 * The email service: emails kept under an id until they are submitted or reset.
 */
public interface IEmailServices {

	void addEmail(String id, Map<String, String> keys, String additionalTemplateData, String fromAddress, List<String> toAddresses,
			List<String> cc_toAddresses, List<String> ccn_toAddresses, String emailTemplateName, String application, boolean noGroup,
			String token, ClientInfo ci) throws Exception;

	void submitEmail(String id, String token, ClientInfo ci) throws Exception;

	void resetEmail(String id, String token, ClientInfo ci) throws Exception;
}
