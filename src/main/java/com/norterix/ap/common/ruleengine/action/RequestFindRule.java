/*
 * Looks up access requests for rules in three ways: a filtered page of requests, every child of
 * one request, or the details of one request. Each method finds the realm and the access-requests
 * database user from the caller's DAO, then branches on the caller's application. Inside the
 * access-requests application the caller's DAO is attached with setDAO and left open. Otherwise
 * the DAO opens its own connection and closes it in a finally block; that connection carries a
 * fresh operation code from MasterAction.generateCod_Operation. The list lookups initialize with
 * the fixed permission ADMIN/ADMIN and the operator as user. The detail lookup passes null for
 * both.
 */
package com.norterix.ap.common.ruleengine.action;

import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.SwimViewRequestDAO;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * It contains some SWIM nivel action as for example 'find request'  
 *
 */
public class RequestFindRule {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
/**
* 	Find a list of request
  * 
* @param sql
* @param swimReqBean
* @param operator  
* @param page
* @return
* @throws BackendException
*  
*/

	public static BeanList<SwimRequestBean> findRequest(DAO sql, SwimRequestBean swimReqBean, String operator, Paging page) throws BackendException{
		
		// The caller's application name decides whether the caller's DAO is reused or a separate
		// connection is opened.
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		
	    String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);            
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		// A null operator becomes RuleAction, and that code is used both for the user bean and for
		// any separate connection.
		if (operator == null)
			operator = "RuleAction";
		
		UserBean uB = new UserBean();
		uB.setCode(operator);
		
		SwimViewRequestDAO dao = new SwimViewRequestDAO(logger);

		logger.info("FindRequest...");
		
		// The list starts empty; either branch replaces it with the list found.
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		
		switch(currentApplication){
			
			case ACCESSREQUESTS:
				
				// The caller's DAO is attached before initialize and is not closed here, since the
				// caller owns it.
				dao.setDAO(sql);
				dao.initialize(realm, "ADMIN/ADMIN", uB);
				// swimReqBean acts as the search filter and page limits the rows, both passed
				// straight to findRequest.
				result = dao.findRequest(swimReqBean, page);	
				break;
			
			default:
				// Any exception, including one from setConnection, is logged and thrown on, and
				// closeConnection runs in every case.
				try{
					// On this path setConnection comes before initialize, and each call gets a new
					// random operation code.
					dao.setConnection(false, dbUserSwim, operator, MasterAction.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());
					
					dao.initialize(realm, "ADMIN/ADMIN", uB);				
					result = dao.findRequest(swimReqBean, page);				
				}catch (Exception e){
					logger.error("Error during findRequest", e);
					throw e;
				}finally{
					dao.closeConnection();
				}	
				break;
		}
		
		// The logged and returned list is the one findRequest produced. The initial empty list is
		// only kept if findRequest is never reached.
		logger.info("Requests found..." + result);		
		
		return result;
		
	}

	/**
* 	Find the children of a request
  * 
* @param sql
* @param swimReqId
* @param operator  
* @return
* @throws BackendException
*  
*/
	
	
	public static BeanList<SwimRequestBean> findRequestChildren(DAO sql, Long swimReqId, String operator) throws BackendException{
		
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		
	    String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);            
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		if (operator == null)
			operator = "RuleAction";
		
		UserBean uB = new UserBean();
		uB.setCode(operator);
		
		SwimViewRequestDAO dao = new SwimViewRequestDAO(logger);

		logger.info("FindRequest...");
		
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		
		// The filter bean has only the parent request id set, so findRequest selects requests
		// whose parent is swimReqId.
		SwimRequestBean informalRequest = new SwimRequestBean();
		informalRequest.setParentRequest_id(swimReqId);
		
		switch(currentApplication){
			
			case ACCESSREQUESTS:
				
				dao.setDAO(sql);
				dao.initialize(realm, "ADMIN/ADMIN", uB);
				// The Paging is built from Integer.MAX_VALUE, the largest int, instead of a page
				// given by the caller.
				result = dao.findRequest(informalRequest, new Paging(Integer.MAX_VALUE));	
				break;
			
			default:
				try{
					
					// The separate connection uses the caller's operator code and a new operation
					// code, in the same way as findRequest.
					dao.setConnection(false, dbUserSwim, operator, MasterAction.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());					
					dao.initialize(realm, "ADMIN/ADMIN", uB);					
					result = dao.findRequest(informalRequest, new Paging(Integer.MAX_VALUE));					
					dao.closeConnection();
				}catch (Exception e){
					logger.error("Error during find requestChildren", e);
					throw e;
				}finally{
					dao.closeConnection();
				}	
				break;
		}
		
		logger.info("Requests found..." + result);		
		
		return result;
		
	}
	
	/**
* 	Find the details of a request
  * 
* @param sql
* @param swimRequestBean
* @return
* @throws BackendException
*  
*/	
	
	public static SwimRequestBean findRequestDetail(DAO sql, SwimRequestBean swimRequestBean) throws BackendException{
		
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		
		String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);            
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		// A null bean is refused with BackendException(310) before any DAO is created, since its
		// id is read for the log line below.
		if (swimRequestBean == null){
			logger.error("Cannot find details of a null request");
			throw new BackendException(310);
		}
		
		SwimRequestDAO dao = new SwimRequestDAO(logger);

		logger.info("FindRequest " + swimRequestBean.getId() + " details...");
		
		SwimRequestBean result = null;
		
		switch(currentApplication){
		
			case ACCESSREQUESTS:
				
				dao.setDAO(sql);
				// Permission and user are both null for the detail lookup, unlike the list
				// lookups, which pass ADMIN/ADMIN and the operator.
				dao.initialize(realm, null, null);

				result = dao.findRequestDetail(swimRequestBean);
				break;
			
			default:
				try{
					
					// This method has no operator parameter, so the separate connection is opened
					// under the fixed code RuleAction.
					dao.setConnection(false, dbUserSwim, "RuleAction", MasterAction.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());				
					dao.initialize(realm, null, null);
			
					result = dao.findRequestDetail(swimRequestBean);
					dao.closeConnection();
				}catch (Exception e){
					// On failure the error is logged and thrown on.
					logger.error("Error during findRequest Details " + swimRequestBean, e);
					throw e;
				}finally{	
					dao.closeConnection();
				}	
				break;
		}
		
		// The result is the bean that findRequestDetail returned, which is logged and then handed
		// back to the caller.
		logger.info("Requests found..." + result);		
		
		return result;
	
	}
}
