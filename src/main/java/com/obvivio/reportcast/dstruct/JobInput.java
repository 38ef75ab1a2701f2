package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Date;

/**
 * Data storage class. Extends AcProperties. Stores the input details of a job (output, archiving,
 * retry and notification settings), one property per element of the InputDetail response
 * element.
 */
public class JobInput extends AcProperties {

	/**
	 * True only when the property is "true", in any case.
	 */
	private final boolean getFlag(String name) {
		return Boolean.valueOf(getProperty(name)).booleanValue();
	}

	/**
	 * Gives -1 when the property is missing or not a number.
	 */
	private final long getNumber(String name) {
		String value = getProperty(name);
		if (value == null)
			return -1;
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/* OUTPUT */
	public final boolean getReplaceLatestVersion() { return getFlag("ReplaceLatestVersion"); }
	public final long getOutputMaxVersion() { return getNumber("OutputMaxVersion"); }
	public final boolean isBundled() { return getFlag("IsBundled"); }

	/* ARCHIVING */
	public final boolean isArchiveRuleInherited() { return getFlag("ArchiveRuleInherited"); }
	public final boolean getDoNotDelete() { return getFlag("NeverExpire"); }
	public final long getExpirationAge() { return getNumber("ExpirationAge"); }
	public final boolean getArchiveOnExpire() { return getFlag("ArchiveOnExpire"); }

	/**
	 * The expiration date, converted from UTC to this object's time zone; null when none is set.
	 */
	public final Date getExpirationDate() {
		String value = getProperty("ExpirationDate");
		if (value == null || value.trim().length() == 0)
			return null;
		return StaticFuncs.convertUTCtoTZ(value.trim(), getTimeZone(), getLocale());
	}

	/* RETRY */
	public final String getRetryOption() { return getProperty("RetryOption"); }
	public final long getMaxRetryCount() { return getNumber("MaxRetryCount"); }
	public final long getRetryInterval() { return getNumber("RetryInterval"); }

	/* NOTIFICATION */
	public final String getEmailFormat() { return getProperty("EmailFormat"); }
	public final boolean getOverrideRecipientPref() { return getFlag("OverrideRecipientPref"); }
	public final boolean getSendEmailForSuccess() { return getFlag("SendEmailForSuccess"); }
	public final boolean getSendEmailForFailure() { return getFlag("SendEmailForFailure"); }
	public final boolean getAttachReportInEmail() { return getFlag("AttachReportInEmail"); }
	public final boolean getSendSuccessNotice() { return getFlag("SendSuccessNotice"); }
	public final boolean getSendFailureNotice() { return getFlag("SendFailureNotice"); }
}
