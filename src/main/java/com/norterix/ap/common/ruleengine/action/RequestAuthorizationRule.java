/*
 * Approves or rejects an access request for a rule by calling AuthorizeRequest.authorize with
 * approve set to true or false. Both methods check the permission and find the realm and the
 * access-requests database user from the caller's DAO. A null operator defaults to "RuleAction".
 * When the caller's DAO belongs to the access-requests application, it is reused through setDAO.
 * Otherwise AuthorizeRequest opens its own connection with setConnection and closes it again. A
 * request whose activity scope is an escalation process is refused with BackendException(0) in
 * both branches.
 */
package com.norterix.ap.common.ruleengine.action;

import com.norterix.ap.backend.dao.context.auth.AuthorizeRequest;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * It contains some SWIM nivel action as for example 'approve request'  
 *
 */
public class RequestAuthorizationRule {
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
/**
* Approve a request
* 
* (pre) permission is not null
* (post) the request is approved
*/	
	 

	public static SwimRequestBean authorizeRequest(DAO sql, SwimRequestBean swimReqBean, String authorizationAlias, String permission, String operator) throws BackendException{
		
		// The application name of the caller's DAO chooses the branch of the switch below.
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		boolean approve = true;
		SwimRequestBean request = null;
		String dbUserSwim;

		// A null or empty permission stops the call before any logger, DAO or connection is set
		// up.
		if (permission==null||permission.equals("")){
			throw new BackendException("Permission is null or empty");
		}

		// The realm comes from the caller's application and database user. The access-requests
		// database user for that realm is used for the logger and for any separate connection.
		String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);            
		 dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		if (operator == null)
			operator = "RuleAction";
		
		// The operator code, possibly the RuleAction default, goes into the user bean that
		// initialize receives.
		UserBean uB = new UserBean();
		uB.setCode(operator);
		
		AuthorizeRequest dao = new AuthorizeRequest(logger);

		logger.info("Authorize request...");
		
		ProcessType pt = null;
		
		switch(currentApplication){
			
			case ACCESSREQUESTS:
				
				// Inside the access-requests application the caller's DAO is attached before
				// initialize. This branch never calls closeConnection, so the caller's connection
				// stays open for its own use.
				dao.setDAO(sql);
				dao.initialize(realm, permission, uB);
							
				// The process type of the activity scope decides whether the request may be
				// authorized at all.
				pt = dao.getActivityScope().getType();
				
				switch (pt){
					case ESCALATION:
						logger.error("Cannot authorize request with escalation process ");
						// An escalation process ends the call here, with the caller's DAO left as
						// it was.
						throw new BackendException(0);
					default:
						request = dao.authorize(swimReqBean, authorizationAlias, approve);					
						break;
				}
			
				break;
			
			default:
				 
				// Outside the access-requests application, initialize runs first. A connection is
				// then opened as the access-requests database user, with the operator code and a
				// null operation code.
				dao.initialize(realm, permission, uB); 
					
				dao.setConnection(true, dbUserSwim, operator, null, IdeasApplications.ACCESSREQUESTS.getName());	
					
				// A lookup that fails or gives no type releases the connection here.
				try{
					pt = dao.getActivityScope().getType();
				}finally{
					if (pt == null)
						dao.closeConnection();
				}
				
				switch (pt){
					case ESCALATION:
						logger.error("Cannot authorize request with escalation process ");
						// The finally blocks do not cover this path, so the connection opened
						// above is closed here before throwing.
						dao.closeConnection();
						throw new BackendException(0);
					default:
						// Errors from authorize are logged and thrown on; the connection is closed
						// in every case.
						try{
							
							request = dao.authorize(swimReqBean, authorizationAlias, approve);							
						}catch (Exception e){
							logger.error("Error during authorizeRequest", e);
							throw e;
						}finally{	
						dao.closeConnection();	
						}
						break;
				}
									
				break;
		}
	
		// The result is whatever authorize returned; it is null only if authorize itself returned
		// null.
		logger.info("Requests authorizated" + request);
		return request;
	}

	
/**
* Reject a request
* 
* (pre) permission is not null
* (post) the request is rejected
*  
*/		
	
	
	public static SwimRequestBean rejectRequest(DAO sql, SwimRequestBean swimReqBean, String authorizationAlias, String permission, String operator) throws BackendException{
		
		IdeasApplications currentApplication = IdeasApplications.get(sql.getApplicationName());
		// Setting approve to false is the only difference from authorizeRequest: the same
		// authorize call below receives false.
		boolean approve = false;
		SwimRequestBean request = null;
		String dbUserSwim;
		
		if (permission==null||permission.equals("")){
			throw new BackendException("Permission is null or empty");
		}
		
		String realm = Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);            
		 dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		 
		ILogger logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		if (operator == null)
			operator = "RuleAction";
		
		UserBean uB = new UserBean();
		uB.setCode(operator);
		
		AuthorizeRequest dao = new AuthorizeRequest(logger);

		logger.info("Reject request...");
		
		ProcessType pt = null;
		
		switch(currentApplication){
			
			case ACCESSREQUESTS:
				
				dao.setDAO(sql);
				
				dao.initialize(realm, permission, uB);
				
				// As with approval, an escalation process blocks the rejection before authorize is
				// reached.
				pt = dao.getActivityScope().getType();
				
				switch (pt){
					case ESCALATION:
						logger.error("Cannot reject request with escalation process ");
						throw new BackendException(0);
					default:
						request = dao.authorize(swimReqBean, authorizationAlias, approve);
						break;
				}
				
				break;
			
			default:
				
				 
				dao.initialize(realm, permission, uB); 
										
					// The connection is opened after initialize, in the same order as in
					// authorizeRequest.
					dao.setConnection(true, dbUserSwim, operator, null, IdeasApplications.ACCESSREQUESTS.getName());
					
					// A lookup that fails or gives no type releases the connection here.
					try{
						pt = dao.getActivityScope().getType();
					}finally{
						if (pt == null)
							dao.closeConnection();
					}
					
					switch (pt){
						case ESCALATION:
							logger.error("Cannot reject request with escalation process ");
							// This throw is outside any try, so the connection is closed
							// explicitly first.
							dao.closeConnection();
							throw new BackendException(0);
						default:
							// Errors are logged and thrown on; the connection is closed either way.
							try{
									
								request = dao.authorize(swimReqBean, authorizationAlias, approve);									
								
							}catch (Exception e){
								logger.error("Error during rejectRequest", e);
								throw e;
							}finally{
								dao.closeConnection();
							}
							break;
					}
										
				break;
		}					

		logger.info("Requests rejected" + request);
		return request;
		
	}
	
}
