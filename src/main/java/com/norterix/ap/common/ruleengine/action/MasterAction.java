/*
 * Builds the operation codes that the find rules pass to setConnection, from the access-requests
 * application acronym and a random long.
 */
package com.norterix.ap.common.ruleengine.action;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Random;

public class MasterAction {
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

/****************************************************************** 
* Generate the cod operation
* 
* (post) The cod_operation is generated
*  
******************************************************************/		
	public static String generateCod_Operation()
	{					
		  Random rnd = Global.generateRandom();
		  long l = rnd.nextLong();
		  // A negative draw is multiplied by -1 so the number part normally reads without a minus
		  // sign; a draw of -42 becomes 42.
		  if(l<0) l = l*-1;
		  String applKey = IdeasApplications.ACCESSREQUESTS.getAcronym();
		  // The code is acronym, underscore, number; a draw of 42 gives the acronym followed by
		  // _42.
		  return applKey+"_"+l;
	}
}
