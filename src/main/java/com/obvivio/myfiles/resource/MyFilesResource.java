/*
 * Serves the myfiles message bundle, both as single formatted strings and as a whole module bundle
 * wrapped in a JavaScript call for a web client.
 */
package com.obvivio.myfiles.resource;

import net.sf.json.JSONObject;

public class MyFilesResource extends CommonResources {
	private static final String msgResource = "com.obvivio.myfiles.resource.bundle.ResourceBundle";
	
	public static String getModuleLocalizedString(String module) {
		// module is appended to the bundle package; for example, "files" loads
		// "com.obvivio.myfiles.resource.bundle.files".
		String value = getJSONString("com.obvivio.myfiles.resource.bundle." + module);
		JSONObject json = new JSONObject();
		json.put("myfiles", value.toString());
		// The module bundle's JSON text goes under the "myfiles" key, and the whole object becomes
		// the second argument of the emitted extend call.
		return "actuate.common.web.Class.extend( actuate.common.web.resourcesBundle.localizedStrings, " + json.toString() + ");";

	}

	public static String getLocalizedString(String msgId, Object[] arguments) {
		// The lookup uses the calling thread's locale through getString, then fills the pattern's
		// placeholders from arguments.
		return getFormattedString(msgResource, msgId, arguments);
	}

}
