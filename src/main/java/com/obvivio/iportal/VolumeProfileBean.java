package com.obvivio.iportal;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import java.io.Serializable;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

/**
 * stores information for iPortal's volume profile objects
 */
public class VolumeProfileBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** iPortal api class for its session **/
	private iPortalSession iportalSession = null;
	private UserInfoBean userInfoBean = null;
	private String volumeProfileSessionID = null;
	/**
	 * Several beans may share this name across volumes; the table key combines name and volume.
	 */
	private String volumeProfileName = null; // is not the unique Key

	// If the repository type is Managed Server then there is one volume for the
	// server.
	// This value is null if the repository type is WorkingGroup - there is no
	// volume.
	private String volumeName = null;

	// The volume specified for the volume profile.
	private String volumeFromVolumeProfile = null;

	/**
	 * Constructor which creates a volume profile bean, with name and volume
	 * name, but no associated server.
	 */
	public VolumeProfileBean( String volumeProfileName, String volumeName )
	{
		this.volumeProfileName = volumeProfileName;
		this.volumeName = volumeName;

		Calendar calendar = Calendar.getInstance( );
		// The ID is only as unique as the millisecond, so two beans created in the same
		// millisecond get equal IDs, for example "_1700000000000_".
		long longSessionID = calendar.getTimeInMillis( );
		volumeProfileSessionID = "_" + longSessionID + "_";
	}

	public String getVolumeProfileName( )
	{
		return volumeProfileName;
	}

	public iPortalSession getIPortalSession( )
	{
		return iportalSession;
	}

	public void setIPortalSession( iPortalSession iportalSession )
	{
		this.iportalSession = iportalSession;
	}

	public void setUserInfoBean( UserInfoBean uib )
	{
		this.userInfoBean = uib;
	}

	public UserInfoBean getUserInfoBean( )
	{
		return userInfoBean;
	}

	public String getUserID( )
	{
		String userId = null;
		if ( iportalSession != null )
			userId = iportalSession.getUserID( );
		return userId;
	}

	public String getVolumeProfileSessionID( )
	{
		return volumeProfileSessionID;
	}

	/**
	 * volumeName and volumeProfileSessionID are kept after a reset.
	 */
	public void reset( )
	{
		volumeProfileName = null;
		iportalSession = null;
		userInfoBean = null;
	}

	/**
	 * Get a key specific to the volume profile and volume. If the
	 * volumeProfileName is null then this returns the default key; if the
	 * volumeName is null or empty the key uses only the volume profile name.
	 * 
	 * @param volumeProfileName
	 *            name of the volume profile
	 * @param volumeName
	 *            name of the volume
	 * @param defaultKey
	 *            return a default key, in case the volume profile name is null
	 */
	public static String getKey( String volumeProfileName,
			String volumeName, String defaultKey )
	{
		String key = null;
		// A null profile name means the caller's defaultKey is used unchanged, and that key may
		// itself be null.
		if ( volumeProfileName != null )
		{
			/**
			 * For a volume profile based on managed server, the volume name
			 * should always be present. If the volume name is available the
			 * key will have the volume name. This will work if the volume name
			 * is lower case.
			 * 
			 * For a volume profile based on workgroup, the volume name will be
			 * null, so the key should only use the volume profile name.
			 */
			if ( volumeName != null && volumeName.length( ) > 0 )
				key = volumeProfileName.trim( ).toLowerCase( ) + ":"
						+ volumeName.toLowerCase( );
			else
				key = volumeProfileName.trim( ).toLowerCase( );
		}
		else
			key = defaultKey;

		return key;
	}

	/**
	 * Find the VolumeProfile Bean based on volume profile name and volume name
	 * 
	 * @param request
	 * @return
	 */
	public static VolumeProfileBean getVolumeProfileBean(
			HttpServletRequest request, String volumeProfileName,
			String volumeName, String defaultVolumeProfileKey )
	{
		VolumeProfileBean vpb = null;

		if ( volumeProfileName != null )
		{
			// The session attribute name must match the one under which IPortalInfoBean is stored.
			// Note that getSession() creates a session if none exists.
			IPortalInfoBean ipib = (IPortalInfoBean) ( request.getSession( )
					.getAttribute( "acportalinfobean" ) );
			if ( ipib != null )
				vpb = ipib.getVolumeProfileBean( volumeProfileName,
						volumeName, defaultVolumeProfileKey );
		}
		return vpb;
	}

	/**
	 * Find the VolumeProfile Bean based on volume profile name and volume name
	 * 
	 * @param request
	 * @return
	 */
	public static VolumeProfileBean getVolumeProfileBeanFromRequest(
			HttpServletRequest request )
	{
		// Get the volume profile from the request, and check the session
		// for the volume profile bean object.
		AcRequestHandlerBean rhb = new AcRequestHandlerBean( );
		rhb.setRequest( request );

		String volumeProfile = null;
		volumeProfile = rhb.getParameter( "__vp" );

		String volumeName = rhb.getParameter( "volume" );
		// A request without "__vp" yields null, because a null profile name skips the lookup.
		return getVolumeProfileBean( request, volumeProfile, volumeName, null );
	}

	public String getVolumeName( )
	{
		return volumeName;
	}

	/**
	 * This is the volume specified in the volume profile. It may be different
	 * to the volume used for the current repository; it may be a specific
	 * volume name, null (Workgroup), empty(current volume name) or "*" (use any
	 * volume)
	 */
	public void setVolumeFromVolumeProfile( String volume )
	{
		this.volumeFromVolumeProfile = volume;
	}

	/**
	 * This is the volume specified in the volume profile. It may be different
	 * to the volume used for the current repository; it may be a specific
	 * volume name, null (Workgroup), empty(current volume name) or "*" (use any
	 * volume)
	 */
	public String getVolumeFromVolumeProfile( )
	{
		return volumeFromVolumeProfile;
	}
}
