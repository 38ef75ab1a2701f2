package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.ProfileBean;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SetUserPreference;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the user's portal profile as user preferences on the server: the view and skin that
 * AcLoadUserProfileAdapter reads, and the settings that the login reads back into the profile
 * (filters, new window, dashboard layout, grid, experience level, dashboard template and
 * auto-save), under the same names.
 */
public class AcSaveUserProfileAdapter extends AcBaseAdapter
{
	private String userId;

	private ProfileBean profile;

	/**
	 * @param userId the user's id on the server
	 * @param profile the profile to save
	 * @param localeId the user's locale, sent as the request's locale
	 */
	public AcSaveUserProfileAdapter( String userId, ProfileBean profile,
			String localeId )
	{
		this.userId = userId;
		this.profile = profile;
		setLocale( localeId );
	}

	private static void add( List<NameValuePair> pairs, String name,
			Object value )
	{
		if ( value == null )
			return;
		NameValuePair pair = new NameValuePair( );
		pair.setName( name );
		pair.setValue( String.valueOf( value ) );
		pairs.add( pair );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>( );
		add( pairs, AcLoadUserProfileAdapter.PREF_VIEW, profile.getView( ) );
		add( pairs, AcLoadUserProfileAdapter.PREF_SKIN, profile.getSkin( ) );
		add( pairs, "userProfileLoaded", "true" ); //$NON-NLS-1$ //$NON-NLS-2$
		add( pairs, "showFilters", String.valueOf( profile.isShowFilters( ) ) ); //$NON-NLS-1$
		add( pairs, "viewInNewBrowserWindow", //$NON-NLS-1$
				String.valueOf( profile.isViewInNewBrowserWindow( ) ) );
		add( pairs, "defaultDashboardLayout", profile //$NON-NLS-1$
				.getDefaultDashboardLayout( ) );
		add( pairs, "freeFormLayoutShowGrid", //$NON-NLS-1$
				String.valueOf( profile.getFreeFormLayoutShowGrid( ) ) );
		add( pairs, "freeFormLayoutSnapToGrid", //$NON-NLS-1$
				String.valueOf( profile.getFreeFormLayoutSnapToGrid( ) ) );
		add( pairs, "freeFormLayoutDefaultGridSpacing", profile //$NON-NLS-1$
				.getFreeFormLayoutDefaultGridSpacing( ) );
		add( pairs, "analyticsExperienceLevel", profile //$NON-NLS-1$
				.getAnalyticsExperienceLevel( ) );
		add( pairs, "dashboardProfileExist", //$NON-NLS-1$
				String.valueOf( profile.isDashboardProfileExist( ) ) );
		add( pairs, "dashboardTemplateType", profile.getDashboardTemplateType( ) ); //$NON-NLS-1$
		add( pairs, "dashboardTemplatePath", profile.getDashboardTemplatePath( ) ); //$NON-NLS-1$
		add( pairs, "dashboardDefaultAutoSaveDelay", //$NON-NLS-1$
				String.valueOf( profile.isUseDefaultAutoSaveSettings( ) ) );
		if ( !profile.isUseDefaultAutoSaveSettings( ) )
		{
			add( pairs, "dashboardIsAutoSave", //$NON-NLS-1$
					String.valueOf( profile.isAutoSaveDashboard( ) ) );
			String delay = profile.getAutoSaveDashboardDelay( );
			if ( "custom".equalsIgnoreCase( delay ) ) //$NON-NLS-1$
				delay = profile.getAutoSaveDashboardDelayCustom( );
			if ( profile.isAutoSaveDashboard( ) )
				add( pairs, "dashboardAutoSaveDelay", delay ); //$NON-NLS-1$
		}

		ArrayOfNameValuePair preferences = new ArrayOfNameValuePair( );
		preferences.setNameValuePair( pairs.toArray( new NameValuePair[pairs
				.size( )] ) );
		SetUserPreference request = new SetUserPreference( );
		request.setUserName( AcLoadUserProfileAdapter.getUserName(
				m_requestHandler == null ? null : m_requestHandler
						.getUserInfoBeanFromSession( ), userId ) );
		request.setPreference( preferences );
		request.setProductFamily( "All" ); //$NON-NLS-1$
		return proxy.getProxyPort( ).setUserPreference( request );
	}
}
