package com.obvivio.iportal;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.session.iPortalSession;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * stores all accessible BIRT repository information This bean is for iPortal
 * 2.x and 3.x reports
 */
public class IPortalInfoBean implements HttpSessionBindingListener,
		Serializable
{

	/**
	 * Changing this value breaks deserialization of sessions that were serialized earlier.
	 */
	private static final long serialVersionUID = -6191095909284342392L;

	/**
	 * Keyed by VolumeProfileBean.getKey output: the lowercased profile name, optionally followed
	 * by ":volume". Hashtable rejects null keys and values.
	 */
	private Hashtable<String, VolumeProfileBean> volumeProfileTable = new Hashtable<String, VolumeProfileBean>( );

	// Store the latest UserInfoBean
	private UserInfoBean latestUIB = null;

	public IPortalInfoBean( )
	{
	}

	public int size( )
	{
		return volumeProfileTable.size( );
	}

	/**
	 * Find the iPortal session with the given iPortal session ID
	 * 
	 * @param iportalSessionID
	 * @return
	 */
	public iPortalSession getIPortalSession( String iportalSessionID )
	{
		iPortalSession session = null;
		VolumeProfileBean vpb = null;
		iPortalSession iPortalSession = null;

		Iterator<String> keyIterator = volumeProfileTable.keySet( ).iterator( );
		String key = null;

		while ( keyIterator.hasNext( ) )
		{
			key = keyIterator.next( );
			vpb = volumeProfileTable.get( key );

			if ( null == vpb )
			{
				continue;
			}

			iPortalSession = vpb.getIPortalSession( );

			if ( null != iPortalSession )
			{
				// A session with a null ID would throw here, and a null iportalSessionID never
				// matches.
				if ( iPortalSession.getSessionID( ).equalsIgnoreCase(
						iportalSessionID ) )
				{
					session = iPortalSession;
					break;
				}
			}
		}

		return session;
	}

	/**
	 * Return a list of Hashtable <profileName, UserInfoBean>
	 * 
	 * @return
	 */
	public Hashtable<String, UserInfoBean> getUserInfoBeanList( )
	{
		Hashtable<String, UserInfoBean> list = new Hashtable<String, UserInfoBean>( );
		VolumeProfileBean vpb = null;

		Iterator<String> keyIterator = volumeProfileTable.keySet( ).iterator( );
		String key = null;
		UserInfoBean uib = null;

		while ( keyIterator.hasNext( ) )
		{
			key = keyIterator.next( );
			vpb = volumeProfileTable.get( key );

			if ( null == vpb )
			{
				continue;
			}

			uib = vpb.getUserInfoBean( );

			if ( uib != null )
			{
				list.put( key, uib );
			}

		}

		return list;
	}

	/**
	 * Gets UserInfoBean from the volumeProfile table
	 */
	public UserInfoBean getUserInfoBean( String profile )
	{
		UserInfoBean uib = null;
		VolumeProfileBean vpb = null;

		Iterator<String> keyIterator = volumeProfileTable.keySet( ).iterator( );
		String key = null;

		while ( keyIterator.hasNext( ) )
		{
			key = keyIterator.next( );
			vpb = volumeProfileTable.get( key );

			if ( null == vpb )
			{
				continue;
			}

			// uib is reset to null on a mismatch so that only a matching bean, or null, is
			// returned after the loop.
			uib = vpb.getUserInfoBean( );
			if ( null != uib )
			{
				if ( uib.getIportalid( ).equalsIgnoreCase( profile ) )
				{
					break;
				}
				else
				{
					uib = null;
				}
			}
		}

		return uib;
	}

	/**
	 * Retrieve a volume profile bean by key, default key and the default volume
	 * value. Null is returned if these don't match.
	 */
	public VolumeProfileBean getVolumeProfileBean( String volumeProfileName,
			String volumeName, String defaultVolumeProfileKey )
	{
		String volumeProfileBeanKey = getVolumeProfileBeanKey(
				volumeProfileName, volumeName, defaultVolumeProfileKey );

		if ( volumeProfileBeanKey == null || volumeProfileBeanKey.length( ) <= 0 )
			return null;

		return volumeProfileTable
				.get( volumeProfileBeanKey );
	}

	/**
	 * Returns the volume profile for a specified volume profile key. If the key
	 * does not exist, this returns null;
	 */
	public VolumeProfileBean getVolumeProfileBean(
			String volumeProfileBeanKey )
	{
		if ( volumeProfileBeanKey == null || volumeProfileBeanKey.length( ) <= 0 )
			return null;
		return volumeProfileTable
				.get( volumeProfileBeanKey );
	}

	/**
	 * Adds the volume profile with a key designed from the volume profile name
	 * and volume name.
	 * 
	 * @param defaultVolumeProfileKey
	 *            for a fallback key in case the matching key is not available
	 */
	public void addVolumeProfileBean( VolumeProfileBean vpb,
			String defaultVolumeProfileKey )
	{
		if ( null != vpb )
		{
			String key = VolumeProfileBean.getKey(
					vpb.getVolumeProfileName( ), vpb.getVolumeName( ),
					defaultVolumeProfileKey );
			volumeProfileTable.put( key, vpb );
		}
	}

	/**
	 * This is a convenience method that provides a key for the volume profile
	 * bean, rather than using the volume profile name, volume name, and default
	 * volume profile key.
	 */
	public void addVolumeProfileBeanWithKey( VolumeProfileBean vpb, String key )
	{
		if ( null != vpb )
		{
			// A null key makes Hashtable.put throw NullPointerException.
			volumeProfileTable.put( key, vpb );
		}
	}

	public UserInfoBean getLatestUIB( )
	{
		return latestUIB;
	}

	public void setLatestUIB( UserInfoBean uib )
	{
		this.latestUIB = uib;
	}

	/**
	 * Remove the iPortalSession of the specified profile at the specified
	 * volume from the volume Profile table
	 */
	public void removeVolumeProfile( String volumeProfileName,
			String volumeName, String defaultVolumeProfileKey )
	{
		String volumeProfileBeanKey = getVolumeProfileBeanKey(
				volumeProfileName, volumeName, defaultVolumeProfileKey );

		// A null key makes Hashtable.get throw NullPointerException.
		VolumeProfileBean vpb = volumeProfileTable
				.get( volumeProfileBeanKey );

		if ( null != vpb )
		{
			// The bean is cleared before removal so that any other holder of the reference stops
			// seeing the session and user.
			vpb.reset( );
			volumeProfileTable.remove( volumeProfileBeanKey );
		}
	}

	/**
	 * Derives the table key for a lookup. With no volume given, the volume comes from the
	 * profile's configuration. For a workgroup repository the volume is dropped, so the key is the
	 * profile name alone. Example: profile "Sales" with volume "Vol1" gives "sales:vol1".
	 */
	public String getVolumeProfileBeanKey( String volumeProfileName,
			String volumeName, String defaultVolumeProfileKey )
	{
		String defaultVolumeName = null;
		// The volume, from session may be the virtual name which is
		// case sensitive. A lower case version needs to be provided to find
		// the existing key.
		//
		if ( volumeName == null || volumeName.length( ) <= 0 )
		{
			// Using the profile to find associated volume
			if ( volumeProfileName != null )
				volumeProfileName = volumeProfileName.toLowerCase( );
			VolumeProfileManager manager = VolumeProfileManager.getInstance(
					null, null, null, null );
			defaultVolumeName = manager.getVolume( manager
					.getProfileValue( volumeProfileName ) );
		}
		else
		// Find the volume and profile specific volume profile bean
		{
			defaultVolumeName = volumeName.toLowerCase( );
			// Check if the profile uses the workgroup repository
			VolumeProfileManager manager = VolumeProfileManager.getInstance(
					null, null, null, null );
			if ( volumeProfileName != null )
				volumeProfileName = volumeProfileName.toLowerCase( );
			String repositoryType = manager.getRepositoryType( manager
					.getProfileValue( volumeProfileName ) );
			if ( "workgroup".equalsIgnoreCase( repositoryType ) )
			{
				// Workgroup, clear the volume name
				defaultVolumeName = null;
			}
		}
		return VolumeProfileBean.getKey(
				volumeProfileName, defaultVolumeName,
				defaultVolumeProfileKey );
	}

	/**
	 * Remove all of entrys in the hashtable when application server destroy the
	 * HTTP session of IPortal
	 */
	private void removeVolumeProfile( )
	{
		// Clearing the entry set empties the backing table.
		volumeProfileTable.entrySet( ).clear( );
	}

	public void valueBound( HttpSessionBindingEvent arg0 )
	{
		// Do nothing
	}

	/**
	 * Called when the bean leaves the HTTP session, including session expiry, so all profiles are
	 * dropped together with it.
	 */
	public void valueUnbound( HttpSessionBindingEvent arg0 )
	{
		removeVolumeProfile( );
	}
}
