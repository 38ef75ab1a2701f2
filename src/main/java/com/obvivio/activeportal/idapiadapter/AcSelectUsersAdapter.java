package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ArrayOfUserCondition;
import com.obvivio.schemas.SelectUsers;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserCondition;
import com.obvivio.schemas.UserField;
import com.obvivio.schemas.UserSearch;

import java.rmi.RemoteException;

/**
 * Selects users whose name matches a pattern, returning the given fields; or, with setName, the
 * one user of that name with all the fields that the portal keeps of its user (getUser()).
 */
public class AcSelectUsersAdapter extends AcBaseAdapter
{
	/**
	 * The user fields that the login and the options page read.
	 */
	private static final String[] USER_FIELDS = {
			"Id", "Name", "Description", "EmailAddress", "HomeFolder", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"MaxJobPriority", "MaxNotices", "ViewPreference", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"DefaultPrinterName", "IsLoginDisabled", //$NON-NLS-1$ //$NON-NLS-2$
			"SendNoticeForSuccess", "SendNoticeForFailure", //$NON-NLS-1$ //$NON-NLS-2$
			"SendEmailForSuccess", "SendEmailForFailure", //$NON-NLS-1$ //$NON-NLS-2$
			"AttachReportInEmail", "SuccessNoticeExpiration", //$NON-NLS-1$ //$NON-NLS-2$
			"FailureNoticeExpiration" //$NON-NLS-1$
	};

	private SelectUsers request = new SelectUsers( );

	private UserSearch search = new UserSearch( );

	private SelectUsersResponse response = null;

	public AcSelectUsersAdapter( )
	{
		this( USER_FIELDS, null );
	}

	/**
	 * @param resultDef the user fields to return
	 * @param nameMatch a name pattern such as "a*"; blank selects every user
	 */
	public AcSelectUsersAdapter( String[] resultDef, String nameMatch )
	{
		ArrayOfString fields = new ArrayOfString( );
		fields.setString( resultDef );
		request.setResultDef( fields );
		request.setSearch( search );
		if ( nameMatch != null && nameMatch.trim( ).length( ) > 0 )
			setCondition( nameMatch );
	}

	private void setCondition( String match )
	{
		UserCondition condition = new UserCondition( );
		condition.setField( UserField.Name );
		condition.setMatch( match );
		ArrayOfUserCondition conditions = new ArrayOfUserCondition( );
		conditions.setUserCondition( new UserCondition[]{
			condition
		} );
		search.setConditionArray( conditions );
	}

	/**
	 * Selects the user of this name.
	 */
	public void setName( String name )
	{
		setCondition( name );
	}

	/**
	 * The paging values come as text; text that is not a number is ignored.
	 */
	public void setFetchSize( String fetchSize )
	{
		try
		{
			search.setFetchSize( Integer.valueOf( fetchSize.trim( ) ) );
		}
		catch ( NumberFormatException e )
		{
		}
	}

	public void setCountLimit( String countLimit )
	{
		try
		{
			search.setCountLimit( Integer.valueOf( countLimit.trim( ) ) );
		}
		catch ( NumberFormatException e )
		{
		}
	}

	/**
	 * "true" (in any case) fetches forward, anything else backward.
	 */
	public void setFetchDirection( String fetchDirection )
	{
		search.setFetchDirection( Boolean.valueOf( fetchDirection.trim( ) ) );
	}

	public void setFetchHandle( String fetchHandle )
	{
		search.setFetchHandle( fetchHandle );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		response = proxy.getProxyPort( ).selectUsers( request );
		return response;
	}

	/**
	 * The first user of the last response, or null.
	 */
	public User getUser( )
	{
		if ( response == null || response.getUsers( ) == null )
			return null;
		User[] users = response.getUsers( ).getUser( );
		return users == null || users.length == 0 ? null : users[0];
	}
}
