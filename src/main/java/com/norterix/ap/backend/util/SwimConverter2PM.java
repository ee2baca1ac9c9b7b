/*
 * Copies only the id and name between an EntitlementBean and a SwimEntitlementBean, in either
 * direction, into a new bean on each call.
 */
package com.norterix.ap.backend.util;

import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;

/**
 * Converts between the entitlements of the identity data and the roles of a request.
 */
public class SwimConverter2PM {

	/**
	 * The role's account, administrative value and rights are not carried over; a null argument
	 * throws NullPointerException.
	 */
	public EntitlementBean SwimEntBean2EntBean(SwimEntitlementBean swimEntitlement) {
		EntitlementBean entitlement = new EntitlementBean();
		entitlement.setId(swimEntitlement.getId());
		entitlement.setName(swimEntitlement.getName());
		return entitlement;
	}

	/**
	 * The new role has no account map and no rights, so storing it writes no account config and no
	 * request_rights rows.
	 */
	public SwimEntitlementBean EntBean2SwimEntBean(EntitlementBean entitlement) {
		SwimEntitlementBean swimEntitlement = new SwimEntitlementBean();
		swimEntitlement.setId(entitlement.getId());
		swimEntitlement.setName(entitlement.getName());
		return swimEntitlement;
	}
}
