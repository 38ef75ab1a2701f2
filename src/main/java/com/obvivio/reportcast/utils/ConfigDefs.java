/*
 * Answers which configuration objects and settings an advanced view may show or change. Three
 * fixed arrays of object names decide, by exact case-sensitive match, whether an object can be
 * displayed, gain children or be deleted. A static set of SettingRef keys, built once when the
 * class loads, lists the object-type and setting-name pairs that are hidden, and lookups in it
 * ignore case in both parts. Each public method returns true unless the name or pair is found in
 * its list.
 */
package com.obvivio.reportcast.utils;

import java.util.HashSet;
import java.util.Locale;

public final class ConfigDefs {
  /**
   * Key that pairs an object type with a setting name. equals and hashCode both ignore case, so it
   * works as a HashSet element for case-insensitive lookups.
   */
  private static class SettingRef
  {
	private String objectType;
	private String settingName;

	SettingRef(String type, String name)
	{
	  // Both parts pass through StaticFuncs.getString, and equals and hashCode then call methods
	  // on them, so they must come back non-null.
	  objectType = StaticFuncs.getString(type);
	  settingName = StaticFuncs.getString(name);
	}

	public boolean equals(Object obj)
	{
	  if (obj == null) return false;
	  // Two refs are equal only when both type and name match ignoring case; for example,
	  // ("server", "LOGSIZE") equals ("Server", "LogSize"). Objects of any other class, plain
	  // strings included, never match.
	  if (!(obj instanceof SettingRef)) return false;

	  SettingRef ref2 = (SettingRef)obj;

	  return ref2.objectType.equalsIgnoreCase(this.objectType) &&
			 ref2.settingName.equalsIgnoreCase(this.settingName);
	}

	public int hashCode()
	{
	  // For hashCode to agree with the case-insensitive equals, the strings are hashed in one
	  // case, so refs that differ only in case hash alike.
	  return objectType.toLowerCase(Locale.ROOT).hashCode() +
			 settingName.toLowerCase(Locale.ROOT).hashCode();
	}
  }

  /**
   * Initialised at class load, ahead of the arrays below; createSettingHashSet reads none of those
   * arrays. The set is raw and holds only SettingRef elements.
   */
  private static HashSet excludedSettingsHashSet = createSettingHashSet();
  /**
   * Object names here are matched exactly, case included, by isInArray. Unlike setting lookups,
   * "smtpserver" would not match "SMTPServer".
   */
  private static String[] OBJECTS_CANNOT_DISPLAY_IN_ADVANCED = {"ServerPrinterSettings",
								"ServerResourceGroupSettings",
								"ServerFileSystemSettings",
								"VolumeFileSystemSettings"};

  /**
   * The container name "SMTPServers" blocks adding children, while the singular "SMTPServer" in
   * the next array blocks deleting each server.
   */
  private static String[] OBJECTS_CANNOT_ADD_CHILDREN_IN_ADVANCED = {"SMTPServers"};
  private static String[] OBJECTS_CANNOT_DELETE_IN_ADVANCED  = {"SMTPServer"};

  public static boolean canDisplayObjInAdvanced(String objectName)
  {
	// Returns true for any name not in the list, null included, because isInArray returns false on
	// null.
	return !isInArray(objectName, OBJECTS_CANNOT_DISPLAY_IN_ADVANCED);
  }

  public static boolean canAddChildrenInAdvanced(String objectName)
  {
	return !isInArray(objectName, OBJECTS_CANNOT_ADD_CHILDREN_IN_ADVANCED);
  }

  public static boolean canDeleteInAdvanced(String objectName)
  {
	return !isInArray(objectName, OBJECTS_CANNOT_DELETE_IN_ADVANCED);
  }

  public static boolean canDisplaySettingInAdvanced(String objectType, String settingName)
  {
	// Builds a throwaway SettingRef and checks membership. For example, ("volume", "serverlist")
	// is found, so the result is false, while ("Volume", "Foo") gives true. Pairs are scoped by
	// type: LogSize is hidden under Server, but not under a type that does not list it.
	return !excludedSettingsHashSet.contains(new SettingRef(objectType, settingName));
  }

  private static boolean isInArray(String str, String[] arr)
  {
	// Linear scan with String.equals. Null inputs give false instead of an exception, but elements
	// of arr must not be null, since equals is called on them.
	if (str==null || arr==null) return false;

	for (int i=0; i<arr.length; i++)
	  if (arr[i].equals(str))
	return true;

	return false;
  }

  private static HashSet createSettingHashSet()
  {
	// Capacity 400 rounds up to a 512-slot table with a resize threshold of 384 at the default
	// load factor, well above the 146 adds below, so the table does not grow while it is filled.
	HashSet ht = new HashSet(400);

	// Pairs are grouped by object type. The type string must match what callers pass, apart from
	// case, and adding a pair here hides that setting in the advanced view for that type only.
	ht.add(new SettingRef("Server", "PMDIPAddress"));
	ht.add(new SettingRef("Server", "PMDPort"));
	ht.add(new SettingRef("Server", "Description"));
	ht.add(new SettingRef("Server", "ServerIPAddress"));
	ht.add(new SettingRef("Server", "ServerSOAPPort"));
	ht.add(new SettingRef("Server", "ServerSOAPPortBase"));
	ht.add(new SettingRef("Server", "ServerSOAPPortCount"));
	ht.add(new SettingRef("Server", "AppContainerPort"));
	// The same five logging settings recur under several services, and each is listed separately
	// because the key includes the type.
	ht.add(new SettingRef("Server", "LoggingOn"));
	ht.add(new SettingRef("Server", "LogDirectory"));
	ht.add(new SettingRef("Server", "LogLevel"));
	ht.add(new SettingRef("Server", "LogSize"));
	ht.add(new SettingRef("Server", "NumLogs"));


	ht.add(new SettingRef("ViewingService", "EnableViewingService"));
	ht.add(new SettingRef("ViewingService", "LoggingOn"));
	ht.add(new SettingRef("ViewingService", "LogDirectory"));
	ht.add(new SettingRef("ViewingService", "LogLevel"));
	ht.add(new SettingRef("ViewingService", "LogSize"));
	ht.add(new SettingRef("ViewingService", "NumLogs"));
	ht.add(new SettingRef("ViewingService", "MaxProcesses"));
	ht.add(new SettingRef("ViewingService", "MinProcesses"));
	ht.add(new SettingRef("ViewingService", "MaxPagesConvertibleToExcel"));
	ht.add(new SettingRef("ViewingService", "MaxConcurrentRequests"));
	ht.add(new SettingRef("ViewingService", "MaxROXCacheSizePerProcess"));
	ht.add(new SettingRef("ViewingService", "MaxROXCacheSizeTimeout"));
	ht.add(new SettingRef("ViewingService", "ViewingWeight"));
	ht.add(new SettingRef("ViewingService", "PDFQuality"));
	ht.add(new SettingRef("ViewingService", "PDFUseJPEGForImage"));
	ht.add(new SettingRef("ViewingService", "ExtendedViewingCache"));
	ht.add(new SettingRef("ViewingService", "ExtendedViewingCacheTimeout"));
	ht.add(new SettingRef("ViewingService", "MaxExtendedViewingCacheSizePerProcess"));

	ht.add(new SettingRef("ReportingService", "TransientReportCacheLocation"));
	ht.add(new SettingRef("ReportingService", "TransientReportCacheSize"));
	ht.add(new SettingRef("ReportingService", "TransientReportTimeOut"));
	ht.add(new SettingRef("ReportingService", "MaxSyncJobRuntime"));
	ht.add(new SettingRef("ReportingService", "SyncJobQueueSize"));
	ht.add(new SettingRef("ReportingService", "SyncJobQueueWait"));
	ht.add(new SettingRef("ReportingService", "EnableGenerationService"));
	ht.add(new SettingRef("ReportingService", "LoggingOn"));
	ht.add(new SettingRef("ReportingService", "LogDirectory"));
	ht.add(new SettingRef("ReportingService", "LogLevel"));
	ht.add(new SettingRef("ReportingService", "LogSize"));
	ht.add(new SettingRef("ReportingService", "NumLogs"));
	ht.add(new SettingRef("ReportingService", "SynchReportingWeight"));
	ht.add(new SettingRef("ReportingService", "DisableProgramManagerCache"));
	ht.add(new SettingRef("ReportingService", "MaxROXCacheSizePerFactory"));


	ht.add(new SettingRef("SOAPDispatchService", "EnableRequestService"));
	ht.add(new SettingRef("SOAPDispatchService", "SOAPDispatchIPAddress"));
	ht.add(new SettingRef("SOAPDispatchService", "SOAPDispatchSOAPPort"));
	ht.add(new SettingRef("SOAPDispatchService", "MaxEndpointThreads"));

	ht.add(new SettingRef("CachingService", "EnableCachingService"));
	ht.add(new SettingRef("CachingService", "KeepTempFiles"));
	ht.add(new SettingRef("CachingService", "BulkLoadPath"));
	ht.add(new SettingRef("CachingService", "SOAPPort"));
	ht.add(new SettingRef("CachingService", "MaxConnections"));
	ht.add(new SettingRef("CachingService", "MaxThreads"));
	ht.add(new SettingRef("CachingService", "LoggingOn"));
	ht.add(new SettingRef("CachingService", "LogDirectory"));
	ht.add(new SettingRef("CachingService", "LogLevel"));
	ht.add(new SettingRef("CachingService", "LogSize"));
	ht.add(new SettingRef("CachingService", "NumLogs"));

	ht.add(new SettingRef("IntegrationService", "EnableIntegrationService"));
	ht.add(new SettingRef("IntegrationService", "SOAPPort"));
	ht.add(new SettingRef("IntegrationService", "NWPPort"));
	ht.add(new SettingRef("IntegrationService", "MaxConnections"));
	ht.add(new SettingRef("IntegrationService", "MaxThreads"));
	ht.add(new SettingRef("IntegrationService", "MaxQueryRunTime"));
	ht.add(new SettingRef("IntegrationService", "MaxQueryInputRows"));
	ht.add(new SettingRef("IntegrationService", "MaxQueryMemory"));
	ht.add(new SettingRef("IntegrationService", "LoggingOn"));
	ht.add(new SettingRef("IntegrationService", "LogDirectory"));
	ht.add(new SettingRef("IntegrationService", "LogLevel"));
	ht.add(new SettingRef("IntegrationService", "LogSize"));
	ht.add(new SettingRef("IntegrationService", "NumLogs"));

	// System-wide settings, hidden under the type name "System" only.
	ht.add(new SettingRef("System", "SystemName"));
	ht.add(new SettingRef("System", "UDPPort"));
	ht.add(new SettingRef("System", "UseMulticast"));
	ht.add(new SettingRef("System", "MulticastIPAddress"));
	ht.add(new SettingRef("System", "MulticastPort"));
	ht.add(new SettingRef("System", "MulticastTTL"));
	ht.add(new SettingRef("System", "HeartbeatSendPeriod"));
	ht.add(new SettingRef("System", "HeartbeatFailurePeriod"));
	ht.add(new SettingRef("System", "SystemDefaultVolume"));
	ht.add(new SettingRef("System", "ConfigHomePartition"));
	ht.add(new SettingRef("System", "LicenseKey"));
	ht.add(new SettingRef("System", "UseSMTP"));
	ht.add(new SettingRef("System", "MaxMailMessageSize"));
	ht.add(new SettingRef("System", "DefaultLocale"));
	ht.add(new SettingRef("System", "DefaultEncoding"));
	ht.add(new SettingRef("System", "MasterBackupList")); 

	// SMTPServer also appears in OBJECTS_CANNOT_DELETE_IN_ADVANCED; that array and this set are
	// read by different methods and do not affect each other.
	ht.add(new SettingRef("SMTPServer", "SMTPHostName"));
	ht.add(new SettingRef("SMTPServer", "SMTPPort"));
	ht.add(new SettingRef("SMTPServer", "SenderAddress"));
	ht.add(new SettingRef("SMTPServer", "SenderName"));
	ht.add(new SettingRef("SMTPServer", "Greeting"));
	ht.add(new SettingRef("SMTPServer", "MailingWeight"));

	ht.add(new SettingRef("UsageAndErrorLogging", "ErrorLoggingExtensionName"));
	ht.add(new SettingRef("UsageAndErrorLogging", "ErrorLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "ErrorLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "UsageLoggingExtensionName"));
	ht.add(new SettingRef("UsageAndErrorLogging", "ViewingLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "ViewingLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "GenerationLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "GenerationLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "PrintingLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "PrintingLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "DeletionLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "DeletionLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "AdminLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "AdminLogLevel"));
	ht.add(new SettingRef("UsageAndErrorLogging", "EiiLogEnabled"));
	ht.add(new SettingRef("UsageAndErrorLogging", "EiiLogLevel"));

	// Volume settings make up the largest group, with 34 adds.
	ht.add(new SettingRef("Volume", "PrimaryServer"));
	ht.add(new SettingRef("Volume", "Description"));
	ht.add(new SettingRef("Volume", "EmailURLType"));
	ht.add(new SettingRef("Volume", "ActivePortalURLPrefix"));
	ht.add(new SettingRef("Volume", "ActivePortalForDotNETURLPrefix"));
	ht.add(new SettingRef("Volume", "ReportCastURLPrefix"));
	ht.add(new SettingRef("Volume", "NotificationConfigPartition"));
	ht.add(new SettingRef("Volume", "ArchiveServiceCmd"));
	ht.add(new SettingRef("Volume", "ObjectArchiveDLL"));
	ht.add(new SettingRef("Volume", "ScheduleForPurgingNotices"));
	ht.add(new SettingRef("Volume", "PrimaryPartition"));
	ht.add(new SettingRef("Volume", "IsSampleVolume"));
	ht.add(new SettingRef("Volume", "TransLogPartition"));
	ht.add(new SettingRef("Volume", "TransLogPartitionMinSpace"));
	ht.add(new SettingRef("Volume", "PrimaryPartitionMinSpace"));
	ht.add(new SettingRef("Volume", "EnableOpenSecurity"));
	ht.add(new SettingRef("Volume", "EnableRSSEService"));
	ht.add(new SettingRef("Volume", "RSSEMultiThreadSafeLibrary"));
	ht.add(new SettingRef("Volume", "RSSECacheTimeout"));
	ht.add(new SettingRef("Volume", "RSSEIPAddress"));
	ht.add(new SettingRef("Volume", "RSSESOAPPort"));
	ht.add(new SettingRef("Volume", "RSSEContextString"));
	ht.add(new SettingRef("Volume", "RSSELibrary"));
	ht.add(new SettingRef("Volume", "RSSEMaxACLBufferSize"));
	ht.add(new SettingRef("Volume", "EventPollingInterval"));
	ht.add(new SettingRef("Volume", "EventPollingDuration"));
	ht.add(new SettingRef("Volume", "EventLagTime"));
	ht.add(new SettingRef("Volume", "EnableCustomEventService"));
	ht.add(new SettingRef("Volume", "CustomEventServiceIPAddress"));
	ht.add(new SettingRef("Volume", "CustomEventServicePort"));
	ht.add(new SettingRef("Volume", "CustomEventServiceContextString"));
	// This pair is also added earlier in the Volume group, so HashSet.add keeps a single entry.
	// Removing only one of the two lines leaves the setting hidden.
	ht.add(new SettingRef("Volume", "PrimaryPartition"));
	ht.add(new SettingRef("Volume", "BufferPoolSize"));
	ht.add(new SettingRef("Volume", "ServerList"));	

	return ht;
  }
}
