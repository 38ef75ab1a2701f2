package com.obvivio.erni.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.erni.config.ConfigManager;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.ERNIIDAPIService;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.ibm.icu.util.ULocale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
 * This class maintains the information of the user session. Its place among the configured
 * maximum is given back when it leaves the HTTP session it is bound to.
 *
 */
public class ERNIUserSession implements Serializable, HttpSessionBindingListener {
	private static final long serialVersionUID = 9009719232460832539L;
	private static Integer sessionCounter = Integer.valueOf(0);
	private static final Object mutex = new Object();
	
	/**
	 * Create an user session instance for the given userInfoBean
	 * If multiple calls have happened for the same userInfoBean, multiple instances of UserSession will be generated. 
	 * @param userInfoBean
	 * @param locale
	 * @return the new user session
	 * @throws ExecutionException if the maximum number of user sessions is reached
	 */
	public static ERNIUserSession createUserSession(UserInfoBean userInfoBean,ULocale locale) throws ExecutionException {
		String sCounter = null;
		ERNIUserSession userSession = null;
		
		/**
		 * a maximum number is set for the user sessions
		 */
		synchronized ( mutex ) {
			// The check and increment run under the same lock so concurrent creations cannot
			// exceed the configured maximum; the counter is decremented once, when the session
			// leaves its HTTP session (logout, replacement or expiry) or, failing that, in
			// finalize.
			if ( sessionCounter.intValue() < ConfigManager.getInstance().getMaxUserSessionLimit() ){
				userSession = new ERNIUserSession();
				sessionCounter = sessionCounter.intValue() + 1;
				sCounter = sessionCounter.toString();
			}
			else {
				throw new ExecutionException("Maximum concurrent user session limit reached. Please try again later.", null);
			}
		}
		
		Logger.getLogger(ERNIUserSession.class.getName()).log(Level.WARNING, "A new user session is created. Total number: " + sCounter );
		// Initialization runs outside the lock; if it throws, the place taken for the session the
		// caller never receives is given back.
		try {
			userSession.initialize( userInfoBean, locale );
		}
		catch ( RuntimeException e ) {
			userSession.valueUnbound( null );
			throw e;
		}
		return( userSession );
	}
	
	private RptTemplateConfig templateConfig = null;
	private boolean isAdvancedDataOptionEnabled = false;
	private HashMap<Long,ERNIDesignSession> designSessionTable = null;
	private Hashtable ioPath2FileIdMappingTable = null;
	private final int designSessionTableSize = ERNIContextParameterAccessor.getInstance().getMaxDesignSession();
	private String volumeResourcePath = null;
	
 	protected boolean    released    = false;

	private ERNIUserSession( ){
	}


	/**
	 * 
	 * @param userInfoBean
	 * @param locale
	 */
	private void initialize( UserInfoBean userInfoBean, ULocale locale ) {
		this.designSessionTable = new HashMap<Long,ERNIDesignSession>();
		
		// The path-to-file-id table and the volume resource path exist only for enterprise
		// repositories; elsewhere the table stays null and the path lookups below return null.
		if ( userInfoBean.isEnterpriseRepository( ) ) {
			this.ioPath2FileIdMappingTable = new Hashtable();
			
			// cache volume resource path
			VolumeManager volMgr = VolumeManager.getInstance();
			// This requires a repository proxy already bound to the current thread; with none, it
			// throws NullPointerException.
			RepositoryProxy proxy = ERNISessionInfo.getRepositoryProxy();
			volumeResourcePath = volMgr.getVolumeReourcePath( new SessionInfo( proxy.getiPortalSession( ) ) );
			// A null or blank resource path becomes "/", so callers always get a usable root in
			// enterprise mode.
			if (  volumeResourcePath == null || volumeResourcePath.trim().length() <= 0 )
				volumeResourcePath = "/";
		}
		
		Collection subfeatures = userInfoBean.getSubfeatures( );
		if ( subfeatures != null ) {
			Iterator it = subfeatures.iterator( );
			while( it.hasNext( ) ) {
				String sub = (String) it.next( );
				// The subfeature match ignores case, and one match is enough to enable the option.
				if ( "AdvancedData".equalsIgnoreCase( sub ) ) {
					isAdvancedDataOptionEnabled =  true;
					break;
				}
			}
		}
	}

	public void reloadTemplates() {	
		// This needs a bound context; templateConfig stays null until this runs, and canNew and
		// getRptTemplateConfig depend on it.
		templateConfig = new RptTemplateConfig( ERNISessionInfo.getContext( ).isEnterpriseMode( ) );
	}

	
	/**
	 * Clears the cached mapping of full paths to file ids
	 */
	public void clearPath2FileIdMappingTable ()
	{
		assert( ERNISessionInfo.getContext( ).isEnterpriseMode( ) );
		
		if(this.ioPath2FileIdMappingTable != null)
			this.ioPath2FileIdMappingTable.clear();
	}
	
	/**
	 * 
	 * @param aFullPath
	 * @param skipCache
	 * @return the file id, or null if it cannot be found
	 */
	public String getFileIdByFullPath (String aFullPath, boolean skipCache)
	{
		assert( ERNISessionInfo.getContext( ).isEnterpriseMode( ) );
		
		if(this.ioPath2FileIdMappingTable == null)
			return null;

		// get fileID in cache
		String fileId = null;
		// When skipCache is true the lookup always goes to the service, and a found id overwrites
		// the cached entry.
		if ( skipCache == false )
			fileId = (String)this.ioPath2FileIdMappingTable.get( aFullPath );

		if ( fileId == null ) {
			// query fileId
			try
			{
				ERNIIDAPIService service = ERNIIDAPIService.getService();
				fileId = service.getFileID( aFullPath );
			}
			catch(ExecutionException ee)
			{
				// Failed lookups are not cached, so a missing path is queried again on every call.
				fileId = null;
			}
			
			if(fileId != null)
				this.ioPath2FileIdMappingTable.put( aFullPath, fileId );
		}

		return( fileId );
	}
	
	public boolean isNewDesignSession( long aDSessionId ) 
	{
		ERNIDesignSession session = null;
		
		Long key = aDSessionId;
		// The table is locked only around each get and put, not across the manager lookup, so two
		// threads may both look up and store the same id; the second put simply replaces the
		// first.
		synchronized( designSessionTable )
		{
			session = designSessionTable.get( key );
		}
		
		if ( session == null )
		{
			ERNIDesignSessionManager mgr = ERNIDesignSessionManager.getInstance();
			session = mgr.getSession( aDSessionId );
			if ( session != null ) 
			{
				synchronized( designSessionTable )
				{
					designSessionTable.put( key, session );
				}
			}
		}
		
		// True means neither this user session nor the global manager knows the id; a session
		// found in the manager is also cached locally as a side effect.
		return session == null;
	}
	
	/**
	 * 
	 * @param aDSessionId
	 * @return the design session
	 * @throws ExecutionException
	 */
	public ERNIDesignSession getDesignSessionById( long aDSessionId )
	throws ExecutionException 
	{
		ERNIDesignSession session = null;
		
		Long key = aDSessionId;
		synchronized( designSessionTable )
		{
			session = designSessionTable.get( key );
		}
		
		if ( session == null )
		{
			ERNIDesignSessionManager mgr = ERNIDesignSessionManager.getInstance();
			session = mgr.getSession( key.longValue( ) );
			if ( session != null ) 
			{
				synchronized( designSessionTable )
				{
					designSessionTable.put( key, session );
				}
			}
			else
			{
				// An unknown id does not return null: a fresh session with a new id is created, so
				// callers must read the id from the returned session.
				session = createDesignSession( );
			}
		}
		
		return( session );
	}
	
	/**
	 * 
	 * @return the new design session
	 * @throws ExecutionException
	 */
	public ERNIDesignSession createDesignSession( )
	throws ExecutionException 
	{
		ERNIDesignSession  session = null;
		
		synchronized( designSessionTable )
		{
			int size = designSessionTable.size( );
			// At capacity, one inactive session is evicted, whichever the HashMap iterator yields
			// first. If every session is active, the limit error below is thrown. An evicted
			// session is dropped from this table only; it is not released or removed from the
			// manager.
			if ( size >= designSessionTableSize )
			{
				// evict the first inactive design session
				Iterator itr = designSessionTable.values().iterator( );
				while( itr.hasNext( ) )
				{
					ERNIDesignSession ds = (ERNIDesignSession) itr.next( );
					if ( ds.isActive( ) == false ) 
					{
						designSessionTable.remove( Long.valueOf( ds.getSessionId( ) ) );
						size--;
						assert size < designSessionTableSize;
						break;
					}
				}
			}
			
			if ( size >= designSessionTableSize )
			{
				String msg = "ERNIAttributeBeanHelper.Error.TooManySessions"; 
				Object[] msgParams = { Integer.valueOf( designSessionTableSize ) };
						
				throw new ExecutionException( msg, msgParams, null );
			}
			
			session = new ERNIDesignSession( );
			designSessionTable.put( Long.valueOf( session.getSessionId( ) ), session );
		}
		
		ERNIDesignSessionManager mgr = ERNIDesignSessionManager.getInstance();
		// Registration with the global manager happens outside the table lock, after the session
		// is already visible in this user's table.
		mgr.addSession( session );
		
		return( session );
	}

	@Override
	protected void finalize() throws Throwable
	{
		valueUnbound( null );
		super.finalize();
	}

	public void valueBound( HttpSessionBindingEvent event )
	{
	}

	/**
	 * Ends this user session when it leaves the HTTP session, so its place counts no more; only
	 * the first call counts.
	 */
	public void valueUnbound( HttpSessionBindingEvent event )
	{
		String sCounter = null;
		
		synchronized ( mutex ) {
			if ( released )
				return;
			released = true;
			sessionCounter = sessionCounter.intValue() - 1;
			sCounter = sessionCounter.toString();
		}
		
		Logger.getLogger(ERNIUserSession.class.getName()).log(Level.WARNING, "A user session is deleted. Total number: " + sCounter );
	}

	
	public int getDesignSessionCount()
	{
		int size = 0;
		
		synchronized( designSessionTable )
		{
			size = designSessionTable.size( );
		}
		
		return( size );
	}

	
	/**
	 * 
	 * @param aDSessionId
	 */
	public void releaseDesignSession( long aDSessionId )
	{
		// Negative ids are ignored. Removing the session from the table before releasing it keeps
		// the release call outside the lock.
		if ( aDSessionId >= 0 )
		{
			ERNIDesignSession session = null;
			Long key = Long.valueOf( aDSessionId );
			
			synchronized( designSessionTable )
			{
				session = designSessionTable.remove( key );
			}
			if ( session != null )
			{
				session.release( );
			}
		}
	}
	
	public RptTemplateConfig getRptTemplateConfig() {
		return templateConfig;
	}
	
	public boolean canNew( ) {
		ConfigManager cfgMgr = ConfigManager.getInstance() ;
		if ( cfgMgr.isActionEnabled( "FileOperations", "New" ) == false )
			return false;
		
		// templateConfig must have been loaded by reloadTemplates first, or this throws
		// NullPointerException.
		Collection tempCats = templateConfig.getCategories( );
		if ( tempCats.size( ) <= 0 )
			return false;

		Collection odas = getOdaConfigurations( );
		if( odas.size( ) <= 0 )
			return false;
			
		return true;
	}
	
	public boolean isAdvancedDataOptionEnabled() {
		return isAdvancedDataOptionEnabled;
	}

	public String getVolumeResourcePath( ) {
		return volumeResourcePath;
	}

	/**
	 * 
	 * @return the ODA configurations, or an empty list if they cannot be obtained
	 */
	public Collection getOdaConfigurations() {
		// Any failure, including a missing context, is logged and turned into an empty list, which
		// makes canNew return false.
		try {
			ConfigManager cfgMgr = ConfigManager.getInstance() ;
			return cfgMgr.getOdaConfigurations( ERNISessionInfo.getContext( ).isEnterpriseMode( ) );
		} catch ( Exception e ) {
			Logger.getLogger(ERNIUserSession.class.getName()).log(Level.WARNING, "Cannot get ODA configurations.", e);
		}
		return new ArrayList();
	}

	/**
	 * 
	 * @param aRptFile
	 * @param aDSName
	 * @param aDataSet
	 * @param aRProps
	 * @param aDProps
	 * @return the new design session
	 * @throws Exception
	 */
	public ERNIDesignSession getDesignSessionByRptName( String aRptFile,
			String aDSName, OdaDesignSession aDataSet, ArrayList aRProps,
			ArrayList aDProps

	) throws Exception {
		
		// Each of these factories always creates a new session, subject to the capacity rule in
		// createDesignSession, and never reuses one.
		ERNIDesignSession  session = createDesignSession( );
		session.setIOToUse( aDSName, aDProps );
		session.setOdaDesignSession( aDataSet );
		session.setRptToUse( aRptFile, aRProps );

		return session; 
	}

	/**
	 * 
	 * @param aDSName
	 * @param aDProps
	 * @return the new design session
	 * @throws Exception
	 */
	public ERNIDesignSession getDesignSessionByIOUsed( String aDSName, ArrayList aDProps ) throws Exception {
		ERNIDesignSession  session = createDesignSession( );
		session.setIOToUse( aDSName, aDProps );
		return session; 
	}
	
	/**
	 * 
	 * @param aDataSet
	 * @return the new design session
	 * @throws Exception
	 */
	public ERNIDesignSession getDesignSessionByOda( OdaDesignSession aDataSet ) throws Exception {
		ERNIDesignSession  session = createDesignSession( );
		session.setOdaDesignSession( aDataSet );
		return session; 
	}
	
	/**
	 * 
	 * @param aBlank
	 * @return the new design session
	 * @throws Exception
	 */
	public ERNIDesignSession getDesignSessionBlank( boolean aBlank ) throws Exception {
		ERNIDesignSession  session = createDesignSession( );
		session.setBlankAsDefault( aBlank );
		return session; 
	}

}
