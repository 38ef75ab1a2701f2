/*
 * Serves this module's localized text in two forms: a whole bundle wrapped in a client-side script
 * statement, or one message formatted with arguments, both through the inherited bundle lookup.
 */
package com.obvivio.ac.resource;

import net.sf.json.JSONObject;

public class ACResource extends CommonResources {
	
	private static final String msgResource =	"com.obvivio.ac.resource.bundle.ResourceBundle";
	
	public static String getModuleLocalizedString(String bundleName) {
		String str = getJSONString("com.obvivio.ac.resource.bundle." + bundleName);
		JSONObject obj = new JSONObject();
		obj.put("ac", str.toString());
		
		// The result is a script statement of the form ...extend( ...localizedStrings, {"ac":
		// ...});
		return "actuate.common.web.Class.extend( actuate.common.web.resourcesBundle.localizedStrings, "
				+ obj.toString() + ");";
	}
	
	public static String getLocalizedString(String key, Object[] args) {
		return getFormattedString(msgResource, key, args);
	}

}
