/*
 * Binds the generic localized exception to this application's codes. The message id comes from
 * ResponseCode for the error code, and the text is looked up in the application resource bundle.
 * Only code-and-locale constructors are offered, so no cause is attached.
 */
package com.obvivio.ac.exception;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.common.localization.ActuLocalizedException;

import java.util.List;
import java.util.Locale;

public class ACException extends ActuLocalizedException {
	
	private static final long serialVersionUID = 1L;
	private static final String msgResource = "com.obvivio.ac.resource.bundle.ResourceBundle";
	
	public ACException(final int errorCode, final List<String> errorParamList, final Locale locale) {
		super(errorCode, errorParamList, locale);
	}
		
	public ACException(final int errorCode, final Locale locale) {
		super(errorCode, locale);
	}
	
	@Override
	protected String getMsgId() {
		return ResponseCode.getDescription(this.errorCode);
	}
	
	@Override
	protected String getMsgResource() {
		return ACException.msgResource;
	}
	
}
