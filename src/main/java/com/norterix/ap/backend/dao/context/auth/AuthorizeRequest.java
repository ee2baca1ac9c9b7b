package com.norterix.ap.backend.dao.context.auth;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.common.bean.ActivityScopeBean;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Approves or rejects requests under the activity of the permission it was initialized with.
 */
public class AuthorizeRequest extends SwimRequestDAO {

	public AuthorizeRequest(ILogger logger) {
		super(logger);
	}

	public ActivityScopeBean getActivityScope() throws BackendException {
		BeanList<ActivityScopeBean> found = query(ActivityScopeBean.class, null, "SELECT type FROM activities WHERE permission = ?", permission);
		if (found.isEmpty())
			throw new BackendException("No activity for permission " + permission);
		return found.get(0);
	}

	/**
	 * Approves or rejects the stored request under the alias; returns it as stored.
	 */
	public SwimRequestBean authorize(SwimRequestBean request, String authorizationAlias, boolean approve) throws BackendException {
		update("UPDATE requests SET status = ?, alias = ? WHERE id = ?", approve ? "APPROVED" : "REJECTED", authorizationAlias, request.getId());
		return load(request.getId());
	}
}
