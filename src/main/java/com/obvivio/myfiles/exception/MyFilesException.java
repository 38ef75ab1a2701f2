/*
 * Localized exception whose message key comes from ResponseCode's table and whose texts come from
 * the myfiles bundle; the base class passes both to MessageFormatter.
 */
package com.obvivio.myfiles.exception;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.common.localization.ActuLocalizedException;

import java.util.List;
import java.util.Locale;

public class MyFilesException extends ActuLocalizedException {
	private static final long serialVersionUID = 1L;
	private static final String msgResource = "com.obvivio.myfiles.resource.bundle.ResourceBundle";

	public MyFilesException(int errorCode, List<String> params,
			Locale locale) {
		super(errorCode, params, locale);
	}
	
	public MyFilesException(int errorCode, Locale locale) {
		super(errorCode, locale);
	}

	@Override
	protected String getMsgId() {
		// A code with no entry yields null, so the base class falls back to the plain exception
		// message.
		return ResponseCode.getDescription(errorCode);
	}

	@Override
	protected String getMsgResource() {
		return msgResource;
	}

}
