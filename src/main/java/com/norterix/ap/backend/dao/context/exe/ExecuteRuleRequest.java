package com.norterix.ap.backend.dao.context.exe;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Generates the requests that the rule engine sends to execution.
 */
public class ExecuteRuleRequest extends SwimRequestDAO {

	public ExecuteRuleRequest(ILogger logger) {
		super(logger);
	}

	/**
	 * Stores a child of the request bean.getId() for execution; returns it as stored.
	 */
	public SwimRequestBean generateRuleRequestToEXE(SwimRequestBean request) throws BackendException {
		return load(store(request, request.getId(), "EXECUTION"));
	}

	/**
	 * The same, for a role renewal with its rights.
	 */
	public SwimRequestBean generateRuleRequestForRights(SwimRequestBean request) throws BackendException {
		return generateRuleRequestToEXE(request);
	}

	/**
	 * Stores an informal request of a system event under the process name, with the note.
	 */
	public SwimRequestBean generateRuleRequestForSystemEvents(String processName, SwimRequestBean request, String note) throws BackendException {
		request.setProcess(processName);
		request.setNotes(note);
		return load(store(request, request.getParentRequest_id(), "INFORMAL"));
	}
}
