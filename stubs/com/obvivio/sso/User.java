// Stand-in for the single sign-on client's shared user record: only the members that the portal calls.
package com.obvivio.sso;

import java.io.Serializable;

public class User implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final String password;
	private final String encryptedPwd;
	private final String description;
	private final Boolean isLoginDisabled;
	private final String emailAddress;
	private final String homeFolder;
	private final String viewPreference;
	private final Long maxJobPriority;
	private final Long maxNotices;
	private final Boolean sendNoticeForSuccess;
	private final Boolean sendNoticeForFailure;
	private final Long successNoticeExpiration;
	private final Long failureNoticeExpiration;
	private final Boolean sendEmailForSuccess;
	private final Boolean sendEmailForFailure;
	private final Boolean attachReportInEmail;
	private final String defaultPrinterName;

	public User( String id, String name, String password, String encryptedPwd,
			String description, Boolean isLoginDisabled, String emailAddress,
			String homeFolder, String viewPreference, Long maxJobPriority,
			Long maxNotices, Boolean sendNoticeForSuccess,
			Boolean sendNoticeForFailure, Long successNoticeExpiration,
			Long failureNoticeExpiration, Boolean sendEmailForSuccess,
			Boolean sendEmailForFailure, Boolean attachReportInEmail,
			String defaultPrinterName )
	{
		this.id = id;
		this.name = name;
		this.password = password;
		this.encryptedPwd = encryptedPwd;
		this.description = description;
		this.isLoginDisabled = isLoginDisabled;
		this.emailAddress = emailAddress;
		this.homeFolder = homeFolder;
		this.viewPreference = viewPreference;
		this.maxJobPriority = maxJobPriority;
		this.maxNotices = maxNotices;
		this.sendNoticeForSuccess = sendNoticeForSuccess;
		this.sendNoticeForFailure = sendNoticeForFailure;
		this.successNoticeExpiration = successNoticeExpiration;
		this.failureNoticeExpiration = failureNoticeExpiration;
		this.sendEmailForSuccess = sendEmailForSuccess;
		this.sendEmailForFailure = sendEmailForFailure;
		this.attachReportInEmail = attachReportInEmail;
		this.defaultPrinterName = defaultPrinterName;
	}

	public String getId( )
	{
		return id;
	}

	public String getName( )
	{
		return name;
	}

	public String getPassword( )
	{
		return password;
	}

	public String getEncryptedPwd( )
	{
		return encryptedPwd;
	}

	public String getDescription( )
	{
		return description;
	}

	public Boolean getIsLoginDisabled( )
	{
		return isLoginDisabled;
	}

	public String getEmailAddress( )
	{
		return emailAddress;
	}

	public String getHomeFolder( )
	{
		return homeFolder;
	}

	public String getViewPreference( )
	{
		return viewPreference;
	}

	public Long getMaxJobPriority( )
	{
		return maxJobPriority;
	}

	public Long getMaxNotices( )
	{
		return maxNotices;
	}

	public Boolean getSendNoticeForSuccess( )
	{
		return sendNoticeForSuccess;
	}

	public Boolean getSendNoticeForFailure( )
	{
		return sendNoticeForFailure;
	}

	public Long getSuccessNoticeExpiration( )
	{
		return successNoticeExpiration;
	}

	public Long getFailureNoticeExpiration( )
	{
		return failureNoticeExpiration;
	}

	public Boolean getSendEmailForSuccess( )
	{
		return sendEmailForSuccess;
	}

	public Boolean getSendEmailForFailure( )
	{
		return sendEmailForFailure;
	}

	public Boolean getAttachReportInEmail( )
	{
		return attachReportInEmail;
	}

	public String getDefaultPrinterName( )
	{
		return defaultPrinterName;
	}
}
