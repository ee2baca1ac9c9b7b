package com.norterix.ap.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Searches the stored requests.
 */
public class SwimViewRequestDAO extends SwimRequestDAO {

	public SwimViewRequestDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * The requests matching the filter's non-null fields, at most the paging's size.
	 */
	public BeanList<SwimRequestBean> findRequest(SwimRequestBean filter, Paging paging) throws BackendException {
		return findByExample(SwimRequestBean.class, "SELECT * FROM requests ORDER BY id", filter, paging);
	}
}
