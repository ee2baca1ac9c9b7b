package com.norterix.ap.backend.dao.context.gen;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Generates new requests.
 */
public class GenerateRequest extends SwimRequestDAO {

	public GenerateRequest(ILogger logger) {
		super(logger);
	}

	/**
	 * Stores the request with all that it carries; returns it as stored, with its new id.
	 */
	public SwimRequestBean generate(SwimRequestBean request) throws BackendException {
		return load(store(request, request.getParentRequest_id(), "OPEN"));
	}
}
