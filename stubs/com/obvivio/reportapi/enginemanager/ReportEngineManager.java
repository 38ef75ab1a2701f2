// Stand-in for the report engine manager: starts the report engine (BIRT) once, creates the engine's tasks and keeps them by id.
package com.obvivio.reportapi.enginemanager;

import com.obvivio.reportapi.engine.ITask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.impl.AbstractTask;
import com.obvivio.reportapi.engine.impl.TaskFactory;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;

/**
 * The engine is started on the first task that needs it, with the resource folder of the
 * volume manager. The volume manager is the class named by the system property
 * "reportengine.volumeManager" (by default the portal's com.obvivio.reportservice.VolumeManager),
 * taken from its static getInstance(), unless one is set with setVolumeManager. Tasks stay
 * known by id until they have been finished for longer than the transient store timeout.
 */
public class ReportEngineManager
{
	private static final Logger logger = Logger.getLogger( ReportEngineManager.class.getName( ) );

	private static final ReportEngineManager instance = new ReportEngineManager( );

	private final Map<Integer, AbstractTask> tasks = new ConcurrentHashMap<Integer, AbstractTask>( );
	private final AtomicInteger nextTaskId = new AtomicInteger( 1 );
	private final ExecutorService executor = Executors.newCachedThreadPool( new ThreadFactory( ) {

		private final AtomicInteger count = new AtomicInteger( );

		public Thread newThread( Runnable r )
		{
			Thread t = new Thread( r, "report engine task " + count.incrementAndGet( ) );
			t.setDaemon( true );
			return t;
		}
	} );

	private IReportEngine engine;
	private IWorkspace workspace;
	private volatile IVolumeManager volumeManager;
	private volatile boolean volumeManagerLookedUp;

	private ReportEngineManager( )
	{
	}

	public static ReportEngineManager getInstance( )
	{
		return instance;
	}

	/** The started report engine. */
	public synchronized IReportEngine getReportEngine( ) throws JREMException
	{
		if ( engine == null )
		{
			try
			{
				EngineConfig config = new EngineConfig( );
				config.setLogConfig( null, Level.WARNING );
				IVolumeManager vm = getVolumeManager( );
				String resourcePath = vm != null ? vm.getBIRTResourcePath( ) : null;
				if ( resourcePath != null )
					config.setResourcePath( resourcePath );
				Platform.startup( config );
				IReportEngineFactory factory = (IReportEngineFactory) Platform
						.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY );
				if ( factory == null )
					throw new JREMException( JREMException.ENGINE_START_FAILED, "No report engine factory is available." );
				engine = factory.createReportEngine( config );
			}
			catch ( JREMException e )
			{
				throw e;
			}
			catch ( Exception e )
			{
				throw new JREMException( JREMException.ENGINE_START_FAILED, null, e );
			}
		}
		return engine;
	}

	/** Workspace of the transient store for temporary files of tasks that were given none. */
	public synchronized IWorkspace getWorkspace( ) throws JREMException
	{
		if ( workspace == null )
		{
			try
			{
				workspace = TransientManager.getInstance( ).getWorkspaceNoExpiration( );
			}
			catch ( Exception e )
			{
				throw new JREMException( JREMException.TASK_FAILED, "No workspace for temporary files.", e );
			}
		}
		return workspace;
	}

	/** Creates a task of the kind TaskInfo names. */
	public ITask newTask( TaskInfo taskInfo ) throws JREMException
	{
		removeOldTasks( );
		AbstractTask task = TaskFactory.create( this, nextTaskId.getAndIncrement( ), taskInfo );
		tasks.put( task.getTaskID( ), task );
		return task;
	}

	/** The task with this id, or null when it is unknown or long finished. */
	public ITask getTask( int taskId )
	{
		return tasks.get( taskId );
	}

	/** Tasks that are known, e.g. to find the generation that writes a document. */
	public Iterable<AbstractTask> getTasks( )
	{
		return tasks.values( );
	}

	/** Runs a submitted task in the background. */
	public void runInBackground( Runnable work )
	{
		executor.execute( work );
	}

	public IVolumeManager getVolumeManager( )
	{
		if ( volumeManager == null && !volumeManagerLookedUp )
		{
			volumeManagerLookedUp = true;
			String className = System.getProperty( "reportengine.volumeManager",
					"com.obvivio.reportservice.VolumeManager" );
			try
			{
				Object vm = Class.forName( className ).getMethod( "getInstance" ).invoke( null );
				if ( vm instanceof IVolumeManager )
					volumeManager = (IVolumeManager) vm;
			}
			catch ( Exception e )
			{
				logger.log( Level.FINE, "No volume manager " + className, e );
			}
		}
		return volumeManager;
	}

	public void setVolumeManager( IVolumeManager volumeManager )
	{
		this.volumeManager = volumeManager;
	}

	private void removeOldTasks( )
	{
		long oldest = System.currentTimeMillis( ) - TransientManager.getInstance( ).getTransientTimeoutInSeconds( )
				* 1000L;
		for ( Iterator<AbstractTask> it = tasks.values( ).iterator( ); it.hasNext( ); )
		{
			AbstractTask task = it.next( );
			if ( task.getEndTime( ) > 0 && task.getEndTime( ) < oldest )
				it.remove( );
		}
	}
}
