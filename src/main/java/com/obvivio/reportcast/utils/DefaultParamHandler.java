package com.obvivio.reportcast.utils;

import com.obvivio.iportal.utils.Utility;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is the default implementation of the ParamHandler interface. Assumes 
 * the default form parameter names from the Report Cast client. 
 */
public class DefaultParamHandler extends ParamHandlerBean {
	/**
	 * Default parameter values
	 */
	private Properties paramDefauts    = new Properties();
	/**
	 * Overriden parameters
	 */
	private Properties pOverridden     = new Properties();

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#release()
	 */
	public void release() {
		// The defaults object may be shared with the caller after
		// setDefaultProperties(Properties), so clearing it also empties the caller's instance.
		paramDefauts.clear();
		pOverridden.clear();
		super.release();
	}

	/**
	 * Sets the default properties.
	 *
	 * @param prop the properties
	 */
	public final void setDefaultProperties(final Properties prop) {
		// Keeps the given object rather than copying it, and replaces any defaults added earlier.
		paramDefauts = prop;
		return;
	}

	/**
	 * Sets the default properties.
	 *
	 * @param param the parameters as name/value pairs
	 */
	public void setDefaultProperties(final String[][] param) {
		if(param == null) {
			return;
		}
		for(int i=0; i<param.length; i++) {
			// Each row must have at least two elements; later duplicate names overwrite earlier
			// ones. Names are stored as given, but lookups use lower case, so mixed-case names
			// here are never found.
			paramDefauts.setProperty(param[i][0], param[i][1]);
		}
		return;
	}

	/**
	 * Adds a parameter to the overriden parameters list.
	 *
	 * @param paramName the name of the parameter
	 * @param paramValue the value of the parameter
	 */
	public final void updateParameter(final String paramName, final String paramValue) {
		// Keys are lower-cased so overrides match case-insensitively in getParameter and exists.
		if(paramName == null || paramValue == null) {
			return;
		}
		final String strParam = paramName.toLowerCase(Locale.US);
		pOverridden.setProperty(strParam, paramValue);
		return;
	}

	/**
	 * Gets an overriden parameter.
	 *
	 * @param paramName the name of the parameter
	 *
	 * @return the value of the parameter or null if not found
	 */
	private final String getOverriddenParameter(final String paramName) {
		return pOverridden.getProperty(paramName.toLowerCase(Locale.US));
	}

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#getParameter(java.lang.String)
	 */
	public String getParameter(String paramName) {
		// Lookup order is override, then request value, then default; an override therefore hides
		// the request value.
		if (paramName == null) {
			return null;
		}
		String strParam = getOverriddenParameter(paramName);
		if (strParam == null) {
			strParam = super.getParameter(paramName);
		}
		if (strParam == null) {
			//	If the key strParamName isn't there, look for default values
			strParam = paramDefauts.getProperty(paramName.toLowerCase(Locale.US));
		}
		return strParam;
	}

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#getParameterValues(java.lang.String)
	 */
	public String[] getParameterValues(String paramName) {
		if(paramName == null) {
			return null;
		}
		// Overrides are not consulted here, unlike getParameter; a default becomes a one-element
		// array.
		String[] val = super.getParameterValues(paramName);
		if(val == null) {
			final String strParam = paramDefauts.getProperty(paramName.toLowerCase(Locale.US));
			if(strParam != null) {
				val    = new String[1];
				val[0] = strParam;
			}
		}
		return val;
	}

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#parsePostData(java.lang.String)
	 */
	public LinkedList parsePostData(String query) {
		//	query is of the form sel_57303:name=xxxxxx&sel_57303:id=6&...
		LinkedList searchList = new LinkedList();
		// A token with no '=' becomes a field with an empty value; "a=1&b" gives {a,1} and {b,""}.
		// A null query throws.
		StringTokenizer stQuery = new StringTokenizer(query, "&");
		while (stQuery.hasMoreTokens()) {
			int i;
			String token = stQuery.nextToken();
			if ( -1 == (i = token.indexOf("="))) {
				i = token.length();
			}
			String field = token.substring(0, i);
			String data = i < token.length() ? token.substring(i + 1) : "";
			String [] tempvals = new String [2];
			tempvals [0] = decode(field);
			tempvals [1] = decode(data);
			searchList.add (tempvals);
		}
		return searchList;
	}

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#getSearchParameter(java.lang.String)
	 */
	public Hashtable getSearchParameter(String query) {
		// Both search builders return the same six-entry table; the hashtables give lookup by id
		// and the linked lists keep insertion order.
		int nSize = paramMap == null ? 0 : paramMap.size();
		Hashtable searchtable_final = new Hashtable(8);
		Hashtable label_field = new Hashtable(nSize);
		Hashtable field_value = new Hashtable(nSize);
		Hashtable l_type = new Hashtable(nSize);
		Hashtable f_type = new Hashtable(nSize);

		LinkedList ll_field = new LinkedList();
		LinkedList ll_label = new LinkedList();
		searchtable_final.put("selectlist", label_field);
		searchtable_final.put("searchlist", field_value);
		searchtable_final.put("selecttype", l_type);
		searchtable_final.put("searchtype", f_type);
		searchtable_final.put("llselectlist", ll_label);
		searchtable_final.put("llsearchlist", ll_field);
		LinkedList searchList = parsePostData(query);
		for (int i = 0; i < searchList.size(); i++) {
			String [] tempvals = (String[]) searchList.get(i);
			processSearchParameter(tempvals[0], tempvals[1], label_field, field_value, l_type, f_type, ll_label, ll_field);
		}
		return searchtable_final;
	}

	/**
	 * @see com.obvivio.reportcast.utils.ParamHandler#getSearchParameters()
	 */
	public Hashtable getSearchParameters() {
		// Stored post data is consumed once: it is removed from the session before parsing so the
		// next call falls back to request parameters.
		String postdata = (String) request.getSession().getAttribute("postdata");
		if(null != postdata) {
			request.getSession().removeAttribute("postdata");
			return getSearchParameter(postdata);
		}
		else {
			return getNormalSearchParameters();
		}
	}

	/**
	 * Get list of fields with less or more drill down hierarchy that are to be displayed
	 * @return table of fields to select
	 */
	public Hashtable getNormalSearchParameters() {
		int nSize = paramMap == null ? 0 : paramMap.size();
		Hashtable searchtable_final = new Hashtable(8);
		Hashtable label_field = new Hashtable(nSize);
		Hashtable field_value = new Hashtable(nSize);
		Hashtable l_type = new Hashtable(nSize);
		Hashtable f_type = new Hashtable(nSize);

		LinkedList ll_field = new LinkedList();
		LinkedList ll_label = new LinkedList();
		searchtable_final.put("selectlist", label_field);
		searchtable_final.put("searchlist", field_value);
		searchtable_final.put("selecttype", l_type);
		searchtable_final.put("searchtype", f_type);
		searchtable_final.put("llselectlist", ll_label);
		searchtable_final.put("llsearchlist", ll_field);
		if (paramMap == null) {
			return searchtable_final;
		}

		LinkedList sortedParamList = sortSearchParams();
		for (int i = 0; i < sortedParamList.size(); i++) {
			String key = (String) sortedParamList.get(i);
			String val = getParameter(key);
			decode(key);
			String valId = decode(paramMap.getProperty(key.toLowerCase(Locale.US)));
			if ((valId != null) && valId.trim().length() > 0) {
				processSearchParameter(valId, val, label_field, field_value, l_type, f_type, ll_label, ll_field);
			}
		}
		return searchtable_final;
	}

	void processSearchParameter(String key, String val, Hashtable label_field,
			Hashtable field_value, Hashtable l_type, Hashtable f_type,
			LinkedList ll_label, LinkedList ll_field) {
		// Suffix checks are case-insensitive, and ":select" wins over ":exclude", which wins over
		// ":include", when a key holds several.
		String lk = key.toLowerCase();
		int nPosCheck = -1;
		int nPosFrom = -1;
		int nPosRange = -1;
		String skey = key;
		String sval = val;

		nPosCheck = lk.indexOf(":include");
		nPosFrom = lk.indexOf(":exclude");
		nPosRange = lk.indexOf(":select");

		if(nPosRange != -1) {
			//lm_93855:select=false ou lm_93855:select=true=True
			int si = skey.substring(0, nPosRange).indexOf("::");
			final String strid = skey.substring(0, nPosRange);
			if(!sval.equalsIgnoreCase("false")) {
				// A prefix without "::" and not starting "($" is an id, otherwise a name.
				if(si == -1 && !strid.startsWith("($")) {
					label_field.put(strid, strid);
					l_type.put(strid, "id");
					ll_label.add(strid);
				} else {
					label_field.put(strid, strid);
					l_type.put(strid, "name");
					ll_label.add(strid);
				}
			}
		}
		else if (nPosFrom != -1) {
			//if special column has been selected, the key is like that
			//?lev_59996::ENGLISH=&lev_shown=0&lev=2
			int si = skey.substring(0, nPosFrom).indexOf("::");
			final String strid = skey.substring(0, nPosFrom);
			if(si == -1 && !strid.startsWith("($")) {
				field_value.put(strid, sval);
				f_type.put(strid, "id");
				ll_field.add(strid);
			} else {
				// Name-type exclude entries keep the ":exclude" suffix in their key, unlike
				// id-type ones.
				final String strid2 = strid + ":exclude";
				field_value.put(strid2, sval);
				f_type.put(strid2, "name");
				ll_field.add(strid2);
			}
		}
		else if (nPosCheck != -1)
		{ //lm_93855:include=false ou lm_93855:include=True
			int si = skey.substring(0, nPosCheck).indexOf("::");
			String strid = skey.substring(0, nPosCheck);
			if( si == -1 && !strid.startsWith("($")) {
				// An include with a blank value is still listed as selected but adds no search
				// value.
				if(!sval.equals("") && sval.trim().length() !=0) {
					field_value.put(strid, sval);
					f_type.put(strid, "id");
					ll_field.add(strid);
				}
				label_field.put(strid, strid);
				l_type.put(strid, "id");
				ll_label.add(strid);
			} else {
				if(!sval.equals("") && sval.trim().length() !=0) {
					field_value.put(strid, sval);
					f_type.put(strid, "name");
					ll_field.add(strid);
				}
				label_field.put(strid, strid);
				l_type.put(strid, "name");
				ll_label.add(strid);
			}
		} else {
			// keys containing "::" or starting with "($" are name fields, numeric keys are ids
			boolean isNameField = (skey.indexOf("::") != -1) || (skey.length() > 1 && skey.substring(0, 2).equals("($"));
			boolean isId = false;
			if (!isNameField) {
				try {
					// Plain keys that are neither names nor integers are dropped, and only logged.
					Integer.parseInt( skey );
					isId = true;
				} catch (NumberFormatException ex) {
					StaticFuncs.dbgln("DefaultParamHandler : exception="+ex);
				}
			}
			if(isNameField) {
				label_field.put(skey, skey);
				l_type.put(skey, "name");
				ll_label.add(skey);
				field_value.put(skey, sval);
				f_type.put(skey, "name");
				ll_field.add(skey);
			}
			else if (isId) {
				label_field.put(skey, skey);
				l_type.put(skey, "id");
				ll_label.add(skey);
				field_value.put(skey, sval);
				f_type.put(skey, "id");
				ll_field.add(skey);
			}
		}
	}

	/**
	 * Determines if a parameter exists.
	 *
	 * @param paramName the name of the parameter
	 *
	 * @return true if the parameter is found else false
	 */
	public boolean exists(final String paramName) {
		if(paramName == null) {
			return false;
		}
		final String strParam = paramName.toLowerCase(Locale.US);
		final String strOverriden = pOverridden.getProperty(strParam);
		if(strOverriden != null) {
			return true;
		}
		// The lower-cased name is passed to the superclass here, while getParameter passes the
		// name unchanged.
		return super.exists(strParam);
	}

	/**
	 * Returns the search parameter names, in the order given by "allSearchFields"
	 * if present, else in request order.
	 */
	public LinkedList sortSearchParams() {
		LinkedList ll = new LinkedList();
		String allParameters = getParameter("allSearchFields");
		if(allParameters != null) {
			allParameters = decode(allParameters);
			StringTokenizer st = new StringTokenizer(allParameters,"|");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				// Names from "allSearchFields" keep their case and order; the fallback lower-cases
				// request names and drops duplicates.
				if(key != "" && doesParameterExist(key)) {
					ll.add(key);
				}
			}
		} else {
			for(int i=0;i<paramList.size();i++) 
			{ 
				String key = paramList.get(i).toLowerCase();
				if(!ll.contains(key)) 
				{
					ll.add(key);
				} 
			}
		}
		return ll;
	}

	public String getEncodedCommonParameter() {
		return Utility.getCommonParam(this);
	}
}
