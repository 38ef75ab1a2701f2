/*
 * Keeps the state of one design session: a numeric id drawn from a class-wide counter, the
 * information object and report design chosen for it with their parameter lists, an ODA design
 * session, the last selection folders, and the timing fields that decide whether it is still
 * alive. The constructor registers the instance with ERNISessionInfo before it takes its id. Each
 * reset method hands back the current value and clears the field, so a caller takes that value
 * only once. isActive judges liveness by lastGetTime until setPingInterval is called, then by
 * lastAccessTime against timeout; release turns that second mode off again.
 */
package com.obvivio.erni.context;

import com.obvivio.iportal.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

public class ERNIDesignSession implements Serializable {
	private static final long HTTP_Session_Timeout;
	
	static {
		long timeoutLogin = Utility.getLoginTimeout();
		// The login timeout is multiplied by 1000, so it is read as seconds and kept as
		// milliseconds; for example 1800 becomes 1,800,000. This is the cap that setPingInterval
		// applies.
		HTTP_Session_Timeout = (timeoutLogin * 1000);
	}
	private static final long serialVersionUID = -8234515728456288306L;
	/**
	 * Seeded with the current time cut to whole seconds but still in milliseconds, e.g. 1234567
	 * becomes 1234000; each new session then takes the next value.
	 */
	private static long sessionIdCounter	= ( System.currentTimeMillis( ) / 1000 ) * 1000; 
	
	ERNIDesignSession()
	{
		ERNISessionInfo.setDesignSession(this);
		
		// The class lock makes the read-and-increment atomic, so two sessions built at the same
		// moment never get the same id.
		synchronized (ERNIDesignSession.class) {
			dsSessionId = sessionIdCounter++;
		}
	
		dsSessionIdString = Long.toString(dsSessionId);
		Logger.getLogger(ERNIDesignSession.class.getName()).log(Level.INFO, "A new design session is created. Session id: " + dsSessionIdString);
	}
	
	public String getSessionIdString()
	{
		return this.dsSessionIdString;
	}
	
	public long getSessionId()
	{
		return this.dsSessionId;
	}
	
	public String getIOUsed()
	{
		return ioFullName;
	}
	
	public String resetIOUsed()
	{
		String ret = null;
		if (ioFullName != null)
		{
			synchronized (ioFullName) 
			{
				ret = ioFullName;
				ioFullName = null;
			}
		}
		
		return ret;
	}
	
	public ArrayList getIOParameters()
	{
		return this.ioParameters;
	}
	
	public ArrayList resetIOParameters()
	{
		ArrayList ret = null;
		if (ioParameters != null)
		{
			synchronized (ioParameters) 
			{
				ret = ioParameters;
				ioParameters = null;
			}
		}
		
		return ret;
	}
	
	public String getReportUsed()
	{
		return reportFullName;
	}
	
	public String resetReportUsed()
	{
		String ret = null;
		if (this.reportFullName != null)
		{
			synchronized (reportFullName) 
			{
				ret = this.reportFullName;
				this.reportFullName = null;
			}
		}
		
		return ret;
	}
	
	public ArrayList getReportParameters()
	{
		return this.reportParameters;
	}
	
	public ArrayList resetReportParameters()
	{
		ArrayList ret = null;
		if (this.reportParameters != null)
		{
			synchronized (reportParameters) 
			{
				ret = reportParameters;
				this.reportParameters = null;
			}
		}
		
		return ret;
	}
	
	/**
	 * True when an information object was chosen or an ODA session was attached; odaSession is
	 * transient, so after deserialization only ioFullName can make this true.
	 */
	public boolean isDatasetDefined()
	{
		return (ioFullName != null || this.odaSession != null);
	}
	
	public void setOdaDesignSession(OdaDesignSession odaSession)
	{
		this.odaSession = odaSession;
	}
	
	public OdaDesignSession resetOdaDesignSession()
	{
		OdaDesignSession ret = null;
		if (this.odaSession != null)
		{
			synchronized (odaSession) 
			{
				ret = odaSession;
				this.odaSession = null;
			}
		}
		
		return ret;
	}
	
	public OdaDesignSession getOdaDesignSession()
	{
		return this.odaSession;
	}
	
	public boolean isBlankSession()
	{			
		// Only a session flagged blank by default can be blank, and it stays blank until design
		// info is registered under its id in ERNIDesignInfoManager.
		if (!blankAsDefault)
			return false;
		
		// Check whether an active design session has been attached
		ERNIDesignInfoManager designInfoManager = ERNIDesignInfoManager.getInstance();
		ERNIDesignInfo designInfo = designInfoManager.getDesignInfo(dsSessionId);
		
		if (designInfo == null)
			return true;
		
		return false;				
	}
	
	/**
	 * This function is used to set the IO to be used in the design session
	 * 
	 * @param ioName
	 * @param par, the array list storing the parameters
	 */
	public void setIOToUse(String ioName, ArrayList par)
	{
		this.ioFullName = ioName;
		this.ioParameters = par;
	}
	
	/**
	 * This function is used to set the report design to be used in the design session
	 * 
	 * @param reportDesign
	 * @param par
	 */
	public void setRptToUse(String reportDesign, ArrayList par)
	{
		this.reportFullName = reportDesign;
		this.reportParameters = par;
	}
	
	public void setBlankAsDefault(boolean blankAsDefault)
	{
		this.blankAsDefault = blankAsDefault;
	}
	
	/**
	 * Transient fields are not serialized and come back null when the session is deserialized.
	 */
	private transient IReportRunnable reportRunnable = null;
	private String connectionHandle = null;
	private transient OdaDesignSession odaSession = null;
	private String ioFullName = null;
	private ArrayList ioParameters = null;
	private String reportFullName = null;
	private ArrayList reportParameters = null;
	private long dsSessionId = 0;
	private String dsSessionIdString = null;
	protected boolean blankAsDefault = false;
	
	protected long deactivatedTime = 0;
	protected long lastAccessTime = 0;
	/**
	 * Starts at construction time, so a new session counts as active for its first 60 seconds even
	 * before any setGetAccess call.
	 */
	protected long lastGetTime = System.currentTimeMillis();
	protected boolean activated = false;
	protected boolean isInUse = true;
	protected long timeout = 0;
	
	private String fileSelectionDir = null;
	public String getFileSelectionDir()
	{
		return this.fileSelectionDir;
	}
	
	private String ioSelectionDir = null;
	public String getIOSelectionDir()
	{
		return this.ioSelectionDir;
	}
	
	public void setFileSelectionDir(String dir)
	{
		this.fileSelectionDir = dir;
	}
	
	public void setIOSelectionDir(String dir)
	{
		this.ioSelectionDir = dir;
	}
	
	public void setIsInUse(boolean isUsed)
	{
		this.isInUse = isUsed;
		this.lastAccessTime = System.currentTimeMillis();
	}
	
	public void setPingInterval(long interval) {
		// The timeout is three ping intervals, falling back to the HTTP session timeout when the
		// product is zero, negative or larger than that cap; e.g. an interval of 20000 ms gives
		// 60000, while 0 gives the cap. Calling this switches isActive to the ping-based check.
		this.timeout = interval * 3;
		if (this.timeout <= 0 || this.timeout > HTTP_Session_Timeout) {
			this.timeout = HTTP_Session_Timeout;
		}
		activated = true;
	}
	
	public void release()
	{
		// Clearing activated sends isActive back to the 60-second rule on lastGetTime.
		this.activated = false;
		this.deactivatedTime = System.currentTimeMillis();
	}
	
	public boolean isActive()
	{
		boolean ret = true;
		long curTime = System.currentTimeMillis();
		if (activated == false)
		{
			// Without pings, the session turns inactive once 60000 ms pass since the last
			// setGetAccess call or since construction.
			if ((curTime - lastGetTime) > 60000)
				ret = false;
		}
		// After setPingInterval is called
		else
		{
			// With pings, inactivity is measured from the last setIsInUse call, which is what
			// updates lastAccessTime.
			if ((curTime - lastAccessTime) > timeout)
				ret = false;	
		}
		
		return ret;
	}
	
	public void setGetAccess()
	{
		this.lastGetTime = System.currentTimeMillis();
	}
	
	public void setReportRunnable(IReportRunnable job)
	{
		// The runnable is not kept when remote BRS is enabled
		if (ERNIContextParameterAccessor.getInstance().enableRemoteBRS())
			return;

		this.reportRunnable = job;
	}
	
	public String getConnectionHandle()
	{
		return connectionHandle;
	}
	
	public void setConnectionHandle(String id)
	{
		connectionHandle = id;
	}
	
}
