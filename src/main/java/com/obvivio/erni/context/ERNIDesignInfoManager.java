/*
 * Keeps one shared registry of design infos, each stored under a numeric id together with the
 * current session context key. Creating or resetting an info puts it in the registry, adds its
 * report runnable to the runnable manager, hands that runnable to the design session when
 * enableJREM is off, then resets the context's design info and copies the handle's connection
 * handle. Any failure makes either method return null.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.utility.NumberedObjectMap;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

/**
 * Singleton to hold ERNIDesignInfo
 */
public class ERNIDesignInfoManager
{
	private final static ERNIDesignInfoManager instance = new ERNIDesignInfoManager( );

	public static ERNIDesignInfoManager getInstance( )
	{
		return instance;
	}

	private NumberedObjectMap<String, ERNIDesignInfo> manager = new NumberedObjectMap<String, ERNIDesignInfo>( 1024 );

	/**
	 * Constructor
	 */
	private ERNIDesignInfoManager( )
	{
	}

	/**
	 * @param id
	 * @return ERNIDesignInfo
	 */
	public ERNIDesignInfo getDesignInfo( long id )
	{
		// Uses the current context's key, so only the context that registered the info finds it by
		// this id.
		return manager.get( id, ERNISessionInfo.getContext( ).getContextKey( ) );
	}

	/**
	 * remove design info
	 * 
	 * @param id
	 * @param contextKey
	 */
	public void removeDesignInfo( long id, String contextKey )
	{
		manager.remove( id, contextKey );
	}

	/**
	 * Create a design info and register it under the current context key
	 * 
	 * @param id
	 * @param reportName
	 * @param forReportDesign
	 * @param designHandleInfo
	 * @return ERNIDesignInfo
	 */
	public ERNIDesignInfo createDesignInfo( long id, String reportName,
			boolean forReportDesign, IViewerReportDesignHandle designHandleInfo )
	{
		if ( designHandleInfo == null )
			return null;

		String docRootID = null;
		boolean registered = false;
		try
		{
			IERNIContext context = ERNISessionInfo.getContext( );
			docRootID = context.getContextKey( );

			// The constructor parses report parameters and can throw; the catch below turns that
			// into a null result.
			ERNIDesignInfo info = new ERNIDesignInfo( reportName, forReportDesign, designHandleInfo );
			manager.put( id, docRootID, info );
			// Lets the catch remove the entry only if the put happened, so a failure in the later
			// steps leaves no half-registered info.
			registered = true;

			IReportRunnable runnable = info.getReportRunnable( );
			ERNIReportRunnableManager.getInstance( ).add( id, info, runnable );

			if ( !context.enableJREM( ) )
				ERNISessionInfo.getDesignSession( ).setReportRunnable( runnable );

			context.resetDesignInfo( );
			context.setConnectionHandle( designHandleInfo.getConnectionHandle( ) );

			return info;
		}
		catch ( Exception e )
		{
			if ( registered )
				manager.remove( id, docRootID );
			return null;
		}
	}

	/**
	 * Reset ERNIDesignInfo
	 * 
	 * @param info
	 * @param id
	 */
	public ERNIDesignInfo resetDesignInfo( ERNIDesignInfo info, long id )
	{
		try
		{
			// Reuses the existing info and re-registers it under the current context key; unlike
			// createDesignInfo, a failure here removes nothing.
			IViewerReportDesignHandle designHandleInfo = info.getViewerDesignHandle( );
			if ( designHandleInfo == null )
				return null;

			IERNIContext context = ERNISessionInfo.getContext( );
			String docRootID = context.getContextKey( );

			manager.put( id, docRootID, info );
			IReportRunnable runnable = info.getReportRunnable( );
			ERNIReportRunnableManager.getInstance( ).add( id, info, runnable );

			if ( !context.enableJREM( ) )
				ERNISessionInfo.getDesignSession( ).setReportRunnable( runnable );

			context.resetDesignInfo( );
			context.setConnectionHandle( designHandleInfo.getConnectionHandle( ) );

			return info;
		}
		catch ( Exception e )
		{
			return null;
		}
	}

}
