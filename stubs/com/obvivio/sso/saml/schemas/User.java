// Stand-in for the SAML single sign-on service's user record; its properties are copied into the portal's user by name.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class User implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String password;
	private String encryptedPwd;
	private String description;
	private Boolean isLoginDisabled;
	private String emailAddress;
	private String homeFolder;
	private UserViewPreference viewPreference;
	private Long maxJobPriority;
	private Long maxNotices;
	private Boolean sendNoticeForSuccess;
	private Boolean sendNoticeForFailure;
	private Long successNoticeExpiration;
	private Long failureNoticeExpiration;
	private Boolean sendEmailForSuccess;
	private Boolean sendEmailForFailure;
	private Boolean attachReportInEmail;
	private String defaultPrinterName;

	public String getId( )
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getPassword( )
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}

	public String getEncryptedPwd( )
	{
		return encryptedPwd;
	}

	public void setEncryptedPwd( String encryptedPwd )
	{
		this.encryptedPwd = encryptedPwd;
	}

	public String getDescription( )
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public Boolean getIsLoginDisabled( )
	{
		return isLoginDisabled;
	}

	public void setIsLoginDisabled( Boolean isLoginDisabled )
	{
		this.isLoginDisabled = isLoginDisabled;
	}

	public String getEmailAddress( )
	{
		return emailAddress;
	}

	public void setEmailAddress( String emailAddress )
	{
		this.emailAddress = emailAddress;
	}

	public String getHomeFolder( )
	{
		return homeFolder;
	}

	public void setHomeFolder( String homeFolder )
	{
		this.homeFolder = homeFolder;
	}

	public UserViewPreference getViewPreference( )
	{
		return viewPreference;
	}

	public void setViewPreference( UserViewPreference viewPreference )
	{
		this.viewPreference = viewPreference;
	}

	public Long getMaxJobPriority( )
	{
		return maxJobPriority;
	}

	public void setMaxJobPriority( Long maxJobPriority )
	{
		this.maxJobPriority = maxJobPriority;
	}

	public Long getMaxNotices( )
	{
		return maxNotices;
	}

	public void setMaxNotices( Long maxNotices )
	{
		this.maxNotices = maxNotices;
	}

	public Boolean getSendNoticeForSuccess( )
	{
		return sendNoticeForSuccess;
	}

	public void setSendNoticeForSuccess( Boolean sendNoticeForSuccess )
	{
		this.sendNoticeForSuccess = sendNoticeForSuccess;
	}

	public Boolean getSendNoticeForFailure( )
	{
		return sendNoticeForFailure;
	}

	public void setSendNoticeForFailure( Boolean sendNoticeForFailure )
	{
		this.sendNoticeForFailure = sendNoticeForFailure;
	}

	public Long getSuccessNoticeExpiration( )
	{
		return successNoticeExpiration;
	}

	public void setSuccessNoticeExpiration( Long successNoticeExpiration )
	{
		this.successNoticeExpiration = successNoticeExpiration;
	}

	public Long getFailureNoticeExpiration( )
	{
		return failureNoticeExpiration;
	}

	public void setFailureNoticeExpiration( Long failureNoticeExpiration )
	{
		this.failureNoticeExpiration = failureNoticeExpiration;
	}

	public Boolean getSendEmailForSuccess( )
	{
		return sendEmailForSuccess;
	}

	public void setSendEmailForSuccess( Boolean sendEmailForSuccess )
	{
		this.sendEmailForSuccess = sendEmailForSuccess;
	}

	public Boolean getSendEmailForFailure( )
	{
		return sendEmailForFailure;
	}

	public void setSendEmailForFailure( Boolean sendEmailForFailure )
	{
		this.sendEmailForFailure = sendEmailForFailure;
	}

	public Boolean getAttachReportInEmail( )
	{
		return attachReportInEmail;
	}

	public void setAttachReportInEmail( Boolean attachReportInEmail )
	{
		this.attachReportInEmail = attachReportInEmail;
	}

	public String getDefaultPrinterName( )
	{
		return defaultPrinterName;
	}

	public void setDefaultPrinterName( String defaultPrinterName )
	{
		this.defaultPrinterName = defaultPrinterName;
	}
}
