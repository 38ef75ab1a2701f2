package com.obvivio.infoapp;

import com.obvivio.common.exception.AbstractLocalizedException;
import com.obvivio.iv.resource.IVResources;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.birt.report.service.api.InfoAppServiceException;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * <p>
 * InfoAppException extends from
 * <code>com.obvivio.common.exception.AbstractLocalizedException</code> and
 * it will generate error code and localized message.
 */
public class InfoAppException extends AbstractLocalizedException {

	/**
	 * Fixed serial version id, so instances stay compatible across builds as long as the field
	 * layout does not change.
	 */
	private static final long serialVersionUID = -1986881669771519009L;

	/**
	 * The default bundle name for localizing error message; Use 'Exception.properties' for
	 * localizing error message.
	 */
	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.iv.resource.Exception";

	/** the error code for the exception */
	private String errorCode = "";

	/**
	 * Construcor. Creates error with no params and default message.
	 */
	public InfoAppException() {
		// Every message key takes the form "err-" plus a number; this constructor uses number 0
		// with no arguments and no cause.
		super("err-" + "0", null, null); //$NON-NLS-1$//$NON-NLS-2$		
	}

	/**
	 * Construcor. Creates error with InfoAppServiceException param.
	 * 
	 * @param infoAppServiceException --
	 *          InfoAppServiceException as Engine may throws during rendering process.
	 */
	public InfoAppException(InfoAppServiceException infoAppServiceException) {
		// Message 29 gets the engine exception's localized text as its only argument, and that
		// exception is kept as the cause.
		super("err-" + "29", //$NON-NLS-1$		
				new Object[] { infoAppServiceException.getLocalizedMessage() },
				infoAppServiceException);
	}
	
	/**
	 * Construcor. Creates error for unknown error.
	 * 
	 * @param errorCode --
	 *          error code as Integer.
	 * @param msgArgs --
	 *          message arguments for localized message.
	 */
	public InfoAppException(int errorCode, Object[] msgArgs) {
		// Only this constructor sets errorCode; the others leave it as the empty string.
		super("err-" + String.valueOf(errorCode) , msgArgs, null); //$NON-NLS-1$		
		this.errorCode = String.valueOf(errorCode);
	}		
	
	/**
	 * Construcor. Creates error with InvocationTargetException param.
	 * 
	 * @param cause --
	 *          the nested InvocationTargetException.
	 */
	public InfoAppException(InvocationTargetException cause) 
	{
		// This reads the wrapped target's message, so an InvocationTargetException with no cause
		// fails here with a NullPointerException.
		super("err-" + "24", //$NON-NLS-1$		
				new Object[] { cause.getCause().getLocalizedMessage() },
				cause);
	}	
	
	/**
	 * Construcor. Creates error with ReportServiceException param.
	 * 
	 * @param reportServiceException --
	 *          ReportServiceException as Engine may throws during rendering process.
	 */
	public InfoAppException(ReportServiceException reportServiceException) 
	{
		super("err-" + "13", //$NON-NLS-1$		
				new Object[] { reportServiceException.getLocalizedMessage() },
				reportServiceException);
	}	
	
	/**
	 * Construcor. Creates error with UnsupportedEncodingException param.
	 * 
	 * @param cause --
	 *          the UnsupportedEncodingException.
	 */
	public InfoAppException(UnsupportedEncodingException cause) 
	{
		super("err-" + "47", //$NON-NLS-1$		
				new Object[] { cause.getLocalizedMessage() },
				cause);
	}
	
	/**
	 * Gets error code.
	 * 
	 * @return errorCode -- error code.
	 */
	@Override
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * The implementation of getLocalizedMessageString method in
	 * AbstractLocalizedException, it returns formatted localized message.
	 * 
	 * @param messageKey
	 * @param locale --
	 *          String representing locale.
	 * @return String -- formatted localized message.
	 */
	@Override
	protected String getLocalizedMessageString(String messageKey, Locale locale) {

		// A null or blank key falls back to key "0", so a message is still looked up when no key
		// was given.
		if (messageKey == null || messageKey.trim().length() <= 0) {
			messageKey = "0"; //$NON-NLS-1$
		}

		return IVResources.getString(DEFAULT_BUNDLE_NAME,
				messageKey, locale);
	}
}
