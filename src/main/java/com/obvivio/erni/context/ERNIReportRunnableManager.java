/*
 * Singleton registry of report runnables per session id and context key, each held weakly together
 * with that session's design info. When a runnable is collected, its reference is enqueued. The
 * runnable purge thread then calls remove, which drops both the map entry and the design info for
 * that id and key.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.utility.NumberedObjectMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import org.eclipse.birt.report.engine.api.IReportRunnable;

/**
 * This class manages all the instances of IReportRunnable.
 */
public class ERNIReportRunnableManager {
	private static final ERNIReportRunnableManager instance = new ERNIReportRunnableManager();
	
	public static ERNIReportRunnableManager getInstance()
	{
		return instance;
	}
	
	public static class WeakRef<T> extends WeakReference<T>{
		WeakRef(long sid, ERNIDesignInfo info, T referent, ReferenceQueue<? super T> q)
		{
			super(referent, q);
			sessionId = sid;
			
			designInfo = info;
			
			contextKey = ERNISessionInfo.getContext().getContextKey( );
		}
		
		long getSessionId()
		{
			return sessionId;
		}
		
		String getContextKey( )
		{
			return contextKey;
		}
		
		ERNIDesignInfo getDesignInfo() {
			return designInfo;
		}

		long sessionId;
		String contextKey;
		ERNIDesignInfo designInfo;
	}
	
	private NumberedObjectMap<String, WeakRef<IReportRunnable>> manager = new NumberedObjectMap<String, WeakRef<IReportRunnable>>( 1024 );

	private ReferenceQueue<IReportRunnable> refQueue = new ReferenceQueue<IReportRunnable>();
	
	public void add(long sessionId, ERNIDesignInfo info, IReportRunnable runnable)
	{
		assert(runnable != null);
		
		WeakRef<IReportRunnable> wk = new WeakRef<IReportRunnable>( sessionId, info, runnable, refQueue);
		// put returns the entry it replaced for the same id and key, if there was one.
		WeakRef<IReportRunnable> rt = manager.put(wk.getSessionId( ), wk.getContextKey(), wk);
		if (rt != null)
		{
			// A cleared reference is not enqueued later, so collection of the old runnable cannot
			// trigger remove and wipe out the entry and design info that now belong to the new
			// one.
			rt.clear();
		}
	}
	
	public void remove(long sessionId, String contextKey)
	{
		manager.remove(sessionId, contextKey);
		
		ERNIDesignInfoManager designInfoManager = ERNIDesignInfoManager.getInstance();
		// Design info is dropped along with the runnable, so ERNIDesignSession.isBlankSession
		// reports true again afterwards for a session that is blank by default.
		designInfoManager.removeDesignInfo( sessionId, contextKey );
	}
	
	public ReferenceQueue<IReportRunnable> getReferenceQueue()
	{
		return refQueue;
	}
}
