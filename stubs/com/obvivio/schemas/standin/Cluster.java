// Stand-in for the report server: its system administration, a plain stand-in of the cluster (the system's servers, volumes, partitions and printers) and of the process daemon that starts and stops the system.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetSystemMDSInfo;
import com.obvivio.schemas.GetSystemMDSInfoResponse;
import com.obvivio.schemas.GetSystemServerListResponse;
import com.obvivio.schemas.GetSystemVolumeNames;
import com.obvivio.schemas.GetSystemVolumeNamesResponse;
import com.obvivio.schemas.MDSInfo;
import com.obvivio.schemas.ServerInformation;
import com.obvivio.schemas.ServerVersionInformation;
import com.obvivio.schemas.internal.AddConfigurationObject;
import com.obvivio.schemas.internal.AddConfigurationObjectResponse;
import com.obvivio.schemas.internal.ArrayOfConfigAttribute;
import com.obvivio.schemas.internal.ArrayOfVolumeInformation;
import com.obvivio.schemas.internal.AttributeNameValuePair;
import com.obvivio.schemas.internal.CheckCPULimit;
import com.obvivio.schemas.internal.CheckCPULimitResponse;
import com.obvivio.schemas.internal.ConfigAttribute;
import com.obvivio.schemas.internal.ConfigCategory;
import com.obvivio.schemas.internal.ConfigList;
import com.obvivio.schemas.internal.ConfigObject;
import com.obvivio.schemas.internal.CounterInfo;
import com.obvivio.schemas.internal.CreateCluster;
import com.obvivio.schemas.internal.DisableService;
import com.obvivio.schemas.internal.EnableService;
import com.obvivio.schemas.internal.FindConfigurationObjects;
import com.obvivio.schemas.internal.FindConfigurationObjectsResponse;
import com.obvivio.schemas.internal.GetConfigurationAttributes;
import com.obvivio.schemas.internal.GetConfigurationAttributesResponse;
import com.obvivio.schemas.internal.GetConfigurationList;
import com.obvivio.schemas.internal.GetConfigurationListResponse;
import com.obvivio.schemas.internal.GetConfigurationObjectResponse;
import com.obvivio.schemas.internal.GetCounterValuesReq;
import com.obvivio.schemas.internal.GetCounterValuesReqResponse;
import com.obvivio.schemas.internal.GetServerStatus;
import com.obvivio.schemas.internal.GetServerStatusResponse;
import com.obvivio.schemas.internal.GetSystemVolumeList;
import com.obvivio.schemas.internal.GetSystemVolumeListResponse;
import com.obvivio.schemas.internal.MasterFailover;
import com.obvivio.schemas.internal.MatchingObject;
import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.PutVolumeOffline;
import com.obvivio.schemas.internal.RemoveConfigurationObject;
import com.obvivio.schemas.internal.RemoveConfigurationObjectResponse;
import com.obvivio.schemas.internal.StartServer;
import com.obvivio.schemas.internal.StopServer;
import com.obvivio.schemas.internal.TakeVolumeOnline;
import com.obvivio.schemas.internal.TestConfigurationAttributes;
import com.obvivio.schemas.internal.UpdateSystemInformation;
import com.obvivio.schemas.internal.VolumeInformation;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The report server's system as a plain stand-in, which commands no other machine. Below the system
 * object of its configuration are the groups of its servers, volumes, printers and partitions
 * (FileSystem objects), whose objects the system administration adds, changes and removes; a
 * server holds its settings of the printers and partitions that it uses, a volume those of its
 * partitions. An object is made of the template of its type in cluster-configuration.xml; a
 * setting of a printer or partition is named after it, which must exist. At the start the system
 * has one server, this machine's (named after the system), and one volume, whose primary server
 * that is. Only objects that were added can be removed (a server while it is not the master); a
 * setting that is not there is taken as removed.
 * 
 * A server and a volume are online or offline, as starting, stopping, putting offline and taking
 * online leave them (an added one is offline); a volume goes online only while its primary server
 * is online. A server's services (Request, Generation, Viewing, Caching, Integration) are enabled
 * or disabled, one online server is the system's master, and the system is standalone until it is
 * made a cluster. The operations that are not in the client's port (the system administration
 * tags post them) are this class's public methods, which the HTTP endpoint calls. The process
 * daemon answers at the daemon's URL (system.daemonURL of the settings): with the system password
 * it starts and stops the system and tells the state of this machine's server.
 */
final class Cluster extends ServerConfiguration
{
	private static final String TEMPLATES = "cluster-configuration.xml";

	private static final List<String> SERVICES = Arrays.asList("Request", "Generation", "Viewing", "Caching", "Integration");

	/** the object type of a setting -> the object type that the setting is named after */
	private static final Map<String, String> SETTING_OF = new HashMap<String, String>();

	static
	{
		SETTING_OF.put("ServerPrinterSetting", "Printer");
		SETTING_OF.put("ServerFileSystemSetting", "FileSystem");
		SETTING_OF.put("VolumeFileSystemSetting", "FileSystem");
	}

	private static final String[] COUNTERS = { "Sessions", "Jobs", "Notices", "Servers online", "Volumes online" };

	private static final String ONLINE = "ONLINE";

	private static final String OFFLINE = "OFFLINE";

	private final VolumeServer server;

	private final InMemoryVolume volume;

	/** object type -> its template */
	private final Map<String, Element> templates = new HashMap<String, Element>();

	/** "Server name" or "Volume name" (lower case) -> ONLINE or OFFLINE */
	private final Map<String, String> states = new HashMap<String, String>();

	/** server name (lower case) -> its enabled services */
	private final Map<String, Set<String>> services = new HashMap<String, Set<String>>();

	private String master;

	private boolean clustered;

	Cluster(VolumeServer server)
	{
		this.server = server;
		this.volume = server.volume();
		try (InputStream in = Cluster.class.getResourceAsStream(TEMPLATES))
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element)
					templates.put(decode((Element) n).getObjectType().getTypeId(), (Element) n);
			}
			system.setName(volume.systemName);
			for (String group : new String[] { "Servers", "Volumes", "Printers", "FileSystems" })
				add(system, make(group, null));
			add(find(system, "Servers", null), make("Server", volume.systemName));
			ConfigObject own = make("Volume", volume.name);
			attribute(own, "PrimaryServer").setCurrentValue(volume.systemName);
			add(find(system, "Volumes", null), own);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The templates " + TEMPLATES + " of the report server stand-in cannot be read", e);
		}
		states.put(key("Server", volume.systemName), ONLINE);
		states.put(key("Volume", volume.name), ONLINE);
		services.put(lower(volume.systemName), new LinkedHashSet<String>(SERVICES));
		master = volume.systemName;
	}

	/** Starts the process daemon at the daemon's URL, unless that is the server's own. */
	void startDaemon()
	{
		if (!InMemoryVolume.empty(volume.daemonUrl) && !VolumeServer.normalize(volume.daemonUrl).equals(server.getUrl()))
			SoapHttpEndpoint.start(VolumeServer.normalize(volume.daemonUrl), server);
	}

	// ---------------------------------------------------------------- configuration objects

	/**
	 * The object of the reference: the system, or the object of the type and name in the domain
	 * (the domain object or below it); without a name, the one object of a unique type there.
	 */
	@Override
	ConfigObject object(ObjectReference domain, ObjectReference ref) throws AxisFault
	{
		String type = ref == null ? null : ref.getType();
		if (InMemoryVolume.empty(type) || type.equals(system.getObjectType().getTypeId()))
			return system;
		ConfigObject found = find(domain(domain), type, ref.getName());
		if (found == null)
			throw missing(type, ref.getName());
		return found;
	}

	private ConfigObject domain(ObjectReference domain) throws AxisFault
	{
		if (domain == null || InMemoryVolume.empty(domain.getName()))
			return system;
		ConfigObject found = find(system, domain.getType(), domain.getName());
		if (found == null)
			throw missing(domain.getType(), domain.getName());
		return found;
	}

	private static ConfigObject find(ConfigObject scope, String type, String name)
	{
		if (scope.getObjectType().getTypeId().equalsIgnoreCase(type)
				&& (InMemoryVolume.empty(name) ? scope.getObjectType().isIsUnique() : name.equalsIgnoreCase(scope.getName())))
			return scope;
		for (ConfigObject child : children(scope))
		{
			ConfigObject found = find(child, type, name);
			if (found != null)
				return found;
		}
		return null;
	}

	private static ConfigObject parent(ConfigObject scope, ConfigObject object)
	{
		for (ConfigObject child : children(scope))
		{
			ConfigObject found = child == object ? scope : parent(child, object);
			if (found != null)
				return found;
		}
		return null;
	}

	private static AxisFault missing(String type, String name)
	{
		return Faults.fault("The configuration object " + type + (InMemoryVolume.empty(name) ? "" : " " + name) + " does not exist.", type, name);
	}

	private static List<ConfigObject> children(ConfigObject object)
	{
		ConfigObject[] children = object.getSubObjects() == null ? null : object.getSubObjects().getConfigObject();
		return new ArrayList<ConfigObject>(children == null ? new ArrayList<ConfigObject>() : Arrays.asList(children));
	}

	private static void setChildren(ConfigObject object, List<ConfigObject> children)
	{
		GetConfigurationObjectResponse sub = new GetConfigurationObjectResponse();
		sub.setConfigObject(children.toArray(new ConfigObject[children.size()]));
		object.setSubObjects(sub);
	}

	private static void add(ConfigObject parent, ConfigObject child)
	{
		List<ConfigObject> children = children(parent);
		children.add(child);
		setChildren(parent, children);
	}

	private static boolean isGroup(ConfigObject object)
	{
		return "true".equalsIgnoreCase(object.getObjectType().getIsGroup());
	}

	/** A new object of the type, made of its template, with the sub-objects that the template names. */
	private ConfigObject make(String type, String name) throws AxisFault
	{
		Element template = templates.get(type);
		if (template == null)
			throw Faults.fault("The configuration object type " + type + " does not exist.", type);
		ConfigObject made = decode(template);
		made.setName(name);
		List<ConfigObject> parts = new ArrayList<ConfigObject>();
		for (ConfigObject part : children(made))
			parts.add(make(part.getObjectType().getTypeId(), part.getName()));
		setChildren(made, parts);
		return made;
	}

	private static ConfigObject decode(Element element) throws AxisFault
	{
		try
		{
			return (ConfigObject) SoapHttpEndpoint.decode(element, ConfigObject.class, new HashMap<String, byte[]>());
		}
		catch (AxisFault e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("A template of " + TEMPLATES + " cannot be read", e);
		}
	}

	/** The attributes of the object, of all its categories. */
	private static List<ConfigAttribute> attributes(ConfigObject object)
	{
		List<ConfigAttribute> result = new ArrayList<ConfigAttribute>();
		for (ConfigCategory c : object.getCategories().getConfigCategory())
		{
			if (c.getAttributes() != null)
				result.addAll(Arrays.asList(c.getAttributes().getConfigAttribute()));
		}
		return result;
	}

	static String value(ConfigObject object, String attribute) throws AxisFault
	{
		return attribute(object, attribute).getCurrentValue();
	}

	static String[] items(ConfigObject object, String list) throws AxisFault
	{
		for (ConfigCategory c : object.getCategories().getConfigCategory())
		{
			for (int i = 0; c.getLists() != null && i < c.getLists().getConfigList().length; i++)
			{
				ConfigList l = c.getLists().getConfigList()[i];
				if (l.getName().equals(list))
					return l.getListItems() == null || l.getListItems().getString() == null ? new String[0] : l.getListItems().getString();
			}
		}
		throw Faults.fault("The configuration list " + list + " does not exist.", list);
	}

	private static ObjectReference reference(ConfigObject object)
	{
		ObjectReference ref = new ObjectReference();
		ref.setType(object.getObjectType().getTypeId());
		ref.setName(object.getName());
		return ref;
	}

	/** Adds an object to the group; a server that is added comes with the system password. */
	AddConfigurationObjectResponse add(AddConfigurationObject request) throws AxisFault
	{
		if (request.getPassword() != null)
			checkPassword(request.getPassword(), request.getSystemPasswordEncryptLevel());
		synchronized (this)
		{
			ConfigObject parent = object(request.getDomain(), request.getParentObject());
			String type = request.getNewObject() == null ? null : request.getNewObject().getType();
			String name = request.getNewObject() == null ? null : request.getNewObject().getName();
			String possible = parent.getObjectType().getPossibleSubObjects();
			if (possible == null || !possible.equalsIgnoreCase(type))
				throw Faults.fault("A " + type + " cannot be added to the " + parent.getObjectType().getTypeId() + ".", type);
			if (InMemoryVolume.empty(name))
				throw Faults.fault("The new " + possible + " has no name.", possible);
			for (ConfigObject sibling : children(parent))
			{
				if (name.equalsIgnoreCase(sibling.getName()))
					throw Faults.fault("The configuration object " + possible + " " + name + " exists already.", possible, name);
			}
			String settingOf = SETTING_OF.get(possible);
			if (settingOf != null && find(system, settingOf, name) == null)
				throw missing(settingOf, name);
			ConfigObject made = make(possible, name);
			AttributeNameValuePair[] pairs = request.getAttributes() == null ? null : request.getAttributes().getAttributeNameValuePair();
			for (int i = 0; pairs != null && i < pairs.length; i++)
				attribute(made, pairs[i].getName()).setCurrentValue(pairs[i].getValue());
			add(parent, made);
			if ("Server".equals(possible))
				services.put(lower(name), new LinkedHashSet<String>(SERVICES));
			if ("Server".equals(possible) || "Volume".equals(possible))
				states.put(key(possible, name), OFFLINE);
			AddConfigurationObjectResponse response = new AddConfigurationObjectResponse();
			response.setName(name);
			return response;
		}
	}

	synchronized RemoveConfigurationObjectResponse remove(RemoveConfigurationObject request) throws AxisFault
	{
		ObjectReference ref = request.getObject();
		ConfigObject domain = domain(request.getDomain());
		String type = ref == null ? null : ref.getType();
		ConfigObject object = InMemoryVolume.empty(type) ? system : find(domain, type, ref.getName());
		if (object == null && SETTING_OF.containsKey(type))
			return new RemoveConfigurationObjectResponse();
		if (object == null)
			throw missing(type, ref.getName());
		String typeId = object.getObjectType().getTypeId();
		if (object == system || isGroup(object) || volume.systemName.equalsIgnoreCase(object.getName()) && "Server".equals(typeId)
				|| volume.name.equalsIgnoreCase(object.getName()) && "Volume".equals(typeId))
			throw Faults.fault("The configuration object " + typeId + " " + object.getName() + " is the system's own: it cannot be removed.",
					typeId, object.getName());
		if ("Server".equals(typeId) && object.getName().equalsIgnoreCase(master))
			throw Faults.fault("The server " + object.getName() + " is the system's master: it cannot be removed.", object.getName());
		ConfigObject parent = parent(system, object);
		List<ConfigObject> siblings = children(parent);
		siblings.remove(object);
		setChildren(parent, siblings);
		states.remove(key(typeId, object.getName()));
		if ("Server".equals(typeId))
			services.remove(lower(object.getName()));
		return new RemoveConfigurationObjectResponse();
	}

	public GetConfigurationAttributesResponse getConfigurationAttributes(GetConfigurationAttributes request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			ConfigObject object = object(request.getDomain(), request.getObject());
			String[] names = request.getAttributeNames() == null ? null : request.getAttributeNames().getString();
			List<ConfigAttribute> shown = new ArrayList<ConfigAttribute>();
			if (names == null || names.length == 0)
				shown.addAll(attributes(object));
			for (int i = 0; names != null && i < names.length; i++)
				shown.add(attribute(object, names[i]));
			GetConfigurationAttributesResponse response = new GetConfigurationAttributesResponse();
			response.setAttributes(new ArrayOfConfigAttribute(shown.toArray(new ConfigAttribute[shown.size()])));
			return response;
		}
	}

	public GetConfigurationListResponse getConfigurationList(GetConfigurationList request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			ConfigObject object = object(request.getDomain(), request.getObject());
			for (ConfigCategory c : object.getCategories().getConfigCategory())
			{
				for (int i = 0; c.getLists() != null && i < c.getLists().getConfigList().length; i++)
				{
					if (c.getLists().getConfigList()[i].getName().equals(request.getListName()))
					{
						GetConfigurationListResponse response = new GetConfigurationListResponse();
						response.setConfigList(c.getLists().getConfigList()[i]);
						return response;
					}
				}
			}
			throw Faults.fault("The configuration list " + request.getListName() + " does not exist.", request.getListName());
		}
	}

	/** The objects of the type (and name), each with its domain: the server, volume or system that holds it. */
	public FindConfigurationObjectsResponse findConfigurationObjects(FindConfigurationObjects request) throws AxisFault
	{
		server.administrator();
		ObjectReference ref = request.getObject();
		List<MatchingObject> found = new ArrayList<MatchingObject>();
		synchronized (this)
		{
			match(system, system, ref == null ? null : ref.getType(), ref == null ? null : ref.getName(), found);
		}
		FindConfigurationObjectsResponse response = new FindConfigurationObjectsResponse();
		response.setMatchingObject(found.toArray(new MatchingObject[found.size()]));
		return response;
	}

	private static void match(ConfigObject object, ConfigObject domain, String type, String name, List<MatchingObject> found)
	{
		if (object.getObjectType().getTypeId().equalsIgnoreCase(type) && (InMemoryVolume.empty(name) || name.equalsIgnoreCase(object.getName())))
		{
			MatchingObject m = new MatchingObject();
			m.setDomain(reference(domain));
			m.setObject(reference(object));
			List<ConfigAttribute> attributes = attributes(object);
			m.setAttributes(new ArrayOfConfigAttribute(attributes.toArray(new ConfigAttribute[attributes.size()])));
			found.add(m);
		}
		for (ConfigObject child : children(object))
			match(child, isGroup(object) ? domain : object, type, name, found);
	}

	/** Checks the settings of an object of the type in the domain; a path must be a folder of this machine. */
	public void testConfigurationAttributes(TestConfigurationAttributes request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			ConfigObject domain = domain(request.getDomain());
			ConfigObject form = make(request.getObject() == null ? null : request.getObject().getType(), null);
			AttributeNameValuePair[] pairs = request.getAttributes() == null ? null : request.getAttributes().getAttributeNameValuePair();
			for (int i = 0; pairs != null && i < pairs.length; i++)
			{
				attribute(form, pairs[i].getName());
				if (!"Path".equals(pairs[i].getName()))
					continue;
				if (domain == system || !volume.systemName.equalsIgnoreCase(domain.getName()))
					throw Faults.fault("The path " + pairs[i].getValue() + " can be tested on this machine's server only.", pairs[i].getValue());
				if (InMemoryVolume.empty(pairs[i].getValue()) || !new File(pairs[i].getValue()).isDirectory())
					throw Faults.fault("The path " + pairs[i].getValue() + " is not a folder of the server " + domain.getName() + ".",
							pairs[i].getValue(), domain.getName());
			}
		}
	}

	// ---------------------------------------------------------------- servers and volumes

	private ConfigObject named(String type, String name) throws AxisFault
	{
		ConfigObject found = InMemoryVolume.empty(name) ? null : find(system, type, name);
		if (found == null)
			throw missing(type, name);
		return found;
	}

	private List<ConfigObject> all(String group)
	{
		return children(find(system, group, null));
	}

	private String state(ConfigObject object)
	{
		return states.get(key(object.getObjectType().getTypeId(), object.getName()));
	}

	private static String osVersion()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	synchronized GetSystemServerListResponse servers() throws AxisFault
	{
		List<ServerInformation> result = new ArrayList<ServerInformation>();
		for (ConfigObject s : all("Servers"))
		{
			ServerInformation i = new ServerInformation();
			i.setServerName(s.getName());
			i.setServerState(state(s));
			i.setDescription(value(s, "Description"));
			i.setSystemType(clustered ? "Cluster" : "Standalone");
			i.setIsMaster(Boolean.valueOf(s.getName().equalsIgnoreCase(master)));
			boolean owns = false;
			for (ConfigObject v : all("Volumes"))
				owns |= s.getName().equalsIgnoreCase(value(v, "PrimaryServer"));
			i.setOwnsVolume(Boolean.valueOf(owns));
			i.setPMDIPAddress(value(s, "PMDIPAddress"));
			i.setPMDPort(value(s, "PMDPort"));
			i.setChangesPending(Boolean.FALSE);
			ServerVersionInformation version = new ServerVersionInformation();
			version.setServerVersion(volume.version);
			version.setOSVersion(osVersion());
			version.setServerBuild(volume.build);
			i.setServerVersionInformation(version);
			Set<String> enabled = services.get(lower(s.getName()));
			i.setServiceList(new ArrayOfString(enabled.toArray(new String[enabled.size()])));
			result.add(i);
		}
		GetSystemServerListResponse response = new GetSystemServerListResponse();
		response.setServerInformation(result.toArray(new ServerInformation[result.size()]));
		return response;
	}

	public GetSystemVolumeListResponse getSystemVolumeList(GetSystemVolumeList request) throws AxisFault
	{
		server.administrator();
		List<VolumeInformation> result = new ArrayList<VolumeInformation>();
		synchronized (this)
		{
			for (ConfigObject v : all("Volumes"))
			{
				VolumeInformation i = new VolumeInformation();
				i.setName(v.getName());
				i.setVolumeState(state(v));
				i.setPrimaryServerName(value(v, "PrimaryServer"));
				i.setDescription(value(v, "Description"));
				i.setSecondaryServerNames(new com.obvivio.schemas.internal.ArrayOfString(items(v, "ServerList")));
				result.add(i);
			}
		}
		GetSystemVolumeListResponse response = new GetSystemVolumeListResponse();
		response.setVolumeList(new ArrayOfVolumeInformation(result.toArray(new VolumeInformation[result.size()])));
		return response;
	}

	/** Asked before a login too (the login page's list of volumes). */
	synchronized GetSystemVolumeNamesResponse volumeNames(GetSystemVolumeNames request)
	{
		List<String> names = new ArrayList<String>();
		for (ConfigObject v : all("Volumes"))
		{
			if (!Boolean.TRUE.equals(request.getOnlineOnly()) || ONLINE.equals(state(v)))
				names.add(v.getName());
		}
		GetSystemVolumeNamesResponse response = new GetSystemVolumeNamesResponse();
		response.setVolumeNameList(new ArrayOfString(names.toArray(new String[names.size()])));
		response.setSystemName(volume.systemName);
		response.setSystemDefaultVolume(volume.name);
		response.setServerVersion(volume.version);
		response.setOSVersion(osVersion());
		response.setServerBuild(volume.build);
		response.setSystemRestart(Boolean.FALSE);
		return response;
	}

	/**
	 * The servers whose Request service (message distribution) is enabled, with its address: for
	 * this machine's server, the server's URL; for another, its daemon's IP address. Asked before a
	 * login too.
	 */
	synchronized GetSystemMDSInfoResponse mdsInfo(GetSystemMDSInfo request) throws AxisFault
	{
		List<MDSInfo> result = new ArrayList<MDSInfo>();
		for (ConfigObject s : all("Servers"))
		{
			if (!services.get(lower(s.getName())).contains("Request")
					|| Boolean.TRUE.equals(request.getOnlineOnly()) && !ONLINE.equals(state(s)))
				continue;
			MDSInfo i = new MDSInfo();
			i.setServerName(s.getName());
			boolean own = s.getName().equalsIgnoreCase(volume.systemName);
			i.setMDSIPAddress(own ? URI.create(server.getUrl()).getHost() : value(s, "PMDIPAddress"));
			i.setMDSPortNumber(own ? Integer.valueOf(URI.create(server.getUrl()).getPort()) : null);
			i.setServerState(state(s));
			i.setIsMaster(Boolean.valueOf(s.getName().equalsIgnoreCase(master)));
			result.add(i);
		}
		GetSystemMDSInfoResponse response = new GetSystemMDSInfoResponse();
		response.setMDSInfo(result.toArray(new MDSInfo[result.size()]));
		return response;
	}

	/** The state of the named server, or (from the daemon, with the system password) of this machine's. */
	public GetServerStatusResponse getServerStatus(GetServerStatus request) throws AxisFault
	{
		boolean daemon = daemon(request.getSystemPassword(), request.getSystemPasswordEncryptLevel());
		synchronized (this)
		{
			ConfigObject s = named("Server", daemon || InMemoryVolume.empty(request.getServerName()) ? volume.systemName
					: request.getServerName());
			GetServerStatusResponse response = new GetServerStatusResponse();
			response.setServerState(state(s));
			response.setSystemType(clustered ? "Cluster" : "Standalone");
			response.setServerVersion(volume.version);
			response.setOSVersion(osVersion());
			response.setServerStateErrorCode(Integer.valueOf(0));
			response.setServerStateDescription("The server " + s.getName() + " is " + state(s).toLowerCase() + ".");
			return response;
		}
	}

	/** Starts the named server, or (from the daemon, with the system password) the system: this machine's server. */
	public void startServer(StartServer request) throws AxisFault
	{
		boolean daemon = daemon(request.getSystemPassword(), request.getSystemPasswordEncryptLevel());
		if (daemon && !InMemoryVolume.empty(request.getSystemName()) && !request.getSystemName().equalsIgnoreCase(volume.systemName))
			throw Faults.fault("This daemon starts the system " + volume.systemName + ", not " + request.getSystemName() + ".",
					request.getSystemName());
		synchronized (this)
		{
			states.put(key("Server", named("Server", daemon ? volume.systemName : request.getServerName()).getName()), ONLINE);
		}
	}

	/** Stops the named server, or (from the daemon, with the system password) every server of the system. */
	public void stopServer(StopServer request) throws AxisFault
	{
		boolean daemon = daemon(request.getSystemPassword(), request.getSystemPasswordEncryptLevel());
		synchronized (this)
		{
			for (ConfigObject s : daemon ? all("Servers") : Arrays.asList(named("Server", request.getServerName())))
				states.put(key("Server", s.getName()), OFFLINE);
		}
	}

	public void putVolumeOffline(PutVolumeOffline request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			states.put(key("Volume", named("Volume", request.getVolumeName()).getName()), OFFLINE);
		}
	}

	public void takeVolumeOnline(TakeVolumeOnline request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			ConfigObject v = named("Volume", request.getVolumeName());
			String primary = value(v, "PrimaryServer");
			if (InMemoryVolume.empty(primary) || !ONLINE.equals(states.get(key("Server", primary))))
				throw Faults.fault("The volume " + v.getName() + " has no primary server that is online.", v.getName());
			states.put(key("Volume", v.getName()), ONLINE);
		}
	}

	public void enableService(EnableService request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			services.get(lower(named("Server", request.getServerName()).getName())).add(service(request.getService()));
		}
	}

	public void disableService(DisableService request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			services.get(lower(named("Server", request.getServerName()).getName())).remove(service(request.getService()));
		}
	}

	private static String service(String name) throws AxisFault
	{
		for (String s : SERVICES)
		{
			if (s.equalsIgnoreCase(name))
				return s;
		}
		throw Faults.fault("The service " + name + " is not a service of a server.", name);
	}

	/** Makes the server, which must be online, the system's master. */
	public void masterFailover(MasterFailover request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			ConfigObject s = named("Server", request.getCandidateMaster());
			if (!ONLINE.equals(state(s)))
				throw Faults.fault("The server " + s.getName() + " is not online: it cannot be the master.", s.getName());
			master = s.getName();
		}
	}

	public void createCluster(CreateCluster request) throws AxisFault
	{
		server.administrator();
		synchronized (this)
		{
			if (clustered)
				throw Faults.fault("The system " + volume.systemName + " is a cluster already.", volume.systemName);
			clustered = true;
		}
	}

	/** The system has no licence, so none of this machine's processors is within its limit. */
	public CheckCPULimitResponse checkCPULimit(CheckCPULimit request) throws AxisFault
	{
		server.administrator();
		int cpus = Runtime.getRuntime().availableProcessors();
		CheckCPULimitResponse response = new CheckCPULimitResponse();
		response.setWarning("This machine has " + cpus + " CPUs, and the system has no licence for any.");
		return response;
	}

	/** The counters of the volume and the system (1 to 5, as COUNTERS names them). */
	public GetCounterValuesReqResponse getCounterValuesReq(GetCounterValuesReq request) throws AxisFault
	{
		server.administrator();
		long[] values = new long[COUNTERS.length];
		synchronized (volume)
		{
			values[0] = volume.sessions.size();
			values[1] = volume.jobs.size();
			values[2] = volume.notices.size();
		}
		synchronized (this)
		{
			for (String group : new String[] { "Servers", "Volumes" })
			{
				for (ConfigObject o : all(group))
					values["Servers".equals(group) ? 3 : 4] += ONLINE.equals(state(o)) ? 1 : 0;
			}
		}
		String[] ids = request.getCounterIDList() == null || request.getCounterIDList().getString() == null ? new String[0]
				: request.getCounterIDList().getString();
		CounterInfo[] result = new CounterInfo[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			int n = ids[i].trim().matches("[0-9]+") ? Integer.parseInt(ids[i].trim()) : 0;
			if (n < 1 || n > COUNTERS.length)
				throw Faults.fault("The counter " + ids[i] + " does not exist.", ids[i]);
			result[i] = new CounterInfo();
			result[i].setCounterId(String.valueOf(n));
			result[i].setCounterName(COUNTERS[n - 1]);
			result[i].setCounterValue(String.valueOf(values[n - 1]));
		}
		GetCounterValuesReqResponse response = new GetCounterValuesReqResponse();
		response.setCounterInfo(result);
		return response;
	}

	public void updateSystemInformation(UpdateSystemInformation request) throws AxisFault
	{
		server.administrator();
		String password = request.getUpdateSystemPassword() == null ? null : request.getUpdateSystemPassword().getNewSystemPassword();
		if (password != null && request.getSystemPasswordEncryptLevel() != null && request.getSystemPasswordEncryptLevel().intValue() == 1)
			password = VolumeServer.decrypt(password);
		if (InMemoryVolume.empty(password))
			throw Faults.fault("The new system password is empty.");
		synchronized (volume)
		{
			volume.systemPassword = password;
		}
	}

	/** Whether a request comes from the daemon, with the system password, which must be valid; else from an administrator. */
	private boolean daemon(String systemPassword, Integer encryptLevel) throws AxisFault
	{
		if (systemPassword == null)
			server.administrator();
		else
			checkPassword(systemPassword, encryptLevel);
		return systemPassword != null;
	}

	private void checkPassword(String password, Integer encryptLevel) throws AxisFault
	{
		if (encryptLevel != null && encryptLevel.intValue() == 1)
			password = VolumeServer.decrypt(password);
		synchronized (volume)
		{
			if (InMemoryVolume.empty(volume.systemPassword) || !volume.systemPassword.equals(password))
				throw Faults.fault("The system password is not valid.");
		}
	}

	// ---------------------------------------------------------------- printers

	/** The printers of the system's configuration. */
	synchronized List<ConfigObject> printers()
	{
		return all("Printers");
	}

	/** The printer of the name, or null. */
	synchronized ConfigObject printer(String name)
	{
		return InMemoryVolume.empty(name) ? null : find(system, "Printer", name);
	}

	private static String key(String type, String name)
	{
		return lower(type + " " + name);
	}

	private static String lower(String s)
	{
		return InMemoryVolume.lower(s);
	}
}
