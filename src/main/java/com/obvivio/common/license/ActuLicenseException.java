package com.obvivio.common.license;

import com.obvivio.common.localization.ActuLocalizedException;

import java.util.Locale;

/**
 * Thrown when a job needs a licensed feature that the licence in force does
 * not grant. The message names the feature.
 */
public class ActuLicenseException extends ActuLocalizedException {

	private static final long serialVersionUID = 1L;

	/**
	 * getMsgId subtracts this base from the error code to index errorMsgMap.
	 */
	static final int ERROR_CODE_BASE = 17000;
	/** no licence is in force: no licensed feature options and no licence file */
	public static final int NO_LICENSE_ERROR = 17001;
	/** a local licence file is present but could not be accepted */
	public static final int INVALID_LICENSE_ERROR = 17002;
	/** the licence in force does not grant the feature */
	public static final int FEATURE_NOT_LICENSED_ERROR = 17003;

	private static final ErrorItem errorMsgMap[] = {
		new ErrorItem(ERROR_CODE_BASE, "license.no.error"),
		new ErrorItem(NO_LICENSE_ERROR, "license.notFound.error"),
		new ErrorItem(INVALID_LICENSE_ERROR, "license.invalid.error"),
		new ErrorItem(FEATURE_NOT_LICENSED_ERROR, "license.featureNotLicensed.error")
	};

	private static final String msgResource = "com.obvivio.iportal.common.resources.Messages";

	/**
	 * @param errorCode one of the codes of this class
	 * @param feature the name of the feature that was asked for
	 * @param locale the locale of the message, or null for the default locale
	 */
	public ActuLicenseException(int errorCode, String feature, Locale locale) {
		super(errorCode, feature, locale);
	}

	protected String getMsgResource() {
		return msgResource;
	}

	protected String getMsgId() {
		int index = getErrorCode() - ERROR_CODE_BASE;
		if (index < 0 || index >= errorMsgMap.length) {
			return null;
		}
		return errorMsgMap[index].getErrorMsg();
	}
}
