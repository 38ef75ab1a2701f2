/*
 * Keeps one process-wide registry of design sessions, each held only through a weak reference and
 * stored under its numeric session id and a context key. addSession wraps a session in a WeakRef
 * tied to the shared ReferenceQueue. Once the session is garbage collected, getSession returns
 * null for its id, and the reference is queued on the queue that getReferenceQueue exposes.
 * removeSession drops the entry by id and context key.
 */
package com.obvivio.erni.context;

import com.obvivio.erni.utility.NumberedObjectMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class ERNIDesignSessionManager {
	private static final ERNIDesignSessionManager instance = new ERNIDesignSessionManager();
	
	public static ERNIDesignSessionManager getInstance()
	{
		return instance;
	}
	
	public static class WeakRef<T> extends WeakReference<T>{
		WeakRef(long sid, T referent, ReferenceQueue<? super T> q)
		{
			super(referent, q);
			sessionId = sid;
			
			// The key comes from whatever ERNISessionInfo.getContext() returns while the reference
			// is being built, so addSession must run with that context already set.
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
		
		long sessionId;
		String contextKey;
	}
	
	private NumberedObjectMap<String, WeakRef<ERNIDesignSession>> manager = new NumberedObjectMap<String, WeakRef<ERNIDesignSession>>( 1024 );

	private ReferenceQueue<ERNIDesignSession> refQueue = new ReferenceQueue<ERNIDesignSession>();
	
	public ERNIDesignSession getSession( String sid )
	{
		// A null or non-numeric id makes Long.parseLong throw NumberFormatException.
		long id = Long.parseLong(sid);
		return getSession( id );
	}
	
	public ERNIDesignSession getSession(long sid) {
		WeakRef<ERNIDesignSession> wk = manager.get(sid, null );
		// The result is null both when no entry exists and when the entry's session has already
		// been collected.
		if (wk != null)
			return wk.get();
		return null;
	}
	
	public void addSession(ERNIDesignSession dsSession)
	{
		assert(dsSession != null);
		
		WeakRef<ERNIDesignSession> wk = new WeakRef<ERNIDesignSession>(dsSession.getSessionId(), dsSession, refQueue);
		
		// The context key is fixed when the WeakRef is made, so a later removeSession must pass
		// the same key.
		manager.put(wk.getSessionId( ), wk.getContextKey(), wk);
	}
	
	public void removeSession(long sid, String contextKey)
	{
		manager.remove(sid, contextKey);
	}
	
	public ReferenceQueue<ERNIDesignSession> getReferenceQueue()
	{
		return refQueue;
	}
}
