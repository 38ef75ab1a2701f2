/*
 * Reads servlet request parameters through an XSS check. A flagged value either fails the request
 * with INVALID_PARAM_ENTRY, carrying the parameter name and value, or is dropped to null,
 * depending on the sign-on flag. The locale from setLocale is used only for that error and is null
 * until set.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.exception.ACException;
import com.obvivio.web.xss.XssUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class HttpWrapper {

	private HttpServletRequest httpServletRequest = null;
	private Locale locale = null;

	public HttpWrapper(HttpServletRequest request) {
		httpServletRequest = request;
	}

	public String getParameter(String param, boolean isSignonPage) throws ACException {
		String inputValue = httpServletRequest.getParameter(param);
		inputValue = checkXSS(param, inputValue, isSignonPage);
		return inputValue;
	}

	public String getParameter(String param) throws ACException {
		// The one-argument form treats every caller as the sign-on page, so flagged input always
		// throws.
		return getParameter(param, true);
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String checkXSS(String param, String inputValue, boolean isSignonPage) throws ACException {
		if (XssUtil.isCrossSite(inputValue)) {
			if (isSignonPage) {
				List<String> contextValue = new ArrayList<String>();
				contextValue.add(param);
				contextValue.add(inputValue);
				throw new ACException(ResponseCode.INVALID_PARAM_ENTRY, contextValue, locale);
			} else {
				// Away from the sign-on page, flagged input is silently replaced by null and the
				// caller sees the parameter as absent.
				inputValue = null;
			}
		}
		return inputValue;
	}
}
