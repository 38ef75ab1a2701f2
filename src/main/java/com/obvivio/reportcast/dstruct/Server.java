/*
 * Describes a server from its string properties, plus a service list kept as a String array under
 * its own key. The two flag readers turn a property into a boolean and treat missing or empty text
 * as false. Three counters return a fixed notice instead of reading a property.
 */
package com.obvivio.reportcast.dstruct;

public class Server extends AcProperties
{
	public void setServiceList(String[] slst) {
		// Stored as an array rather than a string; getServiceList casts it back to String[].
		put("servicelist", slst);
	}
	public final String getName() {
		return getProperty("ServerName");
	}
	public final String getServerState() {
		return getProperty("ServerState");
	}
	public final String[] getServiceList() {
		return (String[])get("servicelist");
	}
	public final String getDescription() {
		return getProperty("Description");
	}
	public final String getOSVersion() {
		return getProperty("OSVersion");
	}
	public final String getServerVersion() {
		return getProperty("ServerVersion");
	}
	public final String getCPUs() {
		return "currently unavailable in XML API";
	}
	public final String getCurrentRequests() {
		return "currently unavailable in XML API";
	}
	public final String getMaxConcurrentRequests() {
		return "currently unavailable in XML API";
	}

  public final String getSystemType()
  { return getProperty("SystemType"); }

  public final boolean getOwnsVolumeFlag( )
  {
  	String value = getProperty("OwnsVolume");
  	// Null or empty gives false; otherwise only a case-insensitive "true" counts, so "TRUE" gives
  	// true and "yes" gives false.
  	if( value != null && !value.equals ( "" ) )
			return value.equalsIgnoreCase("true");
		else
			return false;
  }

  public final boolean isMaster( )
  {
  	String value = getProperty("IsMaster");
  	if( value != null && !value.equals ( "" ) )
			return value.equalsIgnoreCase("true");
		else
			return false;
  }

  public final String getChangesPendingFlag( )
  { return getProperty("ChangesPending"); }

  public final String getDaemonIP()
  { return getProperty("PMDIPAddress"); }

  public final String getDaemonPort()
  { return getProperty("PMDPort"); }

  public final String getBuildNumber()
  { return getProperty("ServerBuild"); }
}
